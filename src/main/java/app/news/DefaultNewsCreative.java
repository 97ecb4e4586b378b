/*
 * Subclass of NewsCreativeData that adds no fields or behaviour.
 */
package app.news;

import news.NewsCreativeData;

public class DefaultNewsCreative extends NewsCreativeData{

}
