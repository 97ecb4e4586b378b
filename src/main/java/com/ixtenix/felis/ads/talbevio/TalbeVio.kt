/*
 * Full-screen ad listener contract plus a nullable icon path.
 */
package com.ixtenix.felis.ads.talbevio

import com.ixtenix.felis.ads.FullScreenAdListener

interface TalbeVio : FullScreenAdListener {
    override suspend fun isEnabled() : Boolean
    val iconPath: String?
}
