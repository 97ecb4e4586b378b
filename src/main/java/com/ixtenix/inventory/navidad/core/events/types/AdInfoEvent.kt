/*
 * Builds an info analytics event for an ad unit, with fixed event and group ids, the info type id
 * taken from the data, and the data serialized to JSON by the shared service.
 */
package com.ixtenix.inventory.navidad.core.events.types

import app.json.ServiceHolder
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventGroupIds
import com.ixtenix.inventory.navidad.core.events.AdEventIds
import java.io.IOException
import legislation.AdEvent

/**
 * The closing flag is true only for banner, interstitial, rewarded and auto-news units.
 */
class AdInfoEvent @Throws(IOException::class) constructor(
    units: AdUnits,
    adSelectorId: String?,
    requestId: Long,
    returnCode: String?,
    previousAdSelectorId: Long,
    data: AdInfoEventData
) : AdEvent(
    AdEventIds.Ad_INFO.id,
    AdEventGroupIds.NAVIDAD_INFO.id,
    units.id,
    adSelectorId,
    requestId,
    data.infoType.id,
    returnCode,
    ServiceHolder.service.toJson(AdInfoEventData::class.java, data),
    previousAdSelectorId,
    units.type.isAnyOf(AdTypes.BANNER, AdTypes.INTERSTITIAL, AdTypes.REWARDED, AdTypes.AUTO_NEWS)
)
