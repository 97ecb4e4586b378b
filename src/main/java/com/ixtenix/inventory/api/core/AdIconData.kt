/*
 * Keep-annotated data holder for an ad's mutable id, icon URL and name.
 */
package com.ixtenix.inventory.api.core

import androidx.annotation.Keep

@Keep
data class AdIconData(var adId: String, val iconUrl: String, val name: String)
