/*
 * Process-wide listener that starts or stops the ViewVisitor tick loop on foreground changes. It
 * also holds the latest device volume that VolumeObserver writes into it, along with the registry
 * used to reach the sessions.
 */
package app.session;

import android.os.Handler;

import app.HelperUtils;
import app.common.ObjectPool;
import app.visitor.ViewVisitor;
import app.volume.VolumeListener;
import app.volume.VolumeObserver;

import java.util.Objects;

public class AudioStateTracker implements ActivityLifecycleTracker.StateListener, VolumeListener  {

    public static AudioStateTracker instance;
    public final HelperUtils timer;
    public final ObjectPool clock;
    public SessionRegistry registry;
    public VolumeObserver volumeObserver;
    /**
     * Last volume written by VolumeObserver, as a fraction from 0 to 1.
     */
    public float volume = 0f;

    public AudioStateTracker(HelperUtils timer, ObjectPool clock) {
        this.timer = timer;
        this.clock = clock;
    }

    /**
     * Created on first call with new helper objects and reused on every later call.
     */
    public static AudioStateTracker getInstance() {
        if (instance == null) {
            ObjectPool clock = new ObjectPool(5);
            HelperUtils timer = new HelperUtils();
            instance = new AudioStateTracker(timer, clock);
        }
        return instance;
    }

    @Override
    public void onStateChanged(boolean isForegrounded) {
        if (isForegrounded) {
            // Going to the foreground starts the visitor again; going to the background cancels
            // its pending tick.
            ViewVisitor.visitor.start();
        } else {
            // Fails fast if no visitor exists; a null handler means there is no pending tick to
            // remove.
            Objects.requireNonNull(ViewVisitor.visitor);
            Handler handler = ViewVisitor.handler;
            if (handler != null) {
                handler.removeCallbacks(ViewVisitor.tickRunnable);
                // Clearing the shared handler after removing its callback leaves no handler behind
                // for the stopped tick.
                ViewVisitor.handler = null;
            }
        }
    }
}
