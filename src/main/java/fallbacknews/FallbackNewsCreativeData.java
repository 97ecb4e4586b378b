package fallbacknews;

import news.NewsCreativeData;

/**
 * Creative data of news that is neither auto nor manual (TalbeVio) news.
 */
public class FallbackNewsCreativeData extends NewsCreativeData {
}
