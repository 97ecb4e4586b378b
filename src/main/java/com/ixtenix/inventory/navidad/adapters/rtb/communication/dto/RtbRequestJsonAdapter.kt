/*
 * Converts RtbRequest objects to and from JSON with Moshi, mapping short wire keys such as tmax,
 * imp, regs and wseat onto longer property names. The constructor builds one delegate adapter per
 * value kind from the given Moshi instance, and both directions route every field through them.
 * fromJson walks the object once and records which of the twenty keys it saw in a bit mask. The
 * mask then picks either a direct constructor call or a reflective call to the defaults
 * constructor, whose lookup is cached in constructorRef. toJson writes the same twenty keys in the
 * same order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class RtbRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RtbRequest>() {
    /**
     * A name's position in this list is the value selectName returns, so the order must match the
     * when branches in fromJson: 0 is "id" and 19 is "bapp". Inserting or reordering a name shifts
     * every branch and its mask bit.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
        "id", "test", "tmax", "app", "device", "ext", "imp", "user", "regs", "source", "site", "at",
        "wseat", "bseat", "allimps", "cur", "wlang", "bcat", "badv", "bapp"
    )

    /**
     * Used only for "id"; the last argument is the property name Moshi reports if the lookup
     * fails, not a JSON key.
     */
    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "id"
    )

    /**
     * A boxed Integer adapter shared by test, tmax, at and allimps, so each of these can end up
     * null.
     */
    @JvmField
    val intAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "test"
    )

    /**
     * Shared by the seven free-form objects app, device, ext, user, regs, source and site. Their
     * contents go through Moshi's generic object handling, so nested objects become maps, arrays
     * become lists and numbers become Double.
     */
    @JvmField
    val mapAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java, Any::class.java
        ),
        emptySet(), "app"
    )

    /**
     * Reads the "imp" array element by element with whatever adapter Moshi has registered for
     * Impression.
     */
    @JvmField
    val impressionsAdapter: JsonAdapter<List<Impression>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, Impression::class.java
        ),
        emptySet(),
        "impressions"
    )

    /**
     * This one string-set adapter serves all seven string arrays (wseat, bseat, cur, wlang, bcat,
     * badv, bapp); repeated entries in a JSON array collapse into a single set element.
     */
    @JvmField
    val seatsWhiteListAdapter: JsonAdapter<Set<String>?> = moshi.adapter(
        Types.newParameterizedType(
            Set::class.java,
            String::class.java
        ),
        emptySet(),
        "seatsWhiteList"
    )

    override fun toString(): String = "GeneratedJsonAdapter(RtbRequest)"

    /**
     * Holds the defaults constructor that fromJson finds by reflection. It is volatile so a value
     * stored by one thread is seen by others; if two threads race, each looks the constructor up
     * and stores an equivalent one.
     */
    @Volatile
    @JvmField
    var constructorRef: Constructor<RtbRequest>? = null

    /**
     * Expects the reader to be positioned at the start of an object and leaves it just past the
     * matching end.
     */
    override fun fromJson(reader: JsonReader): RtbRequest {
        reader.beginObject()
        // One bit per property; a bit is cleared once its property has been read.
        var mask = -1
        // Every local starts as null, so an absent key and a key given as JSON null look the same
        // here; only the mask tells them apart.
        var id1: String? = null
        var test: Int? = null
        var tmax: Int? = null
        var app: Map<String, Any?>? = null
        var device: Map<String, Any?>? = null
        var ext: Map<String, Any?>? = null
        var impressions: List<Impression>? = null
        var user: Map<String, Any?>? = null
        var regs: Map<String, Any?>? = null
        var source: Map<String, Any?>? = null
        var site: Map<String, Any?>? = null
        var at: Int? = null
        var seatsWhiteList: Set<String>? = null
        var seatsBlackList: Set<String>? = null
        var allImpressions: Int? = null
        var allowedCurrencies: Set<String>? = null
        var languageWhiteList: Set<String>? = null
        var blockedCategories: Set<String>? = null
        var blockedAdvertisersByDomain: Set<String>? = null
        var blockedApplications: Set<String>? = null
        // A key that appears twice is read twice: the later value wins, and clearing its mask bit
        // again changes nothing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id1 = stringAdapter.fromJson(reader)
                    // Branch n clears bit n, which is 1 shl n; here that is bit 0 for "id". A key
                    // read as JSON null still counts as present.
                    mask = mask and (0x00000001).inv()
                }
                1 -> {
                    test = intAdapter.fromJson(reader)
                    mask = mask and (0x00000002).inv()
                }
                2 -> {
                    tmax = intAdapter.fromJson(reader)
                    mask = mask and (0x00000004).inv()
                }
                3 -> {
                    app = mapAdapter.fromJson(reader)
                    mask = mask and (0x00000008).inv()
                }
                4 -> {
                    device = mapAdapter.fromJson(reader)
                    mask = mask and (0x00000010).inv()
                }
                5 -> {
                    ext = mapAdapter.fromJson(reader)
                    mask = mask and (0x00000020).inv()
                }
                6 -> {
                    impressions = impressionsAdapter.fromJson(reader)
                    mask = mask and (0x00000040).inv()
                }
                7 -> {
                    user = mapAdapter.fromJson(reader)
                    mask = mask and (0x00000080).inv()
                }
                8 -> {
                    regs = mapAdapter.fromJson(reader)
                    mask = mask and (0x00000100).inv()
                }
                9 -> {
                    source = mapAdapter.fromJson(reader)
                    mask = mask and (0x00000200).inv()
                }
                10 -> {
                    site = mapAdapter.fromJson(reader)
                    mask = mask and (0x00000400).inv()
                }
                11 -> {
                    at = intAdapter.fromJson(reader)
                    mask = mask and (0x00000800).inv()
                }
                12 -> {
                    seatsWhiteList = seatsWhiteListAdapter.fromJson(reader)
                    mask = mask and (0x00001000).inv()
                }
                13 -> {
                    seatsBlackList = seatsWhiteListAdapter.fromJson(reader)
                    mask = mask and (0x00002000).inv()
                }
                14 -> {
                    allImpressions = intAdapter.fromJson(reader)
                    mask = mask and (0x00004000).inv()
                }
                15 -> {
                    allowedCurrencies = seatsWhiteListAdapter.fromJson(reader)
                    mask = mask and (0x00008000).inv()
                }
                16 -> {
                    languageWhiteList = seatsWhiteListAdapter.fromJson(reader)
                    mask = mask and (0x00010000).inv()
                }
                17 -> {
                    blockedCategories = seatsWhiteListAdapter.fromJson(reader)
                    mask = mask and (0x00020000).inv()
                }
                18 -> {
                    blockedAdvertisersByDomain = seatsWhiteListAdapter.fromJson(reader)
                    mask = mask and (0x00040000).inv()
                }
                19 -> {
                    blockedApplications = seatsWhiteListAdapter.fromJson(reader)
                    mask = mask and (0x00080000).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume a name it fails to match, so the name must be
                    // skipped before its value; leaving out either call would put the reader out
                    // of step.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFF00000 is the mask with all twenty low bits cleared and the twelve unused high bits
        // still set, meaning every key was seen. Example: a body with only "id" and "imp" gives -1
        // and 1.inv() and 0x40.inv() = 0xFFFFFFBE, which differs, so the reflective branch runs.
        return if (mask == 0xFFF00000.toInt()) {
            // Every key was present, so the primary constructor is called directly with mutable
            // copies of the maps and the impression list.
            RtbRequest(
                id = id1,
                test = test,
                maxExchangeTimeMillis = tmax,
                app = app?.toMutableMap(),
                device = device?.toMutableMap(),
                extension = ext?.toMutableMap(),
                impressions = impressions?.toMutableList(),
                user = user?.toMutableMap(),
                regulations = regs?.toMutableMap(),
                source = source?.toMutableMap(),
                site = site?.toMutableMap(),
                auctionType = at,
                seatsWhiteList = seatsWhiteList,
                seatsBlackList = seatsBlackList,
                allImpressions = allImpressions,
                allowedCurrencies = allowedCurrencies,
                languageWhiteList = languageWhiteList,
                blockedCategories = blockedCategories,
                blockedAdvertisersByDomain = blockedAdvertisersByDomain,
                blockedApplications = blockedApplications
            )
        } else {
            // Missing properties are filled in by the synthetic defaults constructor.
            val localConstructor: Constructor<RtbRequest> =
                this.constructorRef ?: RtbRequest::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    List::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Int::class.javaObjectType,
                    Set::class.java,
                    Set::class.java,
                    Int::class.javaObjectType,
                    Set::class.java,
                    Set::class.java,
                    Set::class.java,
                    Set::class.java,
                    Set::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    // The constructor is stored only after a successful lookup, so a lookup that
                    // throws is tried again on the next call.
                    this.constructorRef = it
                }
            // The arguments are the twenty values in the order of the parameter types above, then
            // the mask, then null for the marker parameter. Each bit still set marks an absent
            // key, and the constructor replaces that parameter with its declared default, ignoring
            // the null local.
            return localConstructor.newInstance(
                id1,
                test,
                tmax,
                app,
                device,
                ext,
                impressions,
                user,
                regs,
                source,
                site,
                at,
                seatsWhiteList,
                seatsBlackList,
                allImpressions,
                allowedCurrencies,
                languageWhiteList,
                blockedCategories,
                blockedAdvertisersByDomain,
                blockedApplications,
                mask,
                null
            )
        }
    }

    /**
     * Writes every property under its wire key, null ones included; whether a null pair actually
     * appears depends on the writer's serializeNulls setting. A null RtbRequest is rejected, so
     * callers that may pass null need the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value: RtbRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("test")
        intAdapter.toJson(writer, value.test)
        writer.name("tmax")
        intAdapter.toJson(writer, value.maxExchangeTimeMillis)
        writer.name("app")
        mapAdapter.toJson(writer, value.app)
        writer.name("device")
        mapAdapter.toJson(writer, value.device)
        writer.name("ext")
        mapAdapter.toJson(writer, value.extension)
        writer.name("imp")
        impressionsAdapter.toJson(writer, value.impressions)
        writer.name("user")
        mapAdapter.toJson(writer, value.user)
        writer.name("regs")
        mapAdapter.toJson(writer, value.regulations)
        writer.name("source")
        mapAdapter.toJson(writer, value.source)
        writer.name("site")
        mapAdapter.toJson(writer, value.site)
        writer.name("at")
        intAdapter.toJson(writer, value.auctionType)
        writer.name("wseat")
        seatsWhiteListAdapter.toJson(writer, value.seatsWhiteList)
        writer.name("bseat")
        seatsWhiteListAdapter.toJson(writer, value.seatsBlackList)
        writer.name("allimps")
        intAdapter.toJson(writer, value.allImpressions)
        writer.name("cur")
        seatsWhiteListAdapter.toJson(writer, value.allowedCurrencies)
        writer.name("wlang")
        seatsWhiteListAdapter.toJson(writer, value.languageWhiteList)
        writer.name("bcat")
        seatsWhiteListAdapter.toJson(writer, value.blockedCategories)
        writer.name("badv")
        seatsWhiteListAdapter.toJson(writer, value.blockedAdvertisersByDomain)
        writer.name("bapp")
        seatsWhiteListAdapter.toJson(writer, value.blockedApplications)
        writer.endObject()
    }
}
