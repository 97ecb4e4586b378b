/*
 * Checks that a permission requester asks Android through the activity and reports each answer to
 * its listener. The microphone is requested twice in a loop, answered first with a denial and then
 * with a grant. Each pass waits for a new system request, replays the answer through
 * dispatchRequestPermissionsResult, and waits until the listener holds one more result. Results
 * accumulate across passes, so the count awaited is 1 after the denial and 2 after the grant, and
 * only the last entry is compared.
 */
package com.ixtenix.felis.permissions

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.permissions.PermissionRequester.PermissionRequest
import com.ixtenix.felis.permissions.PermissionRequester.PermissionResult
import com.ixtenix.felis.startProcess
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** A requester from the app's permission component, on MainActivity and its navigation. */
@RunWith(RobolectricTestRunner::class)
class PermissionRequesterImplTest {

    @Before
    fun start() = startProcess()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls the looper every 10 ms for up to 10 s until the list reaches count. It returns
     * silently on timeout, leaving the assertion after it to fail.
     */
    private fun awaitResults(results: List<PermissionResult>, count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (results.size < count && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theSystemIsAskedThroughNavigationAndItsGrantOrDenialIsReported() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val results = mutableListOf<PermissionResult>()
        val requester = PermissionsHolder.component.getRequesterFactory().create(activity.lifecycleScope, "test")
        requester.attach(activity, object : PermissionRequester.PermissionListener {
            override fun onResult(result: PermissionResult) { results += result }
        })
        val request = PermissionRequest(Permission.MICROPHONE, showDialog = false, unlimited = true, offerSettings = false)

        // After a denial the system would still ask again.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        // The system request seen on the previous pass. It is compared by identity, so a new
        // request is told apart from the old one.
        var previous: Any? = null
        // Each pair is the answer to give and the PermissionState expected back. A denial while
        // the rationale flag is set gives AVAILABLE_TO_REQUEST, and a grant gives GRANTED.
        for ((grant, state) in listOf(false to PermissionState.AVAILABLE_TO_REQUEST, true to PermissionState.GRANTED)) {
            requester.requestPermission(request, 1)
            val deadline = System.currentTimeMillis() + 10_000
            // Waits until the activity holds a request object different from the previous pass's,
            // so the second pass does not answer the first request again.
            while (shadowOf(activity).lastRequestedPermission === previous && System.currentTimeMillis() < deadline) {
                idle()
                Thread.sleep(10)
            }
            val asked = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
            // Remembered so the next pass waits for a fresh request.
            previous = asked
            // The grant is also recorded on the application, so later permission checks see it and
            // not only the result Intent.
            if (grant) shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
            val code = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // The system's answer, as Android delivers it (this also ends the activity's request).
            val answer = Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(code))
            // The request code taken from the captured request routes the answer back to it.
            ReflectionHelpers.callInstanceMethod<Unit>(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(Int::class.javaPrimitiveType, asked.requestCode), ClassParameter.from(Intent::class.java, answer))
            // Results build up across passes: one after the denial, two after the grant.
            awaitResults(results, if (grant) 2 else 1)
            // isInitialRequest is expected to be true on both passes.
            assertEquals(PermissionResult(Permission.MICROPHONE, state, isInitialRequest = true), results.last())
        }
    }
}
