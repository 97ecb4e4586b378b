/*
 * Reports the outcome of one ad-unit load at most once. scheduleSuccess and scheduleFailure both
 * set the dispatched flag, and only the first caller to set it queues a ResultDispatcher on the
 * executor. Loaders given the same AtomicBoolean share that single report.
 */
package app.ad.loader;

import adlisteners.AdUnitsVisibilityListener;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.concurrent.atomic.AtomicBoolean;

public class OnceLoader {
    public final AdUnits adUnits;
    public final long startTime;
    public final AdUnitsVisibilityListener listener;
    public AtomicBoolean dispatched;

    public OnceLoader(AdUnits adUnits, long startTime, AdUnitsVisibilityListener listener, AtomicBoolean dispatched) {
        this.adUnits = adUnits;
        this.startTime = startTime;
        this.listener = listener;
        this.dispatched = dispatched;
    }

    /** The ad unit, as the selectors' stop-condition report names it. */
    public AdUnits getAdSet() {
        return adUnits;
    }

    /** The selection's start time, as the selectors' stop-condition report names it. */
    public long getAdGroup() {
        return startTime;
    }

    public void scheduleSuccess(TaskExecutorService taskExecutorService) {
        // Without ad units or a listener, nothing is reported and the flag stays unset, so a
        // loader that shares the flag can still report later.
        if (adUnits == null || listener == null) {
            return;
        }
        if (!dispatched.getAndSet(true)) {
            taskExecutorService.execute(new ResultDispatcher(this, 0));
        }
    }

    public void scheduleFailure(TaskExecutorService taskExecutorService) {
        if (adUnits == null || listener == null) {
            return;
        }

        if (!dispatched.getAndSet(true)) {
            taskExecutorService.execute(new ResultDispatcher(this, 1));
        }
    }
}
