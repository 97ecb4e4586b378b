/*
 * Converts Vendor objects to and from JSON objects with Moshi. Reading matches each name against
 * options, stores the value in a local variable through the delegate adapter for its type, and
 * records in mask0 which defaulted fields arrived. If all of them arrived, Vendor's primary
 * constructor is called directly; otherwise a defaults constructor, found by reflection and cached
 * in constructorRef, gets the mask so Kotlin fills in the missing ones. Writing emits all eighteen
 * fields in a fixed order, with legitimateInterestPurposes under the JSON name legIntPurposes.
 * Unknown names are skipped, while a null in a non-nullable field or a missing id or name throws.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Delegate adapters are looked up once here from the given Moshi instance and reused for every
 * read and write.
 */
public class VendorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Vendor>() {
  /**
   * Names are listed in the same order as the when branches in fromJson; selectName returns the
   * position of the matched name, so reordering or inserting an entry shifts both the branch
   * indexes and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "purposes",
      "legIntPurposes", "flexiblePurposes", "specialPurposes", "deletedDate", "features",
      "specialFeatures", "overflow", "cookieMaxAgeSeconds", "usesCookies", "cookieRefresh",
      "usesNonCookieAccess", "dataRetention", "urls", "dataDeclaration",
      "deviceStorageDisclosureUrl")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Shared by all seven integer list fields; the element type is boxed Integer because a generic
   * type argument cannot be primitive.
   */
  private val intListAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "purposes")

  /**
   * Same String lookup as stringAdapter; only the declared nullability differs, which is why the
   * name branch adds its own null check while deletedDate and deviceStorageDisclosureUrl accept
   * null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deletedDate")

  private val overflowAdapter: JsonAdapter<Overflow?> = moshi.adapter(Overflow::class.java,
      emptySet(), "overflow")

  /**
   * Boxed Long and Boolean types let the fields hold null; booleanAdapter serves all three of
   * usesCookies, cookieRefresh and usesNonCookieAccess.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "cookieMaxAgeSeconds")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "usesCookies")

  private val dataRetentionAdapter: JsonAdapter<DataRetention?> = moshi.adapter(DataRetention::class.java,
      emptySet(), "dataRetention")

  private val urlListAdapter: JsonAdapter<List<Url>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Url::class.java), emptySet(),
      "urls")

  @Volatile
  private var constructorRef: Constructor<Vendor>? = null

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): Vendor {
    var id: Int? = null
    var name: String? = null
    var purposes: List<Int>? = null
    var legIntPurposes: List<Int>? = null
    var flexiblePurposes: List<Int>? = null
    var specialPurposes: List<Int>? = null
    var deletedDate: String? = null
    var features: List<Int>? = null
    var specialFeatures: List<Int>? = null
    var overflow: Overflow? = null
    var cookieMaxAgeSeconds: Long? = null
    var usesCookies: Boolean? = null
    var cookieRefresh: Boolean? = null
    var usesNonCookieAccess: Boolean? = null
    var dataRetention: DataRetention? = null
    var urls: List<Url>? = null
    var dataDeclaration: List<Int>? = null
    var deviceStorageDisclosureUrl: String? = null
    // Each cleared bit marks a parameter with a default value that was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id and name have no mask bit: a JSON null throws unexpectedNull at once, and absence is
        // caught after the loop by missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
            "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "name", reader)
        2 -> {
          purposes = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purposes",
              "purposes", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          // The error names both the Kotlin property legitimateInterestPurposes and the JSON name
          // legIntPurposes.
          legIntPurposes = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("legitimateInterestPurposes",
              "legIntPurposes", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          flexiblePurposes = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flexiblePurposes",
              "flexiblePurposes", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          specialPurposes = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("specialPurposes",
              "specialPurposes", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          // A JSON null is accepted and still clears the bit, so an explicit null replaces the
          // constructor default, while an absent key keeps it.
          deletedDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          features = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("features",
              "features", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          specialFeatures = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("specialFeatures",
              "specialFeatures", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          overflow = overflowAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          cookieMaxAgeSeconds = longAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        // The three boolean flags never touch the mask; when absent they stay null and are passed
        // as null on both construction paths.
        11 -> usesCookies = booleanAdapter.fromJson(reader)
        12 -> cookieRefresh = booleanAdapter.fromJson(reader)
        13 -> usesNonCookieAccess = booleanAdapter.fromJson(reader)
        14 -> {
          dataRetention = dataRetentionAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          urls = urlListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urls",
              "urls", reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          dataDeclaration = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataDeclaration",
              "dataDeclaration", reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          deviceStorageDisclosureUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects and arrays included, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All parameters with default values were present, so the primary constructor can be used
    if (mask0 == -247805) {
      // Each cleared bit proves its list was assigned a non-null value, so these casts cannot fail
      // on this path.
      return Vendor(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          purposes = purposes as List<Int>,
          legitimateInterestPurposes = legIntPurposes as List<Int>,
          flexiblePurposes = flexiblePurposes as List<Int>,
          specialPurposes = specialPurposes as List<Int>,
          deletedDate = deletedDate,
          features = features as List<Int>,
          specialFeatures = specialFeatures as List<Int>,
          overflow = overflow,
          cookieMaxAgeSeconds = cookieMaxAgeSeconds,
          usesCookies = usesCookies,
          cookieRefresh = cookieRefresh,
          usesNonCookieAccess = usesNonCookieAccess,
          dataRetention = dataRetention,
          urls = urls as List<Url>,
          dataDeclaration = dataDeclaration as List<Int>,
          deviceStorageDisclosureUrl = deviceStorageDisclosureUrl
      )
    } else {
      // Missing defaults are filled in by the synthetic defaults constructor
      val localConstructor: Constructor<Vendor> = this.constructorRef
          ?: Vendor::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, List::class.java, List::class.java, List::class.java,
          List::class.java, String::class.java, List::class.java, List::class.java,
          Overflow::class.java, Long::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, DataRetention::class.java,
          List::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: with only urls absent, bit 15 stays set and mask0 is -215037; the defaults
      // constructor then uses Vendor's default for urls and the passed values elsewhere. The
      // looked-up signature must list the 18 field types, one Int mask and the marker type, in
      // that order, with null passed for the marker.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          purposes,
          legIntPurposes,
          flexiblePurposes,
          specialPurposes,
          deletedDate,
          features,
          specialFeatures,
          overflow,
          cookieMaxAgeSeconds,
          usesCookies,
          cookieRefresh,
          usesNonCookieAccess,
          dataRetention,
          urls,
          dataDeclaration,
          deviceStorageDisclosureUrl,
          mask0,
          null
      )
    }
  }

  /**
   * Emits a name for each of the 18 properties in a fixed order, using the same JSON names as
   * options so the output reads back through fromJson.
   */
  public override fun toJson(writer: JsonWriter, value_: Vendor?) {
    if (value_ == null) {
      // Callers that must write a null Vendor wrap this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("purposes")
    intListAdapter.toJson(writer, value_.purposes)
    writer.name("legIntPurposes")
    intListAdapter.toJson(writer, value_.legitimateInterestPurposes)
    writer.name("flexiblePurposes")
    intListAdapter.toJson(writer, value_.flexiblePurposes)
    writer.name("specialPurposes")
    intListAdapter.toJson(writer, value_.specialPurposes)
    writer.name("deletedDate")
    nullableStringAdapter.toJson(writer, value_.deletedDate)
    writer.name("features")
    intListAdapter.toJson(writer, value_.features)
    writer.name("specialFeatures")
    intListAdapter.toJson(writer, value_.specialFeatures)
    writer.name("overflow")
    overflowAdapter.toJson(writer, value_.overflow)
    writer.name("cookieMaxAgeSeconds")
    longAdapter.toJson(writer, value_.cookieMaxAgeSeconds)
    writer.name("usesCookies")
    booleanAdapter.toJson(writer, value_.usesCookies)
    writer.name("cookieRefresh")
    booleanAdapter.toJson(writer, value_.cookieRefresh)
    writer.name("usesNonCookieAccess")
    booleanAdapter.toJson(writer, value_.usesNonCookieAccess)
    writer.name("dataRetention")
    dataRetentionAdapter.toJson(writer, value_.dataRetention)
    writer.name("urls")
    urlListAdapter.toJson(writer, value_.urls)
    writer.name("dataDeclaration")
    intListAdapter.toJson(writer, value_.dataDeclaration)
    writer.name("deviceStorageDisclosureUrl")
    nullableStringAdapter.toJson(writer, value_.deviceStorageDisclosureUrl)
    writer.endObject()
  }

  /**
   * 35 is only the initial capacity of the builder; the result is GeneratedJsonAdapter(Vendor).
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("Vendor").append(')') }
}
