// Stand-in for the IAB Open Measurement SDK, partner build com.iab.omid.library.outfit7 (an AAR that IAB
// hands to partners; no registry serves it). Only the members the app calls, with the SDK's own checks;
// nothing is measured. The SDK's own trackers are in the first commit (app.session, app.volume, app.visitor):
// activate hands them the app's activities, screen and media volume, as the SDK does.
package com.iab.omid.library.outfit7;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import app.session.AudioStateTracker;
import app.session.ContextHolder;
import app.session.ForegroundTracker;
import app.session.ScreenLockState;
import app.session.ScreenReceiver;
import app.session.ViewabilityTracker;
import app.volume.VolumeObserver;
import kotlinx.coroutines.GlobalScope;

public final class Omid {

    private static boolean active;
    private static final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What the app told the SDK, oldest first (the stand-in measures nothing; a run or test reads this). */
    public static java.util.List<String> events() {
        return events;
    }

    /**
     * The methods events() and record() exist only in this stub; the OM SDK's Omid class has
     * neither and keeps no event log.
     */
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
            ContextHolder.INSTANCE.context = appContext;
            AudioStateTracker audio = AudioStateTracker.getInstance();
            ForegroundTracker.INSTANCE.listener = audio;
            ((Application) appContext).registerActivityLifecycleCallbacks(ForegroundTracker.INSTANCE);
            ViewabilityTracker.instance.activityTracker.listener = ViewabilityTracker.instance;
            ViewabilityTracker.instance.activityTracker.notifyEnabled = true;
            ((Application) appContext).registerActivityLifecycleCallbacks(ViewabilityTracker.instance.activityTracker);
            audio.volumeObserver = new VolumeObserver(new Handler(Looper.getMainLooper()), appContext, GlobalScope.INSTANCE, audio);
            appContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, audio.volumeObserver);
            IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            screen.addAction(Intent.ACTION_SCREEN_ON);
            ContextCompat.registerReceiver(appContext, new ScreenReceiver(ScreenLockState.INSTANCE), screen, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        active = true;
        record("activate");
    }

    public static boolean isActive() {
        return active;
    }
}
