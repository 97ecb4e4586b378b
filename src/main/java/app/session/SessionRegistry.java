/*
 * Process-wide store of ad session views, with one list of all sessions and one of active
 * sessions, both handed out as read-only views.
 */
package app.session;

import app.adsession.TrackedView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SessionRegistry {
    public static SessionRegistry INSTANCE = new SessionRegistry();
    public final ArrayList<TrackedView> allSessions = new ArrayList<>();
    public final ArrayList<TrackedView> activeSessions = new ArrayList<>();

    public Collection<TrackedView> getActiveSessions() {
        // The wrapper is a live view, so later list changes show through, and changing a list
        // while a caller iterates over it can throw ConcurrentModificationException.
        return Collections.unmodifiableCollection(activeSessions);
    }

    public Collection<TrackedView> getAllSessions() {
        return Collections.unmodifiableCollection(allSessions);
    }

    public boolean hasActiveSessions() {
        return activeSessions.size() > 0;
    }
}
