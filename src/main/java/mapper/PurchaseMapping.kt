package mapper

import billing.InAppPurchase
import billing.PurchaseImpl
import billing.StoreIapProductImpl
import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.billing.api.Purchase.PurchaseState
import com.ixtenix.felis.billing.core.database.ProcessorState
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails

/**
 * The stored purchase as the store reports it again, for re-verification or acknowledgement.
 */
fun Purchase.mapToInAppPurchase(): InAppPurchase =
    InAppPurchase(
        productId = productId,
        transactionId = transactionId,
        token = token,
        state = PurchaseState.Purchased,
        isPromotional = isPromotional,
        custom = payload,
        paymentType = purchaseType,
    )

/**
 * The stored purchase as the billing API hands it out. It counts as confirmed once the consumer
 * or the store has confirmed it.
 */
fun Purchase.toApiPurchase(): com.ixtenix.felis.billing.api.Purchase =
    PurchaseImpl(
        state = PurchaseState.Purchased,
        verificationData = verificationData,
        isConfirmed = processorState == ProcessorState.ConfirmedByConsumer ||
            processorState == ProcessorState.ConfirmedOnStore,
        isPromotional = isPromotional,
        transactionId = transactionId.orEmpty(),
        paymentType = purchaseType,
    )

/**
 * Store details of a product with its stored purchase, if any.
 */
fun toSnapshot(details: InAppProductDetails, purchase: Purchase?): ProductSnapshot =
    StoreIapProductImpl(
        id = details.id,
        type = details.type,
        formattedPrice = details.formattedPrice.orEmpty(),
        price = details.priceAmount,
        formattedIntroductoryPrice = details.formattedTrialPrice,
        introductoryPrice = details.trialPriceAmount,
        currencyId = details.iso3Currency,
        purchase = purchase?.toApiPurchase(),
    )
