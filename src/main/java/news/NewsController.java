/*
 * A news manager reads the two managers and the listener through the ManagerCallback it was
 * started with, then reports readiness and the manual news state to that listener.
 */
package news;

/**
 * What a news manager reads when its readiness changes: the manager whose readiness is reported,
 * the manual (TalbeVio) manager whose state is reported as JSON, and the listener told of both.
 */
public interface NewsController {

    NewsManager getNewsManager();

    NewsManager getTalbeVioManager();

    Listener getListener();

    /**
     * Told of readiness and of the manual news state (a JSON object with "ready" and, when the
     * data has placement policies, "placements").
     */
    interface Listener {
        void onReadyChanged(boolean ready);

        /**
         * The state arrives as a JSON string, not a parsed object.
         */
        void onTalbeVioStateChanged(String state);
    }

    /**
     * The callback a news manager is started with; NewsManager.notifyReady casts it to this.
     */
    interface ManagerCallback extends NewsCallback {
        NewsController getController();
    }
}
