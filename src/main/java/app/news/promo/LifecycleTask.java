package app.news.promo;

/**
 * Start and stop are idempotent: onStart and onStop run only when m_running actually changes.
 */
public abstract class LifecycleTask {
    public boolean m_running;

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean isFinished();

    public LifecycleTask() {
        m_running = false;
    }

    public void start() {
        if (m_running) {
            return;
        }

        onStart();

        m_running = true;
    }

    public void stop() {
        if (!m_running) {
            return;
        }

        onStop();

        m_running = false;
    }

    /**
     * @return true if the underlying work is finished
     */
    public boolean update() {
        // A stopped task never reports finished, even when isFinished would return true.
        if (!m_running) {
            return false;
        }

        boolean isFinished = isFinished();

        return isFinished;
    }
}
