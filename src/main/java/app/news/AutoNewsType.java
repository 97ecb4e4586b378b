/*
 * Supplies 'auto' as the event name for news event reporting.
 */
package app.news;

import news.NewsEventReporter;

public class AutoNewsType extends NewsEventReporter {

    @Override
    public String getEventName() {
        return "auto";
    }
}
