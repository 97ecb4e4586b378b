/*
 * Maps by one equality test: only MMAdError.LOAD_NO_AD becomes NO_FILL, and any other integer,
 * known or not, becomes OTHER, so the SDK's own code is not kept.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.xiaomi.ad.mediation.MMAdError

/**
 * Turns a Xiaomi SDK error code into the adapters' load error: the SDK's "no ad" code is a no
 * fill, any other code an error of the SDK's own.
 */
object XiaomiErrorCode {
    fun fetchAdaptersErrorCode(errorCode: Int): AdAdapterLoadErrors =
        if (errorCode == MMAdError.LOAD_NO_AD) AdAdapterLoadErrors.NO_FILL else AdAdapterLoadErrors.OTHER
}
