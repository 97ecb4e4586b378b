package app.ads.provider

/**
 * Splash ad of an outside provider: a full page proxy (initialize, present, show, destroy).
 */
interface AdAdapter2 : FullpageAdProviderProxy
