/*
 * Runs one step of a promo news flow on a PromoNewsManager, chosen by an integer. Both open steps
 * read manager.news, run ThreadCheck, and try to show a dialog only when their sub-manager is
 * non-null and ready. Otherwise they hand the object to the callback and close it straight away.
 * They share the manager's atomic completed flag, so manager.messenger is flushed at most once
 * between them.
 */
package com.ixtenix.engine.promo

import com.ixtenix.felis.core.compat.CompatExecutors
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import news.ImpressionTask
import threading.ThreadCheck

/**
 * Runnable that performs one news step of [PromoNewsManager], selected by [actionId].
 */
class PromoNewsAction(
    val manager: PromoNewsManager,
    val actionId: Int,
) : Runnable {

    override fun run() {
        // Only 0, 1 and 2 select named steps; every other value, including negatives, falls
        // through to the back-press branch.
        when (actionId) {
            // openAutoNews
            0 -> {
                FelisErrorReporting.reportBreadcrumb(PromoNewsManager.marker.name, "openAutoNews")
                // compareAndSet lets only the first action that gets here flush the held engine messages. The auto
                // path flushes before showing the news; the manual path does it after.
                if (manager.completed.compareAndSet(false, true)) {
                    manager.messenger.flush()
                }

                val core = manager.news
                ThreadCheck.check()

                val autoNews = core.autoNewsManager
                if (autoNews != null && autoNews.ready) {
                    // A false result from showDialog is handled like the not-ready case: the
                    // callback gets onCreativeReady and then onClose, in that order.
                    if (!core.showDialog()) {
                        val cb = core.callback
                        if (cb != null) {
                            cb.onCreativeReady(autoNews)
                            cb.onClose()
                        }
                    } else {
                        // On success the auto path starts allPage and reports visibility false,
                        // while the talbeVio path starts topPage and reports no visibility change.
                        core.allPage.start()
                        core.callback?.onVisibilityChanged(false)
                    }
                } else {
                    // autoNews may be null here
                    val cb = core.callback
                    // A non-null but not-ready autoNews also lands here, so onCreativeReady can
                    // receive an object whose ready flag is false.
                    if (cb != null) {
                        cb.onCreativeReady(autoNews)
                        cb.onClose()
                    }
                }
            }

            // openTalbeVio
            1 -> {
                FelisErrorReporting.reportBreadcrumb(PromoNewsManager.marker.name, "openTalbeVio")
                val core = manager.news
                ThreadCheck.check()

                val talbeVio = core.talbeVioManager

                if (talbeVio != null && talbeVio.ready) {
                    // The click URL is only sent when manualPolicy, manualButtonHandler, its
                    // creative and buttonClickUrl are all non-null. The ImpressionTask runs on the
                    // default executor, so this thread does not wait for it.
                    core.manualPolicy?.let { policy ->
                        val handler = core.manualButtonHandler
                        val creative = handler?.creative
                        creative?.buttonClickUrl?.let { url ->
                            ThreadCheck.check()
                            CompatExecutors.defaultExecutor.execute(
                                ImpressionTask(policy, url, "Error in click response")
                            )
                        }
                    }

                    if (!core.showDialog()) {
                        val cb = core.callback
                        if (cb != null) {
                            cb.onCreativeReady(talbeVio)
                            cb.onClose()
                        }
                    } else {
                        core.topPage.start()
                    }
                } else {
                    val cb = core.callback
                    if (cb != null) {
                        cb.onCreativeReady(talbeVio)
                        cb.onClose()
                    }
                }

                // This flush comes after all talbeVio handling, including the fallback callbacks.
                // If action 0 already set completed, it is skipped.
                if (manager.completed.compareAndSet(false, true)) {
                    manager.messenger.flush()
                }
            }

            // initNews
            2 -> {
                FelisErrorReporting.reportBreadcrumb(PromoNewsManager.marker.name, "initNews")
                manager.news.setCallback(manager)
            }

            // onBackPressed
            else -> {
                FelisErrorReporting.reportBreadcrumb(PromoNewsManager.marker.name, "onBackPressed")
                manager.news.handleBackPressed()
            }
        }
    }
}
