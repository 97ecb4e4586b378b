/*
 * Lists what can start a preference collection; each value carries a tag string, and the
 * controller stores a value's name in shared preferences and logs its tag.
 */
package com.app.compliance.core.collector

import androidx.annotation.Keep

@Keep
enum class Initiator(val tag: String) {
    PREFERENCE_SETTINGS("preference-settings"),
    INSTALL("fresh-install"),
    INCOMPLETE_COLLECTION("incomplete-collection"),
    LEGISLATION("new-legislation"),
    PREFERENCES_MIGRATION("preferences-migration")
}
