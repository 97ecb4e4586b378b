/*
 * Verifies a purchase against a remote receipt API without blocking the caller. verifyPurchase
 * launches a coroutine in the injected scope, builds signed query parameters, serializes a
 * VerificationBody through jsonParser, adds optional nested JSON objects and posts the result. The
 * response becomes PurchaseVerificationDataImpl for listener.onSuccess, and failures while
 * building the body or calling the API go to listener.onError.
 */
package com.ixtenix.felis.billing.core.repository

import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.BillingLog
import com.ixtenix.felis.billing.core.BillingResultCallback
import com.ixtenix.felis.billing.core.domain.PurchasePriceImpl
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.ixtenix.felis.billing.core.verification.VerificationBody
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.core.util.toStringMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LoggerHolder
import signature.SignatureMagic
import receipts.PurchaseVerificationRequest
import receipts.ReceiptVerificationApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class VerificationRepositoryImpl(
    private val jsonParser: JsonParser,
    private val api: ReceiptVerificationApi,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val environmentInfo: EnvironmentInfo,
    private val scope: CoroutineScope
) : VerificationRepository {

    override fun verifyPurchase(
        request: PurchaseVerificationRequest,
        listener: BillingResultCallback<Purchase.PurchaseVerificationData>
    ) {
        // Returns at once; the listener is called later from this coroutine, and not at all if
        // scope is already cancelled when the launch happens.
        scope.launch {
            // Computed before runCatching, so an exception here is not routed to listener.onError.
            val queryParams = commonQueryParamsProvider
                .generateSignatureParams(SignatureMagic.Iap)
                .toStringMap()

            // runCatching also catches CancellationException, so cancelling the scope during the
            // request reaches listener.onError instead of ending silently.
            runCatching {
                // The body is serialized with jsonParser and re-parsed as a JSONObject so extra
                // keys can be added afterwards; price uses price, else originalPrice, and
                // formattedPrice uses fallbackFormattedPrice when formattedPrice is null.
                val body = JSONObject(
                    jsonParser.toJson(
                        VerificationBody::class.java,
                        VerificationBody(
                            appId = environmentInfo.appId,
                            promotionalPurchase = request.purchase.isPromotional,
                            timestamp = System.currentTimeMillis(),
                            purchaseToken = request.purchase.token,
                            productId = request.purchase.productId,
                            subscriptionId = request.packageName,
                            price = (request.productDetails.price ?: request.productDetails.originalPrice)?.toString(),
                            formattedPrice = request.productDetails.formattedPrice
                                ?: request.productDetails.fallbackFormattedPrice,
                            currency = request.productDetails.currencyCode,
                            marketplaceCountryCode = request.signature,
                            purchaseState = request.transactionId,
                            restoredFromHistory = request.purchase.restoredFromHistory
                        )
                    )
                ).apply {
                    // A field that cannot be parsed is left out of the body
                    runCatching {
                        request.orderId?.let{
                            // JSONObject(it) throws JSONException when orderId is not a JSON
                            // object text, which the surrounding runCatching absorbs, so no d key
                            // is written.
                            put("d", JSONObject(it))
                        }
                    }.onFailure {
                        LoggerHolder.logger
                        BillingLog.TAG
                    }

                    runCatching {
                        request.developerPayload?.let {
                            // Same handling as d: a developerPayload that is not a JSON object
                            // leaves out stD without failing the request.
                            put("stD", JSONObject(it))
                        }
                    }.onFailure {
                        LoggerHolder.logger
                        BillingLog.TAG
                    }
                }

                // valid is true only for statusCode 200. The reported price takes the local price
                // with currencyCode, else the receipt's price and currency; for example price 4.99
                // with a null currencyCode falls through to the receipt, and if either receipt
                // value is null the price is null.
                api.verifyReceipt(
                    body.toString().toRequestBody("application/json".toMediaType()),
                    queryParams
                )
            }.onSuccess { response ->
                listener.onSuccess(
                    PurchaseVerificationDataImpl(
                        valid = (response.statusCode == 200),
                        price = ((request.productDetails.price ?: request.productDetails.originalPrice)
                            ?.let { price ->
                                request.productDetails.currencyCode?.let { currency -> PurchasePriceImpl(price, currency) }

                            } ?: response.data?.receipt?.price?.let { price ->
                                    response.data?.receipt?.currency?.let { currency -> PurchasePriceImpl(price, currency) }
                                })
                    )
                )
            }.onFailure { listener.onError(it) }
        }
    }
}
