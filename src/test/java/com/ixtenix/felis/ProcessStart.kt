/*
 * Helpers that rebuild an app process start for each Robolectric test and then wait on its
 * asynchronous results. startProcess() runs the manifest's content providers the way the platform
 * would. idleUntil() alternates idling the main looper with short sleeps, so that both posted
 * main-thread work and real background threads move forward. sent() and sentIntent() use the same
 * kind of polling to collect engine messages and the intent behind a chooser.
 */
package com.ixtenix.felis

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import app.di.AppComponent
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The process start that Android runs before any activity: the manifest's content providers,
 * highest initOrder first (FelisInitProvider builds the core component). Robolectric 4.18 leaves
 * that to the test. Each test is a new process, so the core component of an earlier test is
 * dropped first.
 */
fun startProcess() {
    AppComponent.component = null
    val app = RuntimeEnvironment.getApplication()
    // GET_PROVIDERS fills info.providers, and GET_META_DATA brings each provider's meta-data
    // along, since the whole ProviderInfo is passed to create().
    val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
    // The sort is stable, so providers with equal initOrder keep manifest order: for initOrder
    // 100, 0, 0 the 100 one runs first, then the other two as listed.
    info.providers.sortedByDescending { it.initOrder }.forEach { provider ->
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
    }
    // On Android an uncaught exception ends the process (the crash reporter that the start registered, Bugly,
    // reports it and ends it); the test JVM has to live on, so a handler that prints takes their place.
    Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}: $e") }
}

/**
 * Idles the main looper until [done] holds, for at most 10 s (background work runs on real
 * threads); returns whether it holds.
 */
fun idleUntil(done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        // done is checked before the deadline, so a condition that already holds returns true at
        // once, and the last look comes just after a final idle.
        if (System.currentTimeMillis() >= deadline) return false
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    return true
}

/** The payloads of the engine messages [method] sent to NativeInterface, once there is one. */
fun sent(method: String): List<String> {
    // The wait's result is ignored: if no matching message arrives within 10 s, an empty list
    // comes back and the caller's own assertion fails.
    idleUntil { UnityPlayer.sentMessages().any { it.method == method } }
    // Messages build up until UnityPlayer.clearSentMessages(), so this also returns every earlier
    // matching one; any of them aimed at another game object fails the test.
    return UnityPlayer.sentMessages().filter { it.method == method }.map { assertEquals("NativeInterface", it.gameObject); it.payload }
}

/** The send intent inside the chooser(s) the activity started, waiting for it up to 10 s. */
fun sentIntent(activity: Activity): Intent {
    val deadline = System.currentTimeMillis() + 10_000
    var started: Intent? = null
    while (started == null && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity hands out each started intent once, in start order, so a later call
        // sees the next one.
        started = shadowOf(activity).nextStartedActivity
        if (started == null) Thread.sleep(10)
    }
    assertNotNull(started)
    var intent = started!!
    assertEquals(Intent.ACTION_CHOOSER, intent.action)
    // A chooser wrapped inside a chooser is unwrapped too: chooser(chooser(ACTION_SEND)) returns
    // the ACTION_SEND intent. A chooser with no EXTRA_INTENT throws at the !!.
    while (intent.action == Intent.ACTION_CHOOSER) {
        @Suppress("DEPRECATION")
        intent = intent.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }
    return intent
}
