/*
 * Retrofit interface that POSTs a receipt verification body with extra query parameters and, being
 * suspend, returns the parsed VerificationResponse or throws on failure.
 */
package receipts

import com.ixtenix.felis.billing.core.verification.VerificationResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

public interface ReceiptVerificationApi {
    @POST("/rest/receipts/v2/users")
    @JvmSuppressWildcards
    public suspend fun verifyReceipt(
        @Body receiptVerificationRequest: RequestBody,
        @QueryMap queryParameters: Map<String, String>,
    ): VerificationResponse
}
