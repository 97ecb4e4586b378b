/*
 * Defines one AnalyticsEvent subclass per tracked event, grouped by category. Each class passes a
 * fixed eventCategory and eventAction string to the base constructor. It also maps its own
 * constructor arguments into the base's generic slots: alc, label, lbl, res, res2, value and time.
 * Some classes also set hit and interaction. A caller creates an instance with the event's data,
 * so the slot an argument lands in is decided only by the mapping in that class.
 */
package analytics

import com.ixtenix.felis.core.networking.client.Task
import com.ixtenix.felis.permissions.Permission
import errors.toErrorDetails
import app.net.errors.toErrorMessage
import events.AnalyticsEvent
import retrofit2.HttpException

/**
 * Namespace only; the object holds no state and every event is a nested class built directly by
 * callers.
 */
object AnalyticsEvents {

    // Store login

    /**
     * Sign in failed.
     */
    class SigninFailed(reason: String) : AnalyticsEvent(
        eventCategory = "store-login",
        eventAction = "signin-failed",
        hit = true,
        lbl = reason
    )

    /**
     * Sign in popup shown.
     */
    class SigninPopupShow : AnalyticsEvent(
        eventCategory = "store-login",
        eventAction = "signin-popup-show",
        hit = true
    )

    /**
     * Sign in successful.
     */
    class SigninSuccessful : AnalyticsEvent(
        eventCategory = "store-login",
        eventAction = "signin-successful",
        hit = true,
        interaction = true
    )

    /**
     * Automatic sign in successful.
     */
    class AutoSigninSuccessful : AnalyticsEvent(
        eventCategory = "store-login",
        eventAction = "auto-signin-successful",
        hit = true,
        interaction = true
    )

    // Settings

    /**
     * Country selected.
     */
    class CountrySelect(country: String) : AnalyticsEvent(
        eventCategory = "settings",
        eventAction = "country-select",
        hit = true,
        alc = country
    )

    // IAP

    class LoadProductsStart : AnalyticsEvent(
        eventCategory = "iap",
        eventAction = "load-products-start"
    )

    /**
     * Shares one shape with RefreshPurchases, ServiceConnection and LoadProductsDetails: time goes
     * to res2, the Boolean goes to alc as the text "true" or "false", and the nullable string goes
     * to label.
     */
    class LoadProductsFinished(time: Long, products: Boolean, it: String?) : AnalyticsEvent(
        eventCategory = "iap",
        eventAction = "load-products-finished",
        alc = products.toString(),
        label = it,
        res2 = time
    )

    /**
     * Same slot mapping as LoadProductsFinished; only the action string differs.
     */
    class RefreshPurchases(time: Long, products: Boolean, it: String?) : AnalyticsEvent(
        eventCategory = "iap",
        eventAction = "refresh-purchases",
        alc = products.toString(),
        label = it,
        res2 = time
    )

    /**
     * Same slot mapping as LoadProductsFinished, under the "service-connection" action.
     */
    class ServiceConnection(time: Long, products: Boolean, it: String?) : AnalyticsEvent(
        eventCategory = "iap",
        eventAction = "service-connection",
        alc = products.toString(),
        label = it,
        res2 = time
    )

    /**
     * Same slot mapping as LoadProductsFinished, under the "load-products-details" action.
     */
    class LoadProductsDetails(time: Long, products: Boolean, it: String?) : AnalyticsEvent(
        eventCategory = "iap",
        eventAction = "load-products-details",
        alc = products.toString(),
        label = it,
        res2 = time
    )

    /**
     * productId is sent as label, paymentRequestInfo as alc and additionalInfo as lbl;
     * OnBuyPending uses the identical mapping.
     */
    class OnBuySuccessful(productId: String, paymentRequestInfo: String?, additionalInfo: String?) : AnalyticsEvent(
        eventCategory = "iap",
        eventAction = "on-buy-successful",
        hit = true,
        alc = paymentRequestInfo,
        label = productId,
        lbl = additionalInfo
    )

    /**
     * Identical to OnBuySuccessful apart from the action, so both purchase outcomes can be
     * compared slot by slot.
     */
    class OnBuyPending(productId: String, paymentRequestInfo: String?, additionalInfo: String?) : AnalyticsEvent(
        eventCategory = "iap",
        eventAction = "on-buy-pending",
        hit = true,
        alc = paymentRequestInfo,
        label = productId,
        lbl = additionalInfo
    )

    /**
     * Same productId and paymentRequestInfo mapping as the buy events, but with no lbl slot.
     */
    class ProvideContent(productId: String, paymentRequestInfo: String?) : AnalyticsEvent(
        eventCategory = "iap",
        eventAction = "provide-content",
        hit = true,
        alc = paymentRequestInfo,
        label = productId
    )

    // Remote config

    class RequestStart(libraryVersion: String, baseUrl: String, value: Long?) : AnalyticsEvent(
        eventCategory = "remote-config",
        eventAction = "request-start",
        value = value,
        alc = libraryVersion,
        lbl = baseUrl
    )

    /**
     * Carries the same arguments as RequestStart but also sets hit and interaction, which
     * RequestStart leaves at the base defaults.
     */
    class RequestOk(libraryVersion: String, baseUrl: String, value: Long?) : AnalyticsEvent(
        eventCategory = "remote-config",
        eventAction = "request-ok",
        value = value,
        hit = true,
        alc = libraryVersion,
        lbl = baseUrl,
        interaction = true
    )

