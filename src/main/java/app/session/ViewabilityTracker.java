/*
 * Listens for foreground changes. On a switch from background to foreground, it records a new
 * last-visible time and, when sessionsActive is set, passes a copy of that time to every active
 * session publisher.
 */
package app.session;

import app.adsession.TrackedView;
import app.common.ObjectPool;

import java.util.Date;
import java.util.Objects;

public class ViewabilityTracker implements ActivityLifecycleTracker.StateListener {

    public static ViewabilityTracker instance = new ViewabilityTracker(new ActivityLifecycleTracker());
    public boolean foreground;
    public ActivityLifecycleTracker activityTracker;
    public boolean sessionsActive;
    public Date lastVisibleDate;
    public ObjectPool clock = new ObjectPool(6);

    public ViewabilityTracker(ActivityLifecycleTracker activityLifecycleTracker) {
        this.activityTracker = activityLifecycleTracker;
    }

    @Override
    public void onStateChanged(boolean isForegrounded) {
        // Only the background-to-foreground edge acts; repeated foreground reports change nothing.
        if (!this.foreground && isForegrounded) {
            Objects.requireNonNull(clock);
            Date now = new Date();
            Date date = this.lastVisibleDate;

            // The stored time only moves forward: if the clock went backwards, the old date is
            // kept and the publishers are not updated.
            if (date == null || now.after(date)) {
                this.lastVisibleDate = now;
                if (sessionsActive) {
                    for (TrackedView trackedView : SessionRegistry.INSTANCE.getActiveSessions()) {
                        Date date2 = this.lastVisibleDate;
                        // Each publisher gets its own clone, so none of them can change the shared
                        // date.
                        trackedView.publisher.setLastActivity(date2 != null ? (Date) date2.clone() : null);
                    }
                }
            }
        }

        // Recorded on every call so that the next edge can be detected.
        this.foreground = isForegrounded;
    }
}
