package provider

import app.ads.provider.AdInstance

/**
 * MREC ad of an outside provider: initialized, loaded and presented through [AdInstance], freed
 * with destroy.
 */
interface MrecAdProviderProxy : AdInstance
