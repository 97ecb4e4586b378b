/*
 * Watches for content changes and recomputes the media volume as a fraction. When the new value
 * differs from the last one, it stores it in the listener and pushes it to every active session
 * publisher. The listener must be an AudioStateTracker, because dispatchVolume casts it.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import app.adsession.TrackedView;
import app.session.AudioStateTracker;
import app.session.SessionRegistry;

import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;

public final class VolumeObserver extends ContentObserver {
    public final AudioManager audioManager;
    public final CoroutineScope scope;
    public final VolumeListener listener;
    public final Context context;
    /**
     * Last dispatched volume; it starts at 0, so a first change that reads as silence does not
     * dispatch.
     */
    public float volume;

    public VolumeObserver(Handler handler, Context context, CoroutineScope scope, VolumeListener listener) {
        super(handler);
        this.context = context;
        // "audio" is the Context.AUDIO_SERVICE name.
        this.audioManager = (AudioManager) context.getSystemService("audio");
        this.scope = scope;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float newVolume = currentVolume();
        if (newVolume != volume) {
            volume = newVolume;
            dispatchVolume();
        }
    }

    public final float currentVolume() {
        // Stream 3 is AudioManager.STREAM_MUSIC, the media stream.
        int current = audioManager.getStreamVolume(3);
        int max = audioManager.getStreamMaxVolume(3);
        Objects.requireNonNull(scope);
        // The result is 0 when either max or current is 0; otherwise it is current divided by max,
        // capped at 1. Example: 7 of 15 gives about 0.467.
        float volume = 0.0f;
        if (max > 0 && current > 0) {
            volume = (float) current / (float) max;
            if (volume > 1.0f) {
                volume = 1.0f;
            }
        }
        return volume;
    }

    public final void dispatchVolume() {
        VolumeListener listener = this.listener;
        float volume = this.volume;
        // The cast throws ClassCastException for any listener that is not an AudioStateTracker.
        AudioStateTracker tracker = (AudioStateTracker) listener;
        tracker.volume = volume;
        // The registry is attached on the first dispatch, falling back to the shared
        // SessionRegistry.
        if (tracker.registry == null) {
            tracker.registry = SessionRegistry.INSTANCE;
        }
        for (TrackedView visitor : tracker.registry.getActiveSessions()) {
            visitor.publisher.setDeviceVolume(volume);
        }
    }
}
