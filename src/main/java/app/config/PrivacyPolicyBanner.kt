/*
 * Describes a privacy policy banner by its id, title and link URL.
 */
package app.config

data class PrivacyPolicyBanner(val id: String, val title: String, val url: String) {
    override fun toString() = "PrivacyPolicyBanner(id=$id, title=$title, url=$url)"
}
