/*
 * Measures time across pauses on top of a java.util.Timer: schedule starts a one-shot
 * ScheduledTickTask, cancel pauses it, and updateElapsed adds running time to elapsedMillis only
 * while scheduled is true. The listener receives true when the task fires, or false when schedule
 * is given no time left.
 */
package app.timer;

import app.logging.LoggerProvider;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class PausableTimer {

    /**
     * Static, so thread names stay distinct, for example 'ads-0' and then 'ads-1'.
     */
    public static final AtomicInteger instanceCounter = new AtomicInteger(0);

    public Timer timer;
    public TimerTask task;

    public boolean scheduled;
    public long elapsedMillis;
    public long startTimeMillis;

    public TimerListener listener;

    public PausableTimer(TimerListener listener, String threadName) {
        this.listener = listener;
        timer = new Timer(threadName + "-" + instanceCounter.getAndIncrement());
    }

    public long timeLeft(long maxTimeMillis) {
        return maxTimeMillis - getElapsed();
    }

    public synchronized long getElapsed() {
        updateElapsed();

        LoggerProvider.getLogger();
        return elapsedMillis;
    }

    public synchronized void setElapsed(long elapsedMillis) {
        cancel();
        this.elapsedMillis = elapsedMillis;
        startTimeMillis = System.currentTimeMillis();
    }

    public void schedule(long timeLeftMillis, boolean keepCounters) {
        synchronized (this) {
            cancel();

            // A true keepCounters zeroes the elapsed total before scheduling.
            if (keepCounters) {
                synchronized (this) {
                    elapsedMillis = 0;
                    startTimeMillis = System.currentTimeMillis();
                    scheduled = false;
                }
            }

            // Zero or negative time reports false at once, on the caller's thread.
            if (timeLeftMillis <= 0) {
                listener.onTimerFinished(false);
                return;
            }

            if (!scheduled) {
                scheduled = true;
                startTimeMillis = System.currentTimeMillis();

                synchronized (this) {
                    // A fresh task is created each time, because a TimerTask cannot be scheduled
                    // twice.
                    task = new ScheduledTickTask(this);
                    timer.schedule(task, timeLeftMillis);
                }
            }
        }
    }

    public void cancel() {
        synchronized (this) {
            synchronized (this) {
                if (task != null) {
                    task.cancel();
                }
            }
            if (scheduled) {
                // Must come before scheduled is cleared, because updateElapsed counts only while
                // scheduled is true.
                updateElapsed();
                scheduled = false;
            }
        }
    }

    public final synchronized void updateElapsed() {
        if (scheduled) {
            long elapsedTime = elapsedMillis;
            // Example: 3000 ms stored plus 2000 ms running gives 5000; the start then moves to
            // now, so those 2000 ms are not counted again.
            long runningTime = System.currentTimeMillis() - startTimeMillis;
            elapsedMillis = elapsedTime + runningTime;
            startTimeMillis = System.currentTimeMillis();
        }
    }
}
