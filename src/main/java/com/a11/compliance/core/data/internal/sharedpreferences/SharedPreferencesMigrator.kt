/*
 * Moves the listed keys from one SharedPreferences store to another. Each value present in the
 * source is copied with the typed getter and setter chosen by the record's value class name, and
 * the key is then deleted from the source.
 */
package com.a11.compliance.core.data.internal.sharedpreferences

import android.content.SharedPreferences

class SharedPreferencesMigrator {
    fun migrate(preferenceKeys: List<SpecificSharedPreference>, fromPreferences: SharedPreferences, toPreferences: SharedPreferences) {
        val newEditor = toPreferences.edit()
        val oldEditor = fromPreferences.edit()
        preferenceKeys.forEach {
            if (fromPreferences.contains(it.key)) {
                // Names are compared with boxed Java class names such as java.lang.Integer. An
                // unmatched name copies nothing, yet the key is still removed from the source
                // below.
                when (it.valueClass) {
                    Int::class.javaObjectType.name -> {
                        newEditor.putInt(it.key, fromPreferences.getInt(it.key, -1))
                    }
                    String::class.java.name -> {
                        newEditor.putString(it.key, fromPreferences.getString(it.key, null))
                    }
                    Float::class.javaObjectType.name -> {
                        newEditor.putFloat(it.key, fromPreferences.getFloat(it.key, -1f))
                    }
                    Boolean::class.javaObjectType.name -> {
                        newEditor.putBoolean(it.key, fromPreferences.getBoolean(it.key, false))
                    }
                    Long::class.javaObjectType.name -> {
                        newEditor.putLong(it.key, fromPreferences.getLong(it.key, -1))
                    }
                }
                // Both editors are applied once per present key, and keys absent from the source
                // are skipped entirely.
                oldEditor.remove(it.key).apply()
                newEditor.apply()
            }
        }
    }
}
