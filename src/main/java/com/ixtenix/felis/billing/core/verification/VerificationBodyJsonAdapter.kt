/*
 * Reads and writes VerificationBody as a JSON object whose keys are the short names from its @Json
 * annotations. fromJson matches each key against options, decodes it with one of four shared type
 * adapters into a local variable, and after the object closes builds the data class, throwing for
 * required properties that were absent. toJson writes all twelve keys in a fixed order. options,
 * the when branches and the names written in toJson must agree for a body to round-trip.
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

/**
 * The Moshi JsonAdapter for VerificationBody.
 */
@Suppress("UNCHECKED_CAST")
public class VerificationBodyJsonAdapter(moshi: Moshi) : JsonAdapter<VerificationBody>() {
  /**
   * selectName returns the position of a key in this list, or -1, so the order here fixes the
   * numbers of the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appId", "pP", "timestamp",
      "id", "productId", "subscriptionId", "price", "fP", "currency", "mCC", "pS", "rFH")

  /**
   * Each adapter is shared by all properties of its type; for example stringAdapter reads appId,
   * id and productId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "promotionalPurchase")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  /**
   * Used for the six optional String properties, where a JSON null is accepted and kept as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subscriptionId")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("VerificationBody").append(')') }

  override fun fromJson(reader: JsonReader): VerificationBody? {
    // Each local starts null, which means the key was not seen; this is how absent keys are told
    // apart after the loop.
    var appId: String? = null
    var promotionalPurchase: Boolean? = null
    var timestamp: Long? = null
    var purchaseToken: String? = null
    var productId: String? = null
    var subscriptionId: String? = null
    var price: String? = null
    var formattedPrice: String? = null
    var currency: String? = null
    var marketplaceCountryCode: String? = null
    var purchaseState: String? = null
    var restoredFromHistory: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. If the adapter yields null for a required
      // key, unexpectedNull is thrown naming both the property and the JSON key, such as
      // promotionalPurchase and pP.
      when (reader.selectName(options)) {
        0 -> {
            appId = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("appId", "appId",
                reader)
        }
        1 -> {
            promotionalPurchase = booleanAdapter.fromJson(reader) ?: throw
                JsonMissingPropertyHelper.unexpectedNull("promotionalPurchase", "pP", reader)
        }
        2 -> {
            timestamp = longAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("timestamp",
                "timestamp", reader)
        }
        3 -> {
            purchaseToken = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                "purchaseToken", "id", reader)
        }
        4 -> {
            productId = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("productId",
                "productId", reader)
        }
        // For optional keys an explicit null and a missing key both end as null.
        5 -> subscriptionId = nullableStringAdapter.fromJson(reader)
        6 -> price = nullableStringAdapter.fromJson(reader)
        7 -> formattedPrice = nullableStringAdapter.fromJson(reader)
        8 -> currency = nullableStringAdapter.fromJson(reader)
        9 -> marketplaceCountryCode = nullableStringAdapter.fromJson(reader)
        10 -> purchaseState = nullableStringAdapter.fromJson(reader)
        11 -> {
            restoredFromHistory = booleanAdapter.fromJson(reader) ?: throw
                JsonMissingPropertyHelper.unexpectedNull("restoredFromHistory", "rFH", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required properties are checked in argument order, so for {"appId":"a","pP":true} the first
    // failure is missingProperty for timestamp; restoredFromHistory is required too, even though
    // it is last.
    return VerificationBody(
        appId = appId ?: throw JsonMissingPropertyHelper.missingProperty("appId", "appId", reader),
        promotionalPurchase = promotionalPurchase ?: throw JsonMissingPropertyHelper.missingProperty(
            "promotionalPurchase", "pP", reader),
        timestamp = timestamp ?: throw JsonMissingPropertyHelper.missingProperty("timestamp", "timestamp", reader),
        purchaseToken = purchaseToken ?: throw JsonMissingPropertyHelper.missingProperty("purchaseToken", "id", reader),
        productId = productId ?: throw JsonMissingPropertyHelper.missingProperty("productId",
            "productId", reader),
        subscriptionId = subscriptionId,
        price = price,
        formattedPrice = formattedPrice,
        currency = currency,
        marketplaceCountryCode = marketplaceCountryCode,
        purchaseState = purchaseState,
        restoredFromHistory = restoredFromHistory ?: throw JsonMissingPropertyHelper.missingProperty(
            "restoredFromHistory", "rFH", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VerificationBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written on every call in the order below, the same order as options.
    writer.beginObject()
    writer.name("appId")
    stringAdapter.toJson(writer, value.appId)
    writer.name("pP")
    booleanAdapter.toJson(writer, value.promotionalPurchase)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("id")
    stringAdapter.toJson(writer, value.purchaseToken)
    writer.name("productId")
    stringAdapter.toJson(writer, value.productId)
    writer.name("subscriptionId")
    // Whether a null optional value appears as null or is dropped with its key depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.subscriptionId)
    writer.name("price")
    nullableStringAdapter.toJson(writer, value.price)
    writer.name("fP")
    nullableStringAdapter.toJson(writer, value.formattedPrice)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value.currency)
    writer.name("mCC")
    nullableStringAdapter.toJson(writer, value.marketplaceCountryCode)
    writer.name("pS")
    nullableStringAdapter.toJson(writer, value.purchaseState)
    writer.name("rFH")
    booleanAdapter.toJson(writer, value.restoredFromHistory)
    writer.endObject()
  }
}
