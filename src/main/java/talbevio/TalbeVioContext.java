/*
 * Payload subtype that adds the open and last-shown counters and the button preparer;
 * TalbeVioPolicy casts every Payload it handles to this type to reach them.
 */
package talbevio;

import app.data.Payload;

import news.NewsData;
import news.NewsPreparer;

/**
 * Holds the counters that TalbeVioPolicy updates and saves to preferences.
 */
public class TalbeVioContext extends Payload {
    /**
     * Zero makes findNextCreative start from the first creative.
     */
    public int lastShownPosition;
    public int openCount;
    public TalbeVioButtonsPreparer preparer;

    public TalbeVioContext(NewsData data, NewsPreparer parent, TalbeVioButtonsPreparer queue) {
        super(data, parent);
        this.preparer = queue;
    }

    @Override
    public String toString() {
        return String.format("[TalbeVioContext: OpenCount=%d, LastNextShownCreativePosition=%d, Data=%s]", Integer.valueOf(this.openCount), Integer.valueOf(this.lastShownPosition), (NewsData) this.data);
    }
}
