/*
 * Supplies the dream bubble MREC view from its adapter and binds the presenter to a host
 * ViewGroup. It creates a DreamBubbleAdConfig container once and keeps it across later attaches.
 */
package com.ixtenix.inventory.navidad.ads.dreambubble

import adcontainer.AdContainerPresenter
import ads.mediation.AdapterListener
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ixtenix.inventory.navidad.ads.mrec.MrecAdAdapter

class DreamBubbleAdPresenter : AdContainerPresenter<MrecAdAdapter>() {

	override fun getProviderAdView(
		adAdapter: MrecAdAdapter,
		adAdapterShowCallback: AdapterListener,
	): View {
		return adAdapter.createView(adAdapterShowCallback)
	}

    override fun attach(
	    activity: Activity?,
	    appAdContainer: ViewGroup?,
	) {
        if(appAdContainer == null)
        {
            throw (IllegalArgumentException("appAdContainer must not be null!"))
        }

        // The previous host is emptied before it is replaced, so attaching the same container
        // again clears it too.
        parentView?.removeAllViews()
        parentView = appAdContainer

        if (containerView == null)
        {
            containerView = DreamBubbleAdConfig(activity)
        }
    }

}
