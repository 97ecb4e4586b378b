/*
 * Reads and writes AdInfoEventData as a JSON object through Moshi, with one delegate adapter per
 * field type. fromJson matches each name to its index in the options table, collects the values
 * into locals and clears a bit in mask for each optional field it sees. The required adSelectorId,
 * requestId and type throw when null or absent. If every optional field was present it calls the
 * constructor directly; otherwise it uses reflection to call the defaults constructor with the
 * mask, so absent fields take their declared defaults.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class AdInfoEventDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdInfoEventData>() {
  /**
   * Each name's position here is the index selectName returns and the when branches in fromJson
   * switch on, so this order must match those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adSelectorId", "requestId",
      "revenuePartner", "revenueSource", "priceCurrency", "pricePrecision", "price", "type", "ltv",
      "sequence")

  private val adSelectorIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adSelectorId")

  private val requestIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "requestId")

  /**
   * This one nullable String adapter is shared by revenuePartner, priceCurrency, price and ltv, so
   * a JSON null is accepted for each of them.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "revenuePartner")

  private val revenueSourceAdapter: JsonAdapter<AdInfoEventData.RevenueSource> = moshi.adapter(AdInfoEventData.RevenueSource::class.java, emptySet(), "revenueSource")

  private val pricePrecisionAdapter: JsonAdapter<AdInfoEventData.PricePrecision> = moshi.adapter(AdInfoEventData.PricePrecision::class.java, emptySet(), "pricePrecision")

  private val typeAdapter: JsonAdapter<AdInfoEventData.Type> = moshi.adapter(AdInfoEventData.Type::class.java, emptySet(), "type")

  private val sequenceAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "sequence")

  /**
   * Volatile so that a constructor looked up on one thread is seen by others; two first calls at
   * once may both look it up and store equal results.
   */
  @Volatile
  private var constructorCache: Constructor<AdInfoEventData>? = null

  override fun fromJson(reader: JsonReader): AdInfoEventData {
    var adSelectorId: String? = null
    var requestId: Long? = null
    var revenuePartner: String? = null
    var revenueSource: AdInfoEventData.RevenueSource? = null
    var priceCurrency: String? = null
    var pricePrecision: AdInfoEventData.PricePrecision? = null
    var price: String? = null
    var type: AdInfoEventData.Type? = null
    var ltv: String? = null
    var sequence: Int? = null
    // Starts with every bit set, and a set bit means use the default. Bit numbers follow the
    // constructor's parameter positions, not the option indexes. For example, priceCurrency at
    // option 4 clears bit 5 because revenueSourcePrecision holds position 4.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> adSelectorId = adSelectorIdAdapter.fromJson(reader) ?:
            throw unexpectedNull("adSelectorId", "adSelectorId", reader)

        1 -> requestId = requestIdAdapter.fromJson(reader) ?: throw unexpectedNull("requestId",
            "requestId", reader)

        2 -> {
          revenuePartner = stringAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }

        3 -> {
          revenueSource = revenueSourceAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }

        4 -> {
          priceCurrency = stringAdapter.fromJson(reader)
          mask = mask and (1 shl 5).inv()
        }

        5 -> {
          pricePrecision = pricePrecisionAdapter.fromJson(reader)
          mask = mask and (1 shl 6).inv()
        }

        6 -> {
          price = stringAdapter.fromJson(reader)
          mask = mask and (1 shl 7).inv()
        }

        7 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type",
            reader)

        8 -> {
          ltv = stringAdapter.fromJson(reader)
          mask = mask and (1 shl 9).inv()
        }

        9 -> {
          sequence = sequenceAdapter.fromJson(reader)
          mask = mask and (1 shl 10).inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 2, 3, 5, 6, 7, 9 and 10 from -1 removes 4+8+32+64+128+512+1024 = 1772, giving
    // -1773, which is -0x6ed. Equality therefore means all seven optional names appeared, and the
    // omitted revenueSourcePrecision takes its default.
    return if (mask == -0x6ed) {
      AdInfoEventData(
          adSelectorId = adSelectorId ?: throw missingProperty("adSelectorId", "adSelectorId",
              reader),
          requestId = requestId ?: throw missingProperty("requestId", "requestId", reader),
          revenuePartner = revenuePartner,
          revenueSource = revenueSource,
          priceCurrency = priceCurrency,
          pricePrecision = pricePrecision,
          price = price,
          type = type ?: throw missingProperty("type", "type", reader),
          ltv = ltv,
          sequence = sequence
      )
    } else {
      // Reached when any optional name was missing. Bit 4 always stays set here, so the null
      // passed for revenueSourcePrecision is ignored in favour of its default, as is every other
      // field whose bit is still set.
      val localConstructor = this.constructorCache
      val constructor = localConstructor ?: AdInfoEventData::class.java.getDeclaredConstructor(
          String::class.java, Long::class.javaPrimitiveType, String::class.java,
          AdInfoEventData.RevenueSource::class.java, RevenueSourcePrecision::class.java, String::class.java,
          AdInfoEventData.PricePrecision::class.java, String::class.java, AdInfoEventData.Type::class.java,
          String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also {
        this.constructorCache = it
      }
      
      // Argument order must follow the parameter types listed in getDeclaredConstructor, with mask
      // and a null marker last.
      constructor.newInstance(
          adSelectorId ?: throw missingProperty("adSelectorId", "adSelectorId", reader),
          requestId ?: throw missingProperty("requestId", "requestId", reader),
          revenuePartner,
          revenueSource,
          null,
          priceCurrency,
          pricePrecision,
          price,
          type ?: throw missingProperty("type", "type", reader),
          ltv,
          sequence,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: AdInfoEventData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Names are written in the same order as the options table. revenueSourcePrecision is not
    // written, so reading this JSON back gives that field its default.
    writer.beginObject()
    writer.name("adSelectorId")
    adSelectorIdAdapter.toJson(writer, value.adSelectorId)
    writer.name("requestId")
    requestIdAdapter.toJson(writer, value.requestId)
    writer.name("revenuePartner")
    stringAdapter.toJson(writer, value.revenuePartner)
    writer.name("revenueSource")
    revenueSourceAdapter.toJson(writer, value.revenueSource)
    writer.name("priceCurrency")
    stringAdapter.toJson(writer, value.priceCurrency)
    writer.name("pricePrecision")
    pricePrecisionAdapter.toJson(writer, value.pricePrecision)
    writer.name("price")
    stringAdapter.toJson(writer, value.price)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("ltv")
    stringAdapter.toJson(writer, value.ltv)
    writer.name("sequence")
    sequenceAdapter.toJson(writer, value.sequence)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AdInfoEventData)"
}
