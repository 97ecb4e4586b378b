/*
 * Builds analytics events for the device uid's life: generation, saving, loading, uid changes and
 * fetching it from another app. Every event is critical and uses the group "uid" with its own
 * action name. The label carries the uid or the app id. Failure events put a stack-trace string in
 * the error field.
 */
package app.uid

import analytics.AnalyticsEvent
import app.net.errors.stackTraceToString

object UidEvents {

    /**
     * Labels the step for category2: ("fetch", 2, false) gives "fetch (step 2)", and any number
     * with last set gives "fetch (last step)"; a null label prints as "null".
     */
    private fun addStep(stepLabel: String?, stepNumber: Int, last: Boolean): String =
        if (last) "$stepLabel (last step)" else "$stepLabel (step $stepNumber)"

    class UidGenerateEvent(uid: String) : AnalyticsEvent(
        "uid", "generate",
        critical = true,
        label = uid
    )

    class UidSaveEvent(uid: String) : AnalyticsEvent(
        "uid", "save",
        critical = true,
        label = uid
    )

    class UidSaveFailedEvent(uid: String, th: Throwable?) : AnalyticsEvent(
        "uid", "save-failed",
        critical = true,
        error = stackTraceToString(th),
        label = uid
    )

    class UidLoadFailedEvent(th: Throwable?) : AnalyticsEvent(
        "uid", "load-failed",
        critical = true,
        error = stackTraceToString(th)
    )

    class AppUidEvent(appId: String, stepLabel: String?, stepNumber: Int, last: Boolean) :
        AnalyticsEvent(
            "uid", "from-o7-app",
            critical = true,
            label = appId,
            category2 = addStep(stepLabel, stepNumber, last)
        )

    class AppUidFailedEvent(
        appId: String,
        stepLabel: String?,
        state: String?,
        th: Throwable?,
        stepNumber: Int,
        last: Boolean
    ) : AnalyticsEvent(
        "uid", "from-o7-app-failed",
        critical = true,
        error = "$state:" + stackTraceToString(th),
        label = appId,
        category2 = addStep(stepLabel, stepNumber, last)
    )

    class AppUidTimeoutEvent(
        appId: String,
        stepLabel: String?,
        state: String?,
        stepNumber: Int,
        last: Boolean
    ) : AnalyticsEvent(
        "uid", "from-o7-app-timeout",
        critical = true,
        error = state,
        label = appId,
        category2 = addStep(stepLabel, stepNumber, last)
    )

    /**
     * The generated uid goes in the label and the new uid in category2, so both appear on one
     * event.
     */
    class UidChangeEvent(generatedUid: String, newUid: String?) : AnalyticsEvent(
        "uid", "change",
        critical = true,
        label = generatedUid,
        category2 = newUid
    )
}
