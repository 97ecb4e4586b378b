/*
 * Supplies the event name manual to the base NewsEventReporter.
 */
package talbevio;

import news.NewsEventReporter;

public class TalbeVioProvider extends NewsEventReporter {
    public TalbeVioProvider() {
    }

    @Override // news.NewsEventReporter
    public String getEventName() {
        return "manual";
    }
}
