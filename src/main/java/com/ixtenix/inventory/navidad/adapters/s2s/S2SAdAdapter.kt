/*
 * Exposes one lazily resolved, possibly null creative location, computed only on its first read.
 */
package com.ixtenix.inventory.navidad.adapters.s2s

/**
 * A server-to-server ad adapter. [source] gives where its creative was stored on the device once
 * the winning bid was rendered (the TalbeVio unit shows it as its icon).
 */
interface S2SAdAdapter {
    val source: Lazy<String?>
}
