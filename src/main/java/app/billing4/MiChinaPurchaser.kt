/*
 * Buys one unit of a product through the Xiaomi MiCommplatform payment call and suspends until a
 * listener reports a result code. purchase fills MiBuyInfo with the product uuid as order id, the
 * title as product code and a JSON object holding the package name and user id. It then starts the
 * payment and records the product as pending in BillingPreferences. MiPayProcessListener holds the
 * continuation: success and owned codes resume it with the mapped purchase, and every other code
 * resumes it with an exception.
 */
package app.billing4

import android.app.Activity
import android.widget.Toast
import app.billing.mapToInAppPurchase
import billing.InAppPurchase
import com.ixtenix.felis.billing.china.BillingPreferences
import com.ixtenix.felis.billing.china.repository.ChinaPendingPurchase
import com.ixtenix.felis.billing.china.repository.ChinaProductDetails
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.hankislands.mi.R
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnPayProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class MiChinaPurchaser(
    private val jsonParser: JsonParser,
    private val userInfoProvider: EnvironmentInfo
) : ChinaPurchaser {

    override suspend fun purchase(
        activity: Activity,
        productDetails: ChinaProductDetails,
        billingPreferences: BillingPreferences
    ): InAppPurchase = suspendCancellableCoroutine { continuation ->
        val buyInfo = MiBuyInfo()
        buyInfo.setCpOrderId(productDetails.uuid)
        buyInfo.setProductCode(productDetails.title) // product code
        buyInfo.setCount(1)

        val extras = mapOf(
            "appId" to activity.packageName,
            "uid" to userInfoProvider.getUid()
        )
        // The map is serialised as a Map, so the JSON object carries the keys appId and uid.
        buyInfo.setCpUserInfo(jsonParser.toJson(Map::class.java, extras))
        val payProcessListener = MiPayProcessListener(activity, continuation, productDetails)

        // The coroutine stays suspended until finishPayProcess resumes the continuation.
        MiCommplatform.getInstance().miUniPay(activity, buyInfo, payProcessListener)

        // The pending record is written after miUniPay is called and is keyed by product id and
        // uuid.
        val inProgress = ChinaPendingPurchase(productDetails.details.productId, productDetails.uuid)
        billingPreferences.addPendingPurchase(inProgress, 4)
    }

    private class MiPayProcessListener(
        private val activity: Activity,
        private val continuation: CancellableContinuation<InAppPurchase>,
        private val productDetails: ChinaProductDetails
    ) : OnPayProcessListener {

        @Suppress("ComplexMethod")
        override fun finishPayProcess(code: Int) {
            // Owned and success share one path, so an owned product still counts as bought; for
            // example, code -18005 shows the toast and then resumes with the mapped purchase.
            if (code in listOf(ERROR_CODE_OWNED, ERROR_CODE_SUCCESS)) {
                if (code == ERROR_CODE_OWNED) {
                    Toast.makeText(
                        activity,
                        R.string.fls_payment_xiaomi_owned,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                continuation.resume(productDetails.mapToInAppPurchase())
            } else {
                // Cancelled, failure and ongoing each get their own message; any other code, for
                // example -1, falls through to the unknown-error text.
                val string = when (code) {
                    ERROR_CODE_CANCELLED -> "error code: $code Xiaomi billing canceled by user"
                    ERROR_CODE_FAILURE -> "error code: $code Xiaomi billing failure"
                    ERROR_CODE_ONGOING -> "error code: $code Xiaomi billing in action"
                    else -> "error code: $code Xiaomi billing failure with unknown error"
                }
                continuation.resumeWithException(Exception(string))
            }
        }
    }

    /**
     * These values are compared against the code passed to finishPayProcess.
     */
    companion object {
        private const val ERROR_CODE_SUCCESS = 0
        private const val ERROR_CODE_OWNED = -18005
        private const val ERROR_CODE_CANCELLED = -18004
        private const val ERROR_CODE_FAILURE = -18003
        private const val ERROR_CODE_ONGOING = -18006
    }
}
