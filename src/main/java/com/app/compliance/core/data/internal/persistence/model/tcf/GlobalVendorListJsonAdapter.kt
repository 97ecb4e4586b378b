/*
 * Converts a vendor list JSON object to and from GlobalVendorList through Moshi. fromJson walks
 * the object's keys, matches each against options by index, reads the value with the child adapter
 * built for that property and clears one bit of mask0 for each property it reads. When all eleven
 * bits are cleared, the primary constructor runs. Otherwise a reflected Kotlin default-argument
 * constructor is looked up once, cached in constructorCache and given mask0, so missing properties
 * take their declared defaults. toJson writes all eleven properties back in declared order with
 * the same child adapters.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [GlobalVendorList].
 *
 * @property options Moshi [JsonReader.Options] for properties.
 * @property intAdapter [com.squareup.moshi.JsonAdapter] for [Int].
 * @property nullableIntAdapter [com.squareup.moshi.JsonAdapter] for [java.lang.Integer].
 * @property stringAdapter [com.squareup.moshi.JsonAdapter] for [String].
 * @property purposesAdapter [com.squareup.moshi.JsonAdapter] for [GlobalVendorList.purposes]
 *     and [GlobalVendorList.specialPurposes].
 * @property featuresAdapter [com.squareup.moshi.JsonAdapter] for [GlobalVendorList.features]
 *     and [GlobalVendorList.specialFeatures].
 * @property stacksAdapter [com.squareup.moshi.JsonAdapter] for [GlobalVendorList.stacks].
 * @property dataCategoriesAdapter [com.squareup.moshi.JsonAdapter] for
 *     [GlobalVendorList.dataCategories].
 * @property vendorsAdapter [com.squareup.moshi.JsonAdapter] for [GlobalVendorList.vendors].
 */
internal class GlobalVendorListJsonAdapter(moshi: Moshi) : JsonAdapter<GlobalVendorList>() {

    /**
     * Positions here are the indices selectName returns, so this order must stay in step with the
     * when branches in fromJson and with the bit each branch clears; a key not listed yields -1.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "gvlSpecificationVersion",
        "vendorListVersion",
        "tcfPolicyVersion",
        "lastUpdated",
        "purposes",
        "specialPurposes",
        "features",
        "specialFeatures",
        "stacks",
        "dataCategories",
        "vendors"
    )

    /**
     * Shared by gvlSpecificationVersion and tcfPolicyVersion, both non-null Int properties; the
     * trailing string names the property the lookup is made for.
     */
    private val intAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int> = moshi.adapter(
        kotlin.Int::class.java, kotlin.collections.emptySet(),
        "gvlSpecificationVersion"
    )

    /**
     * Uses the boxed Integer type so a JSON null for vendorListVersion is accepted and stored as
     * null instead of being rejected.
     */
    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int?> = moshi.adapter(
        kotlin.Int::class.javaObjectType,
        kotlin.collections.emptySet(), "vendorListVersion"
    )

    private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> = moshi.adapter(
        kotlin.String::class.java,
        kotlin.collections.emptySet(), "lastUpdated"
    )

