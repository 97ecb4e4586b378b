/*
 * Two SLF4J markers, each created once when its object loads. @JvmField exposes each as a static
 * field, so Java reads ProviderLog.tag directly.
 */
package com.ixtenix.felis.core

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** The log tag of FelisInitProvider; its breadcrumbs are named after it. */
object ProviderLog {

    @JvmField
    val tag: Marker = MarkerFactory.getMarker("FelisInitProvider")
}

/** The log tag of FelisRebootReceiver; its breadcrumbs are named after it. */
object RebootReceiverLog {

    @JvmField
    val tag: Marker = MarkerFactory.getMarker("FelisRebootReceiver")
}
