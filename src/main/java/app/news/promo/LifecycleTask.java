package app.news.promo;

/**
 * Start and stop are idempotent: show and onStop run only when running actually changes; hide is
 * stop under the name the news plugin uses.
 */
public abstract class LifecycleTask {
    public boolean running;

    public abstract void show();

    public abstract void onStop();

    public abstract boolean isFinished();

    public LifecycleTask() {
        running = false;
    }

    public void start() {
        if (running) {
            return;
        }

        show();

        running = true;
    }

    public void stop() {
        if (!running) {
            return;
        }

        onStop();

        running = false;
    }

    public void hide() {
        stop();
    }

    /**
     * @return true if the underlying work is finished
     */
    public boolean update() {
        // A stopped task never reports finished, even when isFinished would return true.
        if (!running) {
            return false;
        }

        boolean isFinished = isFinished();

        return isFinished;
    }
}
