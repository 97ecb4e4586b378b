/*
 * Reads the app manifest's meta-data bundle through the first app context it can reach. That is
 * the renderer component's provider when the component is an OmAdSessionFactory, otherwise the
 * core component's context.
 */
package com.ixtenix.inventory.renderer.om

import android.content.pm.PackageManager
import android.os.Bundle
import app.renderer.OmAdSessionFactory
import app.renderer.RendererComponent

/**
 * The app's manifest meta-data, where the OM SDK identifier ("<partner>/<version>") is set under
 * "omsdk_v1_identifier". Before any component exists, or without meta-data, the bundle is empty,
 * so every key reads as its default.
 */
internal fun FLOW_CONFIG(): Bundle {
    // Before the first renderer load builds the renderer component, the app's core component
    // (built at process start) gives the context: OmSettings reads this when first constructed.
    val context = (RendererComponent.InstanceHolder.instance as? OmAdSessionFactory)?.contextProvider?.get()
        ?: app.di.AppComponent.component?.context
        ?: return Bundle()
    // GET_META_DATA is required, or metaData stays null; a manifest without meta-data also gives
    // null, hence the empty-bundle fallback.
    return context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle()
}
