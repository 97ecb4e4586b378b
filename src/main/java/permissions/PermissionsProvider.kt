/*
 * PermissionService that returns the ad inventory's external dangerous permissions for an
 * activity, or an empty list when there is no inventory provider; load does nothing.
 */
package permissions

import ads.inventory.AdsProvider
import androidx.fragment.app.FragmentActivity
import coil.disk.c_2
import com.ixtenix.felis.ads.AdsComponentHolder
import com.ixtenix.felis.permissions.external.PermissionService

class PermissionsProvider : PermissionService {

    override fun load(arg: Unit) {

    }

    override fun getExternalDangerousPermissions(activity: FragmentActivity): List<String> {
        // The result is cast to AdsProvider, so any other type throws ClassCastException.
        val adsService = c_2.e(activity, 0, AdsComponentHolder.key, activity) as AdsProvider
        val adManager = adsService.inventoryProvider
        return adManager?.externalDangerousPermissions ?: emptyList()
    }

}
