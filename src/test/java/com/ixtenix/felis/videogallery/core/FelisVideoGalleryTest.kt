/*
 * Starts MainActivity and waits until its video gallery availability has been delivered, then
 * expects false.
 */
package com.ixtenix.felis.videogallery.core

import android.os.Looper
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The video gallery's availability, as MainActivity's listener receives it. */
@RunWith(RobolectricTestRunner::class)
class FelisVideoGalleryTest {

    @Before
    fun start() = startProcess()

    @Test
    fun withoutAnUpgradeUrlInTheConfigTheGalleryIsReportedUnavailable() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // videoGalleryAvailable stays null until the listener is called, so null means no answer
        // yet.
        idleUntil { activity.videoGalleryAvailable != null }
        assertEquals(false, activity.videoGalleryAvailable)
    }
}
