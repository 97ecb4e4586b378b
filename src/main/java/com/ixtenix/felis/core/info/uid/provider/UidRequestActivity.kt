/*
 * Launches a caller-supplied intent via startActivityForResult and reports the outcome to
 * UidRequestActivitiesHandler under the request code passed in its extras. onCreate reads the
 * target intent and code and fails fast if either is missing. It then schedules a timeout that
 * closes everything after ACTIVITY_TIMEOUT. Whichever path comes first resolves the pending
 * deferred: a result, a launch failure, a back press, the timeout or destruction. Later paths find
 * no entry and do nothing, because completeRequest removes it.
 */
package com.ixtenix.felis.core.info.uid.provider

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.debug.LogFormats
import markers.getUidMarker
import app.di.AppComponent
import app.di.FelisComponentImpl

internal open class UidRequestActivity : Activity() {

    companion object {
        const val ARG_INTENT = "argIntent"
        const val ARG_REQ_CODE = "argReqCode"

        // how long the request activity may stay open before it is closed as timed out
        private const val ACTIVITY_TIMEOUT = 2500L
        // how long the caller waits for the activity result
        const val REQUEST_TIMEOUT = 10000L
    }

    /**
     * Closes the launched child activity and this one, then fails the caller with a timeout; it is
     * posted to the main looper, so it runs on the UI thread.
     */
    private inner class TimeoutRunnable(private val requestCode: Int) : Runnable {

        override fun run() {
            finishActivity(requestCode)
            finish()
            requestActivitiesHandler.completeRequest(requestCode) {
                it.completeExceptionally(UidRequestActivitiesHandler.ResultTimeoutException())
            }
        }
    }

    private val logger = LogFormats.getLogger()

    private val handler = Handler(Looper.getMainLooper())

    private lateinit var requestActivitiesHandler: UidRequestActivitiesHandler
    private var requestCode: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestActivitiesHandler = (AppComponent.getAppGlueComponent() as FelisComponentImpl).uidRequestActivitiesHandler.get()

        // Android 13 (TIRAMISU) added the typed getParcelableExtra overload; older versions need
        // the deprecated untyped one.
        val requestIntent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Intent>(ARG_INTENT)
        } else {
            intent.getParcelableExtra(ARG_INTENT, Intent::class.java)
        }

        checkNotNull(requestIntent) { "ARG_INTENT is missing" }

        requestCode = intent.getIntExtra(ARG_REQ_CODE, -1)

        check(requestCode != -1) { "ARG_REQ_CODE is missing" }

        handler.postDelayed(TimeoutRunnable(requestCode), ACTIVITY_TIMEOUT)

        logger.debug(getUidMarker(), "performing activity request using it=$requestIntent")
        try {
            startActivityForResult(requestIntent, requestCode)
        } catch (t: Throwable) {
            logger.debug("Failed to start request activity", t)
            requestActivitiesHandler.completeRequest(requestCode) { it.completeExceptionally(t) } // passes exception to deferred
            finish()
        }
    }

    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        requestActivitiesHandler.completeRequest(reqCode) {
            it.complete(UidRequestActivitiesHandler.ActivityResult(resultCode, data))
        }
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        requestActivitiesHandler.completeRequest(requestCode) {
            it.completeExceptionally(UidRequestActivitiesHandler.UserCancelled())
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the pending timeout so it cannot run after destruction; the completion below only
        // takes effect if nothing resolved the request earlier.
        handler.removeCallbacksAndMessages(null)

        requestActivitiesHandler.completeRequest(requestCode) {
            it.completeExceptionally(Exception("Didn't receive activity result"))
        }
    }

}
