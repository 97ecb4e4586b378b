/*
 * A mutable record of the plugin's on-screen manual news, with public fields read and written
 * directly.
 */
package news;

import app.data.Payload;

/**
 * The manual news the plugin has on screen: active from the moment its view is attached
 * (TopNewsPage) until the page finishes (HideablePromo), with the request it shows.
 */
public class NewsSession {
    public boolean active;
    public Payload current;
}
