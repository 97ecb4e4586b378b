/*
 * Declares one suspending purchase call that turns an activity, ChinaProductDetails and
 * BillingPreferences into an InAppPurchase.
 */
package app.billing4

import android.app.Activity
import billing.InAppPurchase
import com.ixtenix.felis.billing.china.BillingPreferences
import com.ixtenix.felis.billing.china.repository.ChinaProductDetails

internal interface ChinaPurchaser {

    suspend fun purchase(
        activity: Activity,
        productDetails: ChinaProductDetails,
        billingPreferences: BillingPreferences
    ): InAppPurchase
}
