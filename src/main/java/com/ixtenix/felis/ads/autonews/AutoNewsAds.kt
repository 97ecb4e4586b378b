/*
 * Full-screen ad listener for auto news, with a suspending enabled check.
 */
package com.ixtenix.felis.ads.autonews

import com.ixtenix.felis.ads.FullScreenAdListener

interface AutoNewsAds : FullScreenAdListener {
    override suspend fun isEnabled(): Boolean
}
