/*
 * Declares how a legislation screen for a jurisdiction zone is shown with given data.
 */
package app.legislation

import android.content.Context
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones
import legislation.LegislationData

interface LegislationHandler {
    fun showLegislation(
        legislation: JurisdictionZones,
        activity: Context,
        params: LegislationData
    )
}
