package ads

/**
 * The ServiceLoader interface of the news ad service; it is app.ads.AdLoader under the name the
 * news code loads it by.
 */
typealias AdService = app.ads.AdLoader
