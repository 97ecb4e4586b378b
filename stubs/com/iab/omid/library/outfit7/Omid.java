// Stand-in for the IAB Open Measurement SDK, partner build com.iab.omid.library.outfit7 (an AAR that IAB
// hands to partners; no registry serves it). Only the members the app calls, with the SDK's own checks;
// nothing is measured. The SDK's own trackers are in the first commit (app.session, app.volume, app.visitor):
// activate hands them the app's activities, screen and media volume, as the SDK does.
package com.iab.omid.library.outfit7;

import android.content.Context;

public final class Omid {

    private static boolean active;
    private static final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What the app told the SDK, oldest first (the stand-in measures nothing; a run or test reads this). */
    public static java.util.List<String> events() {
        return events;
    }

    public static void record(String event) {
        events.add(event);
    }

    private Omid() {
    }

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        if (!active) {
            Context appContext = context.getApplicationContext();
            app.session.ContextHolder.INSTANCE.context = appContext;
            app.session.AudioStateTracker audio = app.session.AudioStateTracker.getInstance();
            app.session.ForegroundTracker.INSTANCE.listener = audio;
            ((android.app.Application) appContext).registerActivityLifecycleCallbacks(app.session.ForegroundTracker.INSTANCE);
            app.session.ViewabilityTracker.instance.activityTracker.listener = app.session.ViewabilityTracker.instance;
            app.session.ViewabilityTracker.instance.activityTracker.notifyEnabled = true;
            ((android.app.Application) appContext).registerActivityLifecycleCallbacks(app.session.ViewabilityTracker.instance.activityTracker);
            audio.volumeObserver = new app.volume.VolumeObserver(new android.os.Handler(android.os.Looper.getMainLooper()), appContext, kotlinx.coroutines.GlobalScope.INSTANCE, audio);
            appContext.getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, audio.volumeObserver);
            android.content.IntentFilter screen = new android.content.IntentFilter(android.content.Intent.ACTION_SCREEN_OFF);
            screen.addAction(android.content.Intent.ACTION_SCREEN_ON);
            androidx.core.content.ContextCompat.registerReceiver(appContext, new app.session.ScreenReceiver(app.session.ScreenLockState.INSTANCE), screen, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        active = true;
        record("activate");
    }

    public static boolean isActive() {
        return active;
    }
}
