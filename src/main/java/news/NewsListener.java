package news;

import app.data.Payload;

/**
 * News events callback.
 */
public interface NewsListener {

    /**
     * Called when the news of the given manager are closed.
     */
    void onNewsClosed(NewsManager manager);

    /**
     * Called when a news action should be handled.
     * @param data     News data.
     * @param creative News creative.
     */
    void onNewsAction(NewsInteractionHandler controller, Payload data, DefaultNewsCreative creative);
}
