/*
 * Robolectric test that the sign-in layer, reached through AuthenticationHolder, reports to every
 * kind of listener in turn. Failures are seen only through the error listener, successes through
 * the sign-in listener and sign-out through its own listener. All of them write into one list
 * guarded by a lock, because callbacks may arrive off the test thread, and the test compares the
 * whole ordered list at the end.
 */
package com.ixtenix.felis.authentication

import app.signin.SignInResult
import auth.AuthenticationInfo
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.authentication.core.AuthenticationCore
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's sign-in (AuthenticationHolder, which MainActivity's component hands out, over the store plugin
 * that ServiceLoader finds): every listener hears how each sign in ends, and of the sign out.
 */
@RunWith(RobolectricTestRunner::class)
class AuthenticationTest {

    @Test
    fun listenersHearFailedSignInsTheStoresPlayerAndTheSignOut() {
        startProcess()
        val events = mutableListOf<String>()
        // The activity only serves as the argument the sign-in calls take; it is built after the
        // process start so the component exists.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val authentication: Authentication = AuthenticationHolder
        authentication.addErrorListener { e -> synchronized(events) { events += "error ${e.type} ${e.errorCode}" } }
        authentication.addSignInListener(object : Authentication.SignInListener {
            override fun onSignInSuccess(result: SignInResult?) { synchronized(events) { events += "in ${result?.playerId}" } }
            override fun onSignInFailure(e: AuthenticationException?) {}
        })
        authentication.addSignOutListener { synchronized(events) { events += "out" } }

        // The store can't sign in automatically, and its sign-in screen comes back cancelled.
        authentication.automaticSignIn(activity)
        // Waiting for the first event before the manual sign-in keeps the two errors in a fixed
        // order.
        assertTrue(idleUntil { synchronized(events) { events.isNotEmpty() } })
        authentication.signIn(activity)
        assertTrue(idleUntil { synchronized(events) { events.size >= 2 } })
        assertEquals(listOf("error AUTOMATIC 1205", "error MANUAL 1201"), synchronized(events) { events.toList() })
        assertFalse(authentication.isSignedIn())

        // The store reports a player; signing out clears it.
        (AuthenticationHolder.getAuthentication() as AuthenticationCore).handleSignInSuccess(AuthenticationInfo("player-1"))
        assertEquals("player-1", authentication.getPlayerId())
        authentication.signOut(activity)
        assertFalse(authentication.isSignedIn())
        // The expected list shows that onSignInFailure adds nothing: each failure appears once, as
        // an error event.
        assertEquals(listOf("error AUTOMATIC 1205", "error MANUAL 1201", "in player-1", "out"), events)
    }
}
