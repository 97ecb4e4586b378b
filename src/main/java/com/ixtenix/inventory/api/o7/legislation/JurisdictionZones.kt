package com.ixtenix.inventory.api.o7.legislation

import android.content.Context
import app.legislation.LegislationHandler
import legislation.LegislationData

/**
 * An enum containing an object for each different jurisdiction zones for which there are different legislations.
 */
enum class JurisdictionZones {

    /**
     * Has no act of its own; resolvePrivacy passes it to the handler like any other zone.
     */
    DEFAULT,

    /**
     * California Consumer Privacy Act (CCPA)
     */
    CCPA,

    /**
     * Children’s Online Privacy Protection Act (COPPA)
     */
    COPPA,

    /**
     * General Data Protection Regulation (GDPR)
     */
    GDPR,

    /**
     * Brazil’s general law for data protection (LGPD)
     */
    LGPD,

    /**
     * Rest of the World (ROTW)
     */
    ROTW,

    /**
     * Also reaches the handler unchanged; nothing in this enum treats it specially.
     */
    NONE;

    /**
     * Resolves privacy configuration for the specified zone by passing information to the provided
     * {@link LegislationHandler}.
     *
     * @param privacyConfiguration {@link LegislationHandler} to which information will be passed.
     * @param context {@link Context} that should be used for any operations.
     * @param data {@link LegislationData} that should be used for any operations.
     */
    fun resolvePrivacy(
        privacyConfiguration: LegislationHandler,
        context: Context,
        data: LegislationData,
    ) {
        // The zone decides nothing itself: the handler receives the constant and chooses what to
        // show.
        privacyConfiguration.showLegislation(this, context, data)
    }
}
