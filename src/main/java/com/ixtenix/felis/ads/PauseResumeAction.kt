/*
 * Wraps one lifecycle call as a Supplier whose settings manager is looked up at invoke time; only
 * 0 pauses, so kind 2 or -1 also resume.
 */
package com.ixtenix.felis.ads

import app.functions.Supplier

/**
 * The step AdsController hands to the performance tracker on pause (kind 0) and resume (any other
 * kind): it passes the lifecycle change on to the ad manager with the controller's activity.
 * Nothing happens without a settings manager.
 */
class PauseResumeAction(
    val controller: AdsController,
    val kind: Int
) : Supplier<Any> {
    override fun invoke(): Any {
        val manager = controller.settingsManager
        when (kind) {
            0 -> manager?.onPause(controller.activity)
            else -> manager?.onResume(controller.activity)
        }
        return Unit
    }
}
