/*
 * Bridges a suspending caller and an Android activity result. Each call assigns a request code,
 * parks a CompletableDeferred under it and launches UidRequestActivity carrying the target intent
 * and that code. It then suspends until the activity completes the deferred through
 * completeRequest or the timeout expires. The activity side removes the entry and resolves it with
 * a result or an exception. completeRequest ignores codes with no pending entry, so only the first
 * completion of a request takes effect.
 */
package com.ixtenix.felis.core.info.uid.provider

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import app.debug.LogFormats
import markers.getUidMarker
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

class UidRequestActivitiesHandler {

    private val logger = LogFormats.getLogger()

    private var requestCode: Int = 0
    private val pendingRequests = SparseArray<CompletableDeferred<ActivityResult>>()

    suspend fun startActivityForResult(context: Context, requestActivityBuilder: Intent): ActivityResult = coroutineScope {
        // Codes start at 1, and when the counter reaches Int.MAX_VALUE it wraps back to 1, so 0,
        // Int.MAX_VALUE and the activity's -1 sentinel are never handed out.
        requestCode++
        if (requestCode == Int.MAX_VALUE) requestCode = 1

        val deferred = CompletableDeferred<ActivityResult>()
        pendingRequests.put(requestCode, deferred)

        val activityIntent = Intent(context, UidRequestActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(UidRequestActivity.ARG_INTENT, requestActivityBuilder)
            putExtra(UidRequestActivity.ARG_REQ_CODE, requestCode)
        }

        context.startActivity(activityIntent)

        withTimeoutOrNull(UidRequestActivity.REQUEST_TIMEOUT) { deferred.await() }
            ?: run {
                logger.debug(getUidMarker(), "Timeout error for activity, req code=$requestCode")
                throw ResultTimeoutException()
            }
    }

    fun completeRequest(requestCode: Int, block: (CompletableDeferred<ActivityResult>) -> Unit) {
        val deferred = pendingRequests[requestCode]

        if (deferred != null) {
            logger.debug(getUidMarker(), "completing deferred for requestCode=$requestCode")
            pendingRequests.remove(requestCode)
            block(deferred)
        }
    }

    class ActivityResult(val resultCode: Int, val data: Intent?)

    class UserCancelled : Exception("Activity cancelled by user")
    class ResultTimeoutException : Exception("Timeout while waiting for activity result")
}
