/*
 * One-shot task created by PausableTimer.schedule: it adds the final run time to the owner's
 * total, clears scheduled, then reports completion as true.
 */
package app.timer;


import java.util.TimerTask;

public class ScheduledTickTask extends TimerTask {

    public final PausableTimer owner;

    public ScheduledTickTask(final PausableTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateElapsed();
        owner.scheduled = false;
        owner.listener.onTimerFinished(true);
    }
}
