package provider

import app.ads.provider.FullpageAdProviderProxy

/**
 * Native ad of an outside provider: initialized, loaded and presented through its [AdInstance]
 * part, then rendered over the activity (show); freed with destroy.
 */
interface NativeAdProviderProxy : FullpageAdProviderProxy