    /**
     * Built once for Map<String, Purpose> and reused for both purposes and specialPurposes, since
     * the two properties share that type.
     */
    private val purposesAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.Map<kotlin.String, Purpose>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(
                kotlin.collections.Map::class.java,
                kotlin.String::class.java,
                Purpose::class.java
            ),
            kotlin.collections.emptySet(), "purposes"
        )

    /**
     * Serves both features and specialFeatures, which share the Map<String, Feature> type.
     */
    private val featuresAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.Map<kotlin.String, Feature>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(
                kotlin.collections.Map::class.java,
                kotlin.String::class.java,
                Feature::class.java
            ),
            kotlin.collections.emptySet(), "features"
        )

    private val stacksAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.Map<kotlin.String, Stack>> =
        moshi.adapter(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.Map::class.java, kotlin.String::class.java, Stack::class.java),
            kotlin.collections.emptySet(), "stacks")

    private val dataCategoriesAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.Map<kotlin.String, DataCategory>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(
                kotlin.collections.Map::class.java,
                kotlin.String::class.java,
                DataCategory::class.java
            ),
            kotlin.collections.emptySet(), "dataCategories"
        )

    private val vendorsAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.Map<kotlin.String, Vendor>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(
                kotlin.collections.Map::class.java,
                kotlin.String::class.java,
                Vendor::class.java
            ),
            kotlin.collections.emptySet(), "vendors"
        )

    @Volatile
    private var constructorCache: Constructor<GlobalVendorList>? = null

    /**
     * Throws if a non-null property holds JSON null, and the child adapters throw on malformed
     * values; a duplicate key simply overwrites the earlier value.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): GlobalVendorList {
        // Placeholder only: if the key never appears, its bit stays set and the constructor
        // substitutes the declared default of -1, ignoring this 0.
        var gvlSpecificationVersion: kotlin.Int = 0
        // One bit per constructor parameter, from bit 0 for gvlSpecificationVersion up to bit 10
        // for vendors; starting at -1 marks every parameter as missing until its key is read.
        var mask0 = -1

        var vendorListVersion: kotlin.Int? = null
        var tcfPolicyVersion: kotlin.Int = 0
        // Null here means not seen; a missing string or map is passed as null but replaced by its
        // default because its mask bit is still set.
        var lastUpdated: kotlin.String? = null
        var purposes: kotlin.collections.Map<kotlin.String, Purpose>? = null
        var specialPurposes: kotlin.collections.Map<kotlin.String, Purpose>? = null
        var features: kotlin.collections.Map<kotlin.String, Feature>? = null
        var specialFeatures: kotlin.collections.Map<kotlin.String, Feature>? = null
        var stacks: kotlin.collections.Map<kotlin.String, Stack>? = null
        var dataCategories: kotlin.collections.Map<kotlin.String, DataCategory>? = null
        var vendors: kotlin.collections.Map<kotlin.String, Vendor>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching options index, or -1 for an unknown key, which is
            // skipped together with its value.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null property throws Util.unexpectedNull instead of
                    // falling back to the default.
                    gvlSpecificationVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "gvlSpecificationVersion",
                        "gvlSpecificationVersion", reader
                    )
                    // Clears bit 0 so the constructor keeps the parsed value; 1.inv() has every
                    // bit set except bit 0.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // An explicit JSON null is kept: the bit is still cleared, so null is passed
                    // rather than the default, which is also null.
                    vendorListVersion = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    tcfPolicyVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tcfPolicyVersion",
                        "tcfPolicyVersion", reader
                    )
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    lastUpdated = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lastUpdated", "lastUpdated",
                        reader
                    )
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    purposes = purposesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "purposes", "purposes", reader
                    )
                    // Bits follow the options index: index 4 clears 0x10, index 8 clears 0x100 and
                    // vendors at index 10 clears 0x400.
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    specialPurposes = purposesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "specialPurposes",
                        "specialPurposes", reader
                    )
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    features = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "features", "features",
                        reader
                    )
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    specialFeatures = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "specialFeatures",
                        "specialFeatures", reader
                    )
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    stacks = stacksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "stacks", "stacks",
                        reader
                    )
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    dataCategories = dataCategoriesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "dataCategories", "dataCategories",
                            reader
                        )
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    vendors = vendorsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "vendors", "vendors",
                        reader
                    )
                    mask0 = mask0 and 0x400.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed, since skipName alone would leave the unknown value to
                    // be mistaken for the next name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader sits after this object before the result is
        // built.
        reader.endObject()

        // Every property was present, so no defaults are needed.
        return if (mask0 == 0xfffff800.toInt()) {
            // The casts cannot fail here, because a cleared bit means its branch stored a non-null
            // value. With all eleven keys present, -1 with bits 0 through 10 cleared is
            // 0xfffff800.
            GlobalVendorList(
                gvlSpecificationVersion = gvlSpecificationVersion,
                vendorListVersion = vendorListVersion,
                tcfPolicyVersion = tcfPolicyVersion,
                lastUpdated = lastUpdated as kotlin.String,
                purposes = purposes as kotlin.collections.Map<kotlin.String, Purpose>,
                specialPurposes = specialPurposes as kotlin.collections.Map<kotlin.String, Purpose>,
                features = features as kotlin.collections.Map<kotlin.String, Feature>,
                specialFeatures = specialFeatures as kotlin.collections.Map<kotlin.String, Feature>,
                stacks = stacks as kotlin.collections.Map<kotlin.String, Stack>,
                dataCategories = dataCategories as kotlin.collections.Map<kotlin.String, DataCategory>,
                vendors = vendors as kotlin.collections.Map<kotlin.String, Vendor>
            )
        } else {
            // Parameter types must match GlobalVendorList's parameter order exactly, followed by
            // the Int mask and the marker type Kotlin adds to its synthetic default-argument
            // constructor.
            val localConstructorCache = this.constructorCache
                ?: GlobalVendorList::class.java.getDeclaredConstructor(
                    kotlin.Int::class.java,
                    kotlin.Int::class.javaObjectType, kotlin.Int::class.java,
                    kotlin.String::class.java,
                    kotlin.collections.Map::class.java,
                    kotlin.collections.Map::class.java,
                    kotlin.collections.Map::class.java,
                    kotlin.collections.Map::class.java,
                    kotlin.collections.Map::class.java,
                    kotlin.collections.Map::class.java,
                    kotlin.collections.Map::class.java,
                    kotlin.Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // Kotlin's synthetic constructor fills each parameter whose mask bit is set with its
            // default. If only stacks and vendors are absent, mask0 is 0xfffff800 | 0x100 | 0x400
            // = 0xfffffd00, so both become empty maps and the nulls passed for them are ignored.
            localConstructorCache.newInstance(
                gvlSpecificationVersion,
                vendorListVersion,
                tcfPolicyVersion,
                lastUpdated,
                purposes,
                specialPurposes,
                features,
                specialFeatures,
                stacks,
                dataCategories,
                vendors,
                mask0,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    /**
     * Writes every property in declared order with the adapters used for reading; a null value
     * throws at once, before anything is written.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: GlobalVendorList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("gvlSpecificationVersion")
        intAdapter.toJson(writer, value.gvlSpecificationVersion)
        writer.name("vendorListVersion")
        nullableIntAdapter.toJson(writer, value.vendorListVersion)
        writer.name("tcfPolicyVersion")
        intAdapter.toJson(writer, value.tcfPolicyVersion)
        writer.name("lastUpdated")
        stringAdapter.toJson(writer, value.lastUpdated)
        writer.name("purposes")
        purposesAdapter.toJson(writer, value.purposes)
        writer.name("specialPurposes")
        purposesAdapter.toJson(writer, value.specialPurposes)
        writer.name("features")
        featuresAdapter.toJson(writer, value.features)
        writer.name("specialFeatures")
        featuresAdapter.toJson(writer, value.specialFeatures)
        writer.name("stacks")
        stacksAdapter.toJson(writer, value.stacks)
        writer.name("dataCategories")
        dataCategoriesAdapter.toJson(writer, value.dataCategories)
        writer.name("vendors")
        vendorsAdapter.toJson(writer, value.vendors)
        writer.endObject()
    }

    /**
     * Label shown when the adapter is printed, naming the model type it handles.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(GlobalVendorList)"
    }
}
