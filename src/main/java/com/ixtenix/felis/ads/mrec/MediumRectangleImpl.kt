/*
 * Forwards medium rectangle show and load requests to the ad manager, each in a coroutine launched
 * on the main dispatcher within the given scope. Listener adapters turn SDK events into the
 * caller's lambdas. Both calls return before the ad work runs, and a null adProvider makes each
 * coroutine do nothing.
 */
package com.ixtenix.felis.ads.mrec

import android.app.Activity
import android.view.ViewGroup
import adlisteners.AdManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MediumRectangleImpl (
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    internal val adProvider: AdManager?,
    private val activity: Activity
) : MediumRectangle {

    override fun show(container: ViewGroup, onClick: () -> Unit) {
        scope.launch(mainDispatcher) {
            adProvider?.showMrec(activity, container, ShowCallback(onClick))
        }
    }

    override fun load(onLoad: () -> Unit, onFail: () -> Unit) {
        scope.launch(mainDispatcher) {
            adProvider?.loadMrec(activity, LoadCallback(onLoad, onFail))
        }
    }
}
