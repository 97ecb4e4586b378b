/*
 * Supplies Bugly's crash-time hook. When a crash is handled, it sets the app channel to the user
 * agent and the device model from the owner's component, and returns no extra data.
 */
package com.ixtenix.felis.errorreporting.bugly

import com.tencent.bugly.crashreport.CrashReport

class CrashCallback(private val owner: BuglyErrorReporting) : CrashReport.CrashHandleCallback() {

    override fun onCrashHandleStart(
        crashType: Int,
        errorType: String,
        errorMessage: String,
        errorStack: String
    ): Map<String, String> {
        owner.component?.run {
            val extInfo = infoProvider
            val userAgent = infoProvider.userAgent
            CrashReport.setAppChannel(owner.context, userAgent)
            CrashReport.setDeviceModel(owner.context, extInfo.getDeviceModel())
        }
        return emptyMap()
    }
}
