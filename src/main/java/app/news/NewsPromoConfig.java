/*
 * Empty NewsData subclass that NewsConfigFactory creates for type 0.
 */
package app.news;

import news.NewsData;

public class NewsPromoConfig extends NewsData {

}
