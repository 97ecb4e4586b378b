/*
 * Checks the game center binding over RecordingGames, which the app loads as its games service.
 * Calls made before sign-in must not reach the service, and calls made after sign-in must reach it
 * in order. A callback that reports the player as unauthorized must produce a cancelled-dialog
 * message to the engine. The recorder's static lists are cleared before each test because they
 * outlive test instances.
 */
package com.ixtenix.engine.gamecenter

import android.os.Looper
import auth.AuthenticationInfo
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.authentication.AuthenticationHolder
import com.ixtenix.felis.authentication.core.AuthenticationCore
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The game center binding, called as the engine calls it (MainActivity's field), over the games
 * service the app finds (a recording one here) behind the store sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class FelisGameCenterBindingTest {

    private lateinit var activity: MainActivity

    @Before
    fun start() {
        RecordingGames.calls.clear()
        RecordingGames.callbacks.clear()
        startProcess()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UnityPlayer.clearSentMessages()
    }

    @Test
    fun writesWaitForTheStoreSignInAndOnceSignedInTheEngineReachesAchievementsAndLeaderboards() {
        val gameCenter = activity.gameCenterBinding
        assertTrue(gameCenter.isAvailable())
        gameCenter.unlockAchievement("first_win")
        // The sleep and idle give any queued write time to arrive, so an empty list shows that
        // nothing reached the games service before sign-in.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), RecordingGames.calls)

        (AuthenticationHolder.getAuthentication() as AuthenticationCore).handleSignInSuccess(AuthenticationInfo("player-1"))
        gameCenter.unlockAchievement("first_win")
        gameCenter.submitGameScore("island", 42)
        gameCenter.openAchievements()
        gameCenter.openLeaderboard("island")
        // The four calls arrive through background work, so the test waits for all of them before
        // checking their order.
        assertTrue(idleUntil { RecordingGames.calls.size == 4 })
        assertEquals(listOf("unlock first_win", "score island 42", "achievements", "scores island"), RecordingGames.calls)

        // The games service finds the player unauthorized: the engine hears the dialog was cancelled.
        RecordingGames.callbacks.first().onUnauthorized()
        // The first callback is the achievements listener, the first one registered; exactly one
        // cancellation with an empty payload must follow.
        assertEquals(listOf("NativeInterface" to ""), UnityPlayer.sentMessages().filter { it.method == "_NativeDialogCancelled" }.map { it.gameObject to it.payload })
    }
}
