/*
 * Converts a Purchase to and from one JSON object with eleven keys. fromJson reads the keys in any
 * order into local nullable holders and builds the Purchase only once the object has closed. So a
 * required key that never appears fails at the end, while a required key given as JSON null fails
 * as soon as it is read. toJson writes all eleven keys in a fixed order through the same child
 * adapters, so each property is read and written by one shared adapter that the Moshi passed in
 * resolves.
 */
package com.ixtenix.felis.billing.core.database

import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [Purchase] (found through its @JsonClass): a stored purchase handed to the
 * billing workers, under the property names; the nullable properties read as null when missing.
 */
internal class PurchaseJsonAdapter(moshi: Moshi) : JsonAdapter<Purchase>() {
    /**
     * Each name's position here is the branch number in fromJson's when, so reordering, adding or
     * removing a name must be matched there; selectName gives -1 for any name not listed.
     */
    private val options = JsonReader.Options.of(
        "id", "productId", "transactionId", "token", "payload", "processorState", "verificationState",
        "verificationData", "isPromotional", "currency", "purchaseType"
    )

    /**
     * Serves only id; the name argument only labels errors from Moshi's lookup and does not tie
     * the adapter to one key.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * Shared by productId and token, the two required string keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "productId")

    /**
     * Shared by transactionId, payload, currency and purchaseType, which may be absent or JSON
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "transactionId")

    private val processorStateAdapter: JsonAdapter<ProcessorState> =
        moshi.adapter(ProcessorState::class.java, emptySet(), "processorState")

    private val verificationStateAdapter: JsonAdapter<VerificationState> =
        moshi.adapter(VerificationState::class.java, emptySet(), "verificationState")

    /**
     * Nullable, so absent or null verification data reads back as null.
     */
    private val verificationDataAdapter: JsonAdapter<PurchaseVerificationDataImpl?> =
        moshi.adapter(PurchaseVerificationDataImpl::class.java, emptySet(), "verificationData")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isPromotional")

    override fun fromJson(reader: JsonReader): Purchase {
        // Each holder stays null until its key is read; a required holder still null after the
        // loop means the key never came.
        var id: Long? = null
        var productId: String? = null
        var transactionId: String? = null
        var token: String? = null
        var payload: String? = null
        var processorState: ProcessorState? = null
        var verificationState: VerificationState? = null
        var verificationData: PurchaseVerificationDataImpl? = null
        var isPromotional: Boolean? = null
        var currency: String? = null
        var purchaseType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice keeps its last value, because each branch only reassigns. A
            // required string given as JSON null, e.g. "token": null, throws unexpectedNull right
            // here.
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "productId", reader)
                2 -> transactionId = nullableStringAdapter.fromJson(reader)
                3 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                4 -> payload = nullableStringAdapter.fromJson(reader)
                5 -> processorState = processorStateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("processorState", "processorState", reader)
                6 -> verificationState = verificationStateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("verificationState", "verificationState", reader)
                7 -> verificationData = verificationDataAdapter.fromJson(reader)
                8 -> isPromotional = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isPromotional", "isPromotional", reader)
                9 -> currency = nullableStringAdapter.fromJson(reader)
                10 -> purchaseType = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their value, so an object such as
                    // {"id":1,"extra":{…},…} still reads.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // id, productId, token, processorState, verificationState and isPromotional missing from
        // the object throw missingProperty here; the other five pass on as null.
        return Purchase(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
            transactionId = transactionId,
            token = token ?: throw Util.missingProperty("token", "token", reader),
            payload = payload,
            processorState = processorState ?: throw Util.missingProperty("processorState", "processorState", reader),
            verificationState = verificationState
                ?: throw Util.missingProperty("verificationState", "verificationState", reader),
            verificationData = verificationData,
            isPromotional = isPromotional ?: throw Util.missingProperty("isPromotional", "isPromotional", reader),
            currency = currency,
            purchaseType = purchaseType
        )
    }

    override fun toJson(writer: JsonWriter, value: Purchase?) {
        // A null Purchase is refused; a caller with a nullable value must wrap the adapter in
        // nullSafe(), which writes JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.name("transactionId")
        // A null nullable value goes out as JSON null, which Moshi's JsonWriter drops together
        // with its name unless serializeNulls is on; fromJson reads either form back as null.
        nullableStringAdapter.toJson(writer, value.transactionId)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("payload")
        nullableStringAdapter.toJson(writer, value.payload)
        writer.name("processorState")
        processorStateAdapter.toJson(writer, value.processorState)
        writer.name("verificationState")
        verificationStateAdapter.toJson(writer, value.verificationState)
        writer.name("verificationData")
        verificationDataAdapter.toJson(writer, value.verificationData)
        writer.name("isPromotional")
        booleanAdapter.toJson(writer, value.isPromotional)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value.currency)
        writer.name("purchaseType")
        nullableStringAdapter.toJson(writer, value.purchaseType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Purchase)"
}
