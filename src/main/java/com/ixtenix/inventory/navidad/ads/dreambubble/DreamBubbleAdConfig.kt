package com.ixtenix.inventory.navidad.ads.dreambubble

import adcontainer.BaseAdContainerView
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.util.Pair
import com.ixtenix.inventory.navidad.ads.mrec.MrecAdAdapter

class DreamBubbleAdConfig(context: Context?) :
	BaseAdContainerView<MrecAdAdapter>(
		context
	) {

	/**
	 * A zero label size means the label takes no space.
	 */
	override fun getAdLabelSize(): Pair<Int, Int> =
		Pair(0, 0)

	/**
	 * The ad fills its parent in both width and height.
	 */
	override fun getAdSize(): Pair<Int, Int> =
		Pair(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

	// The ad keeps the container's default layout.
	override fun configureAd(adAdapter: MrecAdAdapter, internalAdView: RelativeLayout) {
	}

	// The label has no size, so it needs no layout.
	override fun configureAdLabel(adAdapter: MrecAdAdapter, internalAdView: FrameLayout) {
	}
}
