package com.ixtenix.inventory.navidad.adapters.external

import app.ads.selection.AdapterFilterFactory
import com.ixtenix.inventory.navidad.AppServices

/**
 * The external-SDK adapter factory under the name the ad component injects it by: an
 * [ExternalAdapterFactory] over the app-registered AdFactory proxies.
 */
class ExternalAdAdapterFactory(appServices: AppServices, filterFactory: AdapterFilterFactory) :
    ExternalAdapterFactory(appServices, filterFactory)
