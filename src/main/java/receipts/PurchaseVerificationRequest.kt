/*
 * Holds the inputs for verifying an in-app purchase. Because the constructor is private, it can
 * only be created through the nested Builder. Callers set the Builder's mutable properties in any
 * order and then call build, which returns a request with read-only properties. productDetails and
 * purchase must be set, while the string properties may stay null.
 */
package receipts

import billing.InAppPurchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails

public class PurchaseVerificationRequest private constructor(

    public val productDetails: InAppProductDetails,

    public val purchase: InAppPurchase,

    public val orderId: String?,

    public val transactionId: String?,

    public val signature: String?,

    public val packageName: String?,

    public val developerPayload: String?,
) {
    public class Builder {
        public var productDetails: InAppProductDetails? = null
        public var purchase: InAppPurchase? = null
        public var orderId: String? = null
        public var transactionId: String? = null
        public var signature: String? = null

        public fun build(): PurchaseVerificationRequest {
            // requireNotNull throws IllegalArgumentException with the given message when a
            // property is unset. productDetails is checked first, so with both unset the error
            // names productDetails.
            val nonNullProductDetails = requireNotNull(productDetails) { "productDetails is missing" }
            val nonNullPurchase = requireNotNull(purchase) { "purchase is missing" }

            return PurchaseVerificationRequest(
                productDetails = nonNullProductDetails,
                purchase = nonNullPurchase,
                orderId = orderId,
                transactionId = transactionId,
                signature = null,
                packageName = null,
                developerPayload = signature
            )
        }
    }
}
