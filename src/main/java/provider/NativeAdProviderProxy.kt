package provider

import app.ads.provider.AdInstance

/**
 * Native ad of an outside provider: initialized, loaded and presented through [AdInstance], freed
 * with destroy.
 */
interface NativeAdProviderProxy : AdInstance
