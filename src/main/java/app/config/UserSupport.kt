/*
 * Holds the support URL, contact form URL and a pending-message flag.
 */
package app.config

data class UserSupport(val url: String, val contactFormUrl: String, val newMessagePending: Boolean) {
    override fun toString() = "UserSupport(url=$url, contactFormUrl=$contactFormUrl, isNewMessagePending=$newMessagePending)"
}
