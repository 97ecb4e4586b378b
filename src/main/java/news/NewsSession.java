package news;

/**
 * The plugin's state of the open manual news: whether it is active and the entry it currently
 * shows. TopNewsPage (HideablePromo.isFinished) marks it inactive and clears the entry when the
 * news is finished.
 */
public class NewsSession {
    public boolean active;
    public Object current;
}
