package app.volume;

/**
 * What a VolumeObserver reports the device's media volume to (AudioStateTracker, which passes it on
 * to the active OM sessions).
 */
public interface VolumeListener {
}
