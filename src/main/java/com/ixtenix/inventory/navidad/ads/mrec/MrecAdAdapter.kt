/*
 * Contract for adapters that build an MREC ad view and later release it.
 */
package com.ixtenix.inventory.navidad.ads.mrec

import android.view.View
import ads.mediation.AdapterListener
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter

interface MrecAdAdapter : AdAdapter {

    fun createView(mrecAdProviderListener: AdapterListener): View

    fun destroy()
}
