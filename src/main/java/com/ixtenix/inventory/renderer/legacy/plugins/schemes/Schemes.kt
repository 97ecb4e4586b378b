/*
 * Enum of recognised URI schemes with their lowercase names; isEqualTo compares ignoring case, so
 * HTTPS.isEqualTo("HTTPS") is true.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.schemes

/**
 * URI schemes that the URI handlers tell apart.
 */
enum class Schemes(val scheme: String) {
    GOOGLE_PLAY("market"),
    HTTP("http"),
    HTTPS("https"),
    DEEPLINK("deeplink+"),
    TEL("tel"),
    SMS("sms");

    /**
     * Schemes compare ignoring case; a null scheme matches none.
     */
    fun isEqualTo(other: String?): Boolean = scheme.equals(other, ignoreCase = true)
}
