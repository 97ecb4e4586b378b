/*
 * A single-method interface, so a Java lambda can implement it.
 */
package app.timer;

/**
 * Told when a PausableTimer's time is up: true when its scheduled task ran, false when it was
 * scheduled with no time left.
 */
public interface TimerListener {
    void onTimerFinished(boolean scheduled);
}
