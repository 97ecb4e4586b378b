/*
 * Bundles a verification vendor key, URL and parameter string, each possibly null.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import java.net.URL

data class OMVerificationParameters(
    val vendorKey: String?,
    val url: URL?,
    val verificationParameters: String?
)