    /**
     * The label joins baseUrl and the message from toErrorMessage with a colon; e may be null, so
     * that function receives a nullable exception.
     */
    class RequestDownloadError(libraryVersion: String, baseUrl: String, e: Exception?, value: Long?) : AnalyticsEvent(
        eventCategory = "remote-config",
        eventAction = "request-download-error",
        value = value,
        hit = true,
        alc = libraryVersion,
        label = baseUrl + ":" + toErrorMessage(e),
        interaction = true
    )

    /**
     * Here the exception is concatenated directly, so its toString() is used and a null e yields
     * text such as "base:null".
     */
    class RequestParseError(libraryVersion: String, baseUrl: String, e: Exception?, value: Long?) : AnalyticsEvent(
        eventCategory = "remote-config",
        eventAction = "request-parse-error",
        value = value,
        hit = true,
        alc = libraryVersion,
        label = baseUrl + ":" + e,
        interaction = true
    )

    /**
     * Filed under the separate "remote-config-error" category. toErrorDetails is called on a
     * nullable receiver without a safe call, so it must accept null. The raw data string goes to
     * res.
     */
    class RequestParseErrorDetails(libraryVersion: String, baseUrl: String, e: Exception?, data: String) : AnalyticsEvent(
        eventCategory = "remote-config-error",
        eventAction = "request-parse-error-details",
        res = data,
        alc = libraryVersion,
        label = baseUrl + ":" + e.toErrorDetails(),
        interaction = true
    )

    /**
     * Remote config download failed; for HTTP errors the error body and headers are attached.
     */
    class RequestDownloadErrorDetails(libraryVersion: String, utcTimestamp: String?, e: Exception?) : AnalyticsEvent(
        eventCategory = "remote-config-error",
        eventAction = "request-download-error-details",
        label = utcTimestamp + ":" + toErrorMessage(e),
        res = e.let {
            // A Task.TaskException is unwrapped to its cause so an HttpException nested inside it
            // still yields the HTTP details. A null e gives null here, and res stays null. For an
            // HttpException, res becomes "<error body> (<headers>)", and errorBody().string()
            // reads and consumes the body stream.
            val exception = if (it is Task.TaskException) {
                it.cause
            } else {
                it
            }
            (exception as? HttpException)?.response()?.let { response ->
                val headers = response.raw().headers.toString()
                "${response.errorBody()?.string()} ($headers)"
            }
        },
        alc = libraryVersion,
        interaction = true
    )

    // Performance

    class NativeLoadingTime(span: String, performanceReport: String) : AnalyticsEvent(
        eventCategory = "performance",
        eventAction = "native-loading-time",
        res = performanceReport,
        alc = span
    )

    // Gamewall

    class RedirectOnClick : AnalyticsEvent(
        eventCategory = "gamewall",
        eventAction = "redirect-on-click"
    )

    // Session

    class FirstRun : AnalyticsEvent(
        eventCategory = "session",
        eventAction = "first-run",
        hit = true,
        interaction = true
    )

    /**
     * Unlike FirstRun, this uses the "session-devel" category and takes no data.
     */
    class ColdStart : AnalyticsEvent(
        eventCategory = "session-devel",
        eventAction = "cold-start",
        hit = true,
        interaction = true
    )

    /**
     * The current timestamp goes to value and the session start to res2. Either may be null.
     */
    class HotStart(currentTimestamp: Long?, sessionStartTimestamp: Long?) : AnalyticsEvent(
        eventCategory = "session-devel",
        eventAction = "hot-start",
        value = currentTimestamp,
        hit = true,
        res2 = sessionStartTimestamp,
        interaction = true
    )

    /**
     * Same timestamp mapping as HotStart, under the "new-session" action.
     */
    class NewSession(currentTimestamp: Long?, sessionStartTimestamp: Long?) : AnalyticsEvent(
        eventCategory = "session-devel",
        eventAction = "new-session",
        value = currentTimestamp,
        hit = true,
        res2 = sessionStartTimestamp,
        interaction = true
    )

    // Engagement

    /**
     * Volume level.
     */
    class VolumeLevel(level: Long, action: Long) : AnalyticsEvent(
        eventCategory = "volume",
        eventAction = "volume-level",
        value = level,
        hit = false,
        time = action,
        interaction = true
    )

    // Permissions

    class ExternalPermissions(permission: String, it: Boolean) : AnalyticsEvent(
        eventCategory = "permissions",
        eventAction = "external-permissions",
        alc = permission,
        label = if (it) "yes" else "no"
    )

    /**
     * User granted privacy permission.
     */
    class PrivacyPermission(permission: Permission, name: Boolean) : AnalyticsEvent(
        eventCategory = "permissions",
        eventAction = "privacy-permission",
        hit = true,
        alc = permission.permissionId.lowercase(),
        label = if (name) "allow" else null,
        interaction = true
    )

    // Sharing

    /**
     * Png generated.
     */
    class ImageGenerated : AnalyticsEvent(
        eventCategory = "sharing",
        eventAction = "image-generated",
        hit = true
    )

    /**
     * Social share popup shown.
     */
    class PopupShown : AnalyticsEvent(
        eventCategory = "sharing",
        eventAction = "popup-shown",
        hit = true
    )
}
