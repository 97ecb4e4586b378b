/*
 * Stores compliance settings in two SharedPreferences files and sends each key to one of them
 * according to the visibility of the group the key belongs to. A registry saved as JSON maps each
 * known key to its group and value class. Reads look a key up in that registry, and writes
 * register or drop keys whose names start with a group prefix. Construction starts an async job
 * that seeds the registry on first run, moves one group to the private file and writes
 * first-install defaults. The public accessors block until that job ends, while private shortcuts
 * skip the wait so the job itself can use them.
 */
package com.a11.compliance.core.data.internal.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import com.a11.compliance.core.analytics.ComplianceMode
import com.app.compliance.core.data.internal.persistence.JsonParser2 as JsonParser
import com.a11.compliance.core.util.AppLogger as Logger
import com.squareup.moshi.Types
import java.util.Random
import kotlin.math.pow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * Holds the lazily opened preference files and the key registry; the scope and dispatcher are used
 * only to launch the initialization job.
 */
class SharedPreferencesDataProvider(
    internal val context: Context,
    private val migrator: SharedPreferencesMigrator,
    internal val serializer: JsonParser,
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher
) {

    /**
     * Opened on first access; the cast assumes the supplier's result is a SharedPreferences.
     */
    private val publicPreferencesLazy = lazy {
        PreferencesSupplier(this, 0)() as SharedPreferences
    }

    private val privatePreferencesLazy = lazy {
        PreferencesSupplier(this, 1)() as SharedPreferences
    }

    /**
     * The registry is parsed once from the public file and then changed in place by writeValues,
     * which writes it back as JSON after each change.
     */
    private val specificPreferencesLazy: Lazy<MutableMap<String, SpecificSharedPreference>> =
        lazy {
            val json =
                publicPreferences.getString("O7Compliance_SpecificSharedPrefsMap", null)
            val mapTypeRef =
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    SpecificSharedPreference::class.java
                )

            // A missing entry and a null parse result both fall back to an empty map, which the
            // init job treats as a first run.
            return@lazy json?.let { serializer.fromJsonForType<MutableMap<String, SpecificSharedPreference>?>(
                mapTypeRef,
                it
            ) } ?: mutableMapOf()
        }

    // direct access without waiting for the initialization job
    internal val publicPreferences: SharedPreferences
        get() = publicPreferencesLazy.value

    private val privatePreferences: SharedPreferences
        get() = privatePreferencesLazy.value

    private val specificPreferences: MutableMap<String, SpecificSharedPreference>
        get() = specificPreferencesLazy.value

    /**
     * Waiting variants: each one blocks on the init job first, so callers outside it never see the
     * files or registry before seeding and migration finish.
     */
    internal val publicSharedPreferences: SharedPreferences
        get() {
            waitForInitialization()
            return publicPreferencesLazy.value
        }

    internal val privateSharedPreferences: SharedPreferences
        get() {
            waitForInitialization()
            return privatePreferencesLazy.value
        }

    internal val specificPreferencesMap: MutableMap<String, SpecificSharedPreference>
        get() {
            waitForInitialization()
            return specificPreferencesLazy.value
        }

    /**
     * A key missing from the registry always resolves to the public file; a registered key follows
     * its group's stored visibility.
     */
    private fun getPreferencesForKey(key: String): SharedPreferences {
        val specificPreferencesMap = specificPreferencesMap
        val visibility =
            getVisibilityForKey(publicSharedPreferences, specificPreferencesMap, key)

        return if (visibility == GroupVisibility.PRIVATE) {
            privateSharedPreferences
        } else {
            publicSharedPreferences
        }
    }

    /**
     * Volatile so that the null written at the end of the job is seen by other threads; while it
     * is non-null, the waiting accessors block.
     */
    @Volatile
    private var initJob: Deferred<Unit>?

    init {
        initJob = scope.async(dispatcher) {
            val start = System.currentTimeMillis()
            // The job uses only the non-waiting accessors, because the waiting ones would await
            // this same job from inside it.
            val specificPreferencesMap = specificPreferences
            // the specific preferences map was not created yet, so all existing public
            // preferences are registered first
            if (specificPreferencesMap.isEmpty()) {
                val publicPreferences = publicPreferences
                val privatePreferences = privatePreferences
                val allPublicPreferences = publicPreferences.all
                // Set values are filtered out because writeValues has no Set branch and would
                // remove those keys from the file; only keys that match a group prefix get
                // registered.
                writeValues(
                    publicPreferences, privatePreferences, specificPreferencesMap,
                    allPublicPreferences.filterValues { it !is Set<*> }
                )

                // O7Compliance preferences are moved to the private preferences
                migrateGroup(
                    publicPreferences, privatePreferences, specificPreferencesMap,
                    SharedPreferenceGroup.O7COMPLIANCE, GroupVisibility.PRIVATE
                )

                // a stored TCF consent string marks GDPR as applying
                if (getStoredPreferencesForKey(IabTcfPreferenceKeys.TCF_CONSENT_STRING.key).getString(
                        IabTcfPreferenceKeys.TCF_CONSENT_STRING.key,
                        null
                    ) != null
                ) {
                    // putPreferenceValue routes this key by its prefix and by the group visibility
                    // stored just above.
                    putPreferenceValue(IabTcfPreferenceKeys.TCF_GDPR_APPLIES.key, 1)
                }
            }

            // Reads without waiting on the running job. Once the flag is stored as true, later
            // launches skip this block.
            if (getStoredPreferencesForKey(ComplianceEventPreferenceKeys.FRESH_INSTALL.key).getBoolean(
                    ComplianceEventPreferenceKeys.FRESH_INSTALL.key,
                    false
                ).not()
            ) {
                putPreferenceValue(ComplianceEventPreferenceKeys.FRESH_INSTALL.key, true)
                putPreferenceValue(
                    ComplianceEventPreferenceKeys.COMPLIANCE_MODE.key,
                    ComplianceMode.PROTECTED.name
                )
                putPreferenceValue(
                    ComplianceEventPreferenceKeys.PREFERENCE_COLLECTION_INITIATOR.key,
                    "INSTALL"
                )
            }
            val end = System.currentTimeMillis()
            Logger.debug("Preloading SharedPreferencesDataProvider took ${end - start} ms")

            // Clearing the job lets later waiting accessors return without runBlocking.
            initJob = null
        }
    }

    /**
     * A missing mode yields PROTECTED; a stored name that is not a ComplianceMode constant makes
     * valueOf throw IllegalArgumentException.
     */
    fun getComplianceMode() =
        getStringValue(ComplianceEventPreferenceKeys.COMPLIANCE_MODE.key)?.let {
            ComplianceMode.valueOf(
                it
            )
        } ?: ComplianceMode.PROTECTED

    fun getAgeLimitPassed(): Boolean? {
        val key = ComplianceUserDataPreferenceKeys.AGE_LIMIT_PASSED.key
        val sharedPrefs = getPreferencesForKey(key)
        // Returns null instead of false when the key was never written, so callers can tell
        // "unanswered" from "answered no".
        return if (sharedPrefs.contains(key)) sharedPrefs.getBoolean(key, false) else null
    }

    /**
     * -3 marks "absent": with no stored year this returns null, and a stored -3 also reads back as
     * null.
     */
    fun getBirthYear() = getIntValue(ComplianceUserDataPreferenceKeys.BIRTH_YEAR.key, -3).let {
        if (it != -3) it else null
    }

    /**
     * Collects each registered key that is present in its file, reading it with the getter that
     * matches its recorded class name, so the getters' defaults never apply. The recorded names
     * are boxed Java class names; for example, an Int value was registered as java.lang.Integer,
     * which equals Int::class.javaObjectType.name.
     */
    fun getAllPreferences() =
        specificPreferencesMap.entries
            .mapNotNull {
                val preferences = getPreferencesForKey(it.key)
                if (preferences.contains(it.key)) {
                    it.key to when (it.value.valueClass) {
                        Int::class.javaObjectType.name -> {
                            preferences.getInt(it.key, -1)
                        }
                        String::class.java.name -> preferences.getString(it.key, null)
                        Float::class.javaObjectType.name -> preferences.getFloat(it.key, -1f)
                        Boolean::class.javaObjectType.name -> preferences.getBoolean(it.key, false)
                        Long::class.javaObjectType.name -> {
                            preferences.getLong(it.key, -1)
                        }
                        else -> null
                    }
                } else {
                    null
                }
            }.toMap()
            .filter {
                val preferences = getPreferencesForKey(it.key)
                return@filter preferences.contains(it.key) && when (it.value) {
                    is String -> (it.value as String).isNotEmpty()
                    else -> it.value != null
                }
            }

    fun getStringValue(key: String): String? {
        val sharedPrefs = getPreferencesForKey(key)
        return sharedPrefs.getString(key, null)
    }

    fun getBooleanValue(key: String, default: Boolean): Boolean {
        val sharedPrefs = getPreferencesForKey(key)
        return sharedPrefs.getBoolean(key, default)
    }

    fun getIntValue(key: String, default: Int): Int {
        val sharedPrefs = getPreferencesForKey(key)
        return sharedPrefs.getInt(key, default)
    }

    /**
     * An absent key reads as 0, which nextSequenceValue treats as nothing stored.
     */
    fun getLongValue(key: String): Long {
        val sharedPrefs = getPreferencesForKey(key)
        return sharedPrefs.getLong(key, 0)
    }

    /**
     * Same routing as getPreferencesForKey, but over the non-waiting accessors so that the init
     * job can call it.
     */
    private fun getStoredPreferencesForKey(key: String): SharedPreferences {
        val specificPreferencesMap = specificPreferences
        val visibility =
            getVisibilityForKey(publicPreferences, specificPreferencesMap, key)

        return if (visibility == GroupVisibility.PRIVATE) {
            privatePreferences
        } else {
            publicPreferences
        }
    }

    private fun getVisibilityForKey(
        preferences: SharedPreferences,
        specificPreferencesMap: MutableMap<String, SpecificSharedPreference>,
        key: String
    ): GroupVisibility {
        // The when expression covers every SharedPreferenceGroup constant. A group name in the
        // registry that is not one of them makes valueOf throw.
        val knownPreference = specificPreferencesMap[key]

        return if (knownPreference != null) {
            when (SharedPreferenceGroup.valueOf(knownPreference.group)) {
                SharedPreferenceGroup.O7COMPLIANCE -> getGroupVisibility(
                    preferences,
                    SharedPreferenceGroup.O7COMPLIANCE
                )
                SharedPreferenceGroup.IAB_TCF -> getGroupVisibility(
                    preferences,
                    SharedPreferenceGroup.IAB_TCF
                )
                SharedPreferenceGroup.IAB_US_PRIVACY_STRING -> getGroupVisibility(
                    preferences,
                    SharedPreferenceGroup.IAB_US_PRIVACY_STRING
                )
            }
        } else {
            GroupVisibility.PUBLIC
        }
    }

    private fun getGroupVisibility(
        publicSharedPreferences: SharedPreferences,
        group: SharedPreferenceGroup
    ): GroupVisibility {
        // Visibility is kept as an enum name under the group's key in the public file; a group
        // with nothing stored counts as PUBLIC.
        val storedVisibility = publicSharedPreferences.getString(
            group.key,
            GroupVisibility.PUBLIC.name
        )

        return GroupVisibility.valueOf(storedVisibility!!)
    }

    private fun migrateGroup(
        publicSharedPreferences: SharedPreferences,
        privateSharedPreferences: SharedPreferences,
        specificPreferencesMap: MutableMap<String, SpecificSharedPreference>,
        group: SharedPreferenceGroup,
        visibility: GroupVisibility
    ) {
        // When the group already has the requested visibility, nothing moves and only a debug line
        // is logged.
        val currentVisibility = getGroupVisibility(publicSharedPreferences, group)

        // check if migration is necessary
        if (currentVisibility != visibility) {

            // Direction decides source and target: going PRIVATE moves entries from the public to
            // the private file, and going PUBLIC does the reverse. Only registry entries of this
            // group are passed. The new visibility is recorded after the migrator call, so key
            // routing changes only then.
            migrator.migrate(
                specificPreferencesMap.values.toList()
                    .filter { SharedPreferenceGroup.valueOf(it.group) == group },
                if (visibility == GroupVisibility.PRIVATE) publicSharedPreferences else privateSharedPreferences,
                if (visibility == GroupVisibility.PRIVATE) privateSharedPreferences else publicSharedPreferences
            )
            // update visibility
            publicSharedPreferences.edit().putString(group.key, visibility.name).apply()
        } else {
            Logger.debug("migrateSharedPreferences - ${group.name} already ${visibility.name}")
        }
    }

    /**
     * Coerces numbers to the class already recorded for the key, so each key keeps one stored
     * type. For example, an Int 5 written to a key registered as java.lang.Long becomes 5L and is
     * stored with putLong. Unregistered keys and non-numbers pass through unchanged.
     */
    private fun convertValue(
        specificPreferencesMap: MutableMap<String, SpecificSharedPreference>,
        key: String,
        value: Any?
    ): Any? {
        return specificPreferencesMap[key]?.let {
            val convertedValue = if (value is Number) {
                when (it.valueClass) {
                    Int::class.javaObjectType.name -> value.toInt()
                    Float::class.javaObjectType.name -> value.toFloat()
                    Long::class.javaObjectType.name -> value.toLong()
                    else -> value
                }
            } else {
                value
            }

            convertedValue
        } ?: value
    }

    /**
     * Uses the waiting accessors, so it blocks until the init job has finished before migrating.
     */
    internal fun setGroupVisibility(
        group: SharedPreferenceGroup,
        groupVisibility: GroupVisibility
    ) {
        migrateGroup(
            publicSharedPreferences,
            privateSharedPreferences,
            specificPreferencesMap,
            group,
            groupVisibility
        )
    }

    /**
     * Synchronized so that concurrent writes cannot interleave their registry changes and JSON
     * snapshots. The target file for each entry comes from the key prefix, not from a registry
     * lookup, so a new key lands in the right file before it is registered.
     */
    @Synchronized
    fun writeValues(
        publicSharedPreferences: SharedPreferences,
        privateSharedPreferences: SharedPreferences,
        specificPreferencesMap: MutableMap<String, SpecificSharedPreference>,
        values: Map<String, Any?>
    ) {
        var updatedMap = false
        val publicEditor = publicSharedPreferences.edit()
        val privateEditor = privateSharedPreferences.edit()

        values.forEach {
            // The first group whose prefix matches wins. Keys with no matching prefix go to the
            // public file and are never registered.
            val group = SharedPreferenceGroup.values().find { group ->
                it.key.startsWith(group.keyStart)
            }

            val editor = if (group == null || getGroupVisibility(
                    publicSharedPreferences,
                    group
                ) == GroupVisibility.PUBLIC
            ) {
                publicEditor
            } else {
                privateEditor
            }

            var typedValue: Any? = null
            // Null and unsupported types, such as Set, remove the key instead of storing it.
            when (val convertedValue = convertValue(specificPreferencesMap, it.key, it.value)) {
                is Int -> {
                    typedValue = convertedValue
                    editor.putInt(it.key, convertedValue)
                }
                is String -> {
                    typedValue = convertedValue
                    editor.putString(it.key, convertedValue)
                }
                is Float -> {
                    typedValue = convertedValue
                    editor.putFloat(it.key, convertedValue)
                }
                is Double -> {
                    typedValue = convertedValue
                    // Doubles are narrowed to Float because the editor has no double setter.
                    editor.putFloat(it.key, convertedValue.toFloat())
                }
                is Boolean -> {
                    typedValue = convertedValue
                    editor.putBoolean(it.key, convertedValue)
                }
                is Long -> {
                    typedValue = convertedValue
                    editor.putLong(it.key, convertedValue)
                }
                else -> editor.remove(it.key)
            }

            // apply runs after each entry on the shared editors, and each call applies everything
            // queued on that editor so far.
            editor.apply()

            if (group != null) {
                // A key is registered the first time a non-null value is written, with its boxed
                // class name; an existing entry keeps its recorded class. A null or unsupported
                // value unregisters the key.
                if (typedValue != null && specificPreferencesMap.containsKey(it.key).not()) {
                    // only apply new shared preference (new group must be considered)
                    specificPreferencesMap[it.key] =
                        SpecificSharedPreference(it.key, group.name, typedValue::class.java.name)
                    updatedMap = true
                } else if (typedValue == null && specificPreferencesMap.containsKey(it.key)) {
                    specificPreferencesMap.remove(it.key)
                    updatedMap = true
                }
            }
        }
        // The registry JSON is rewritten only when an entry was added or removed.
        if (updatedMap) {
            val mapTypeRef =
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    SpecificSharedPreference::class.java
                )
            publicSharedPreferences.edit().putString(
                "O7Compliance_SpecificSharedPrefsMap",
                serializer.toJsonForType(mapTypeRef, specificPreferencesMap)
            ).apply()
        }
    }

    /**
     * Non-waiting write path used by the init job; putValue is the waiting counterpart.
     */
    fun putPreferenceValue(key: String, value: Any?) {
        writeValues(
            publicPreferences, privatePreferences, specificPreferences, mapOf(
                key to value
            )
        )
    }

    /**
     * Blocks until the init job ends, then writes a single key through writeValues.
     */
    fun putValue(key: String, value: Any?) {
        writeValues(
            publicSharedPreferences, privateSharedPreferences, specificPreferencesMap, mapOf(
                key to value
            )
        )
    }

    fun setWebBundleReady(ready: Boolean) = putValue(
        ComplianceInternalDataPreferenceKeys.IS_WEB_BUNDLE_READY.key, ready
    )

    fun setWebBundleVersion(version: String?) = putValue(
        ComplianceInternalDataPreferenceKeys.WEB_BUNDLE_VERSION.key, version
    )

    fun setRemoteWebBundleAvailable(available: Boolean) = putValue(
        ComplianceInternalDataPreferenceKeys.IS_REMOTE_WEB_BUNDLE_AVAILABLE.key, available
    )

    fun setPreferenceCollectionInitiator(preferenceCollectionInitiator: String?) = putValue(
        ComplianceEventPreferenceKeys.PREFERENCE_COLLECTION_INITIATOR.key,
        preferenceCollectionInitiator
    )

    /**
     * An auto increment value stored in the preferences to use as an identifier.
     * Starts from a random value when nothing is stored yet.
     *
     * @param key the key to be stored in the preferences.
     */
    fun nextSequenceValue(key: String): Long {
        // A stored 0 counts as absent. For example, a stored 41 gives 42, which is stored and
        // returned; with nothing stored, the start is a random value from 0 up to 9,999,999.
        val currentValue = getLongValue(key).takeIf { it != 0L }
        val newValue = currentValue?.let {
            it + 1
        } ?: Random().nextInt(10.0.pow(7).toInt()).toLong()
        putValue(key, newValue)
        return newValue
    }

    fun isPrivacyConsentPassed() = getBooleanValue(
        ComplianceInternalDataPreferenceKeys.IS_PRIVACY_CONSENT_PASSED.key,
        false
    )

    /**
     * Blocks the calling thread until the initialization job has finished.
     */
    private fun waitForInitialization() {
        // Returns at once after the job has cleared initJob; otherwise runBlocking parks the
        // calling thread until await returns, and a warning logs how long it waited.
        initJob?.let { job ->
            val start = System.currentTimeMillis()
            runBlocking {
                job.await()
            }
            val end = System.currentTimeMillis()

            Logger.warn(
                "SharedPreferencesDataProvider blocked thread due to initStep for ${end - start} ms"
            )
        }
    }
}
