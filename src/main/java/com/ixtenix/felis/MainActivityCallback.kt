/*
 * Bundles unrelated one-argument callbacks into one Function1 class: the captured first and second
 * values and the argument obj are cast according to kind. The cases cover a video-close message to
 * the engine, four billing outcomes sent to a PurchaseUpdateListener, starting an analytics batch
 * send as a coroutine, showing ad results in a DataFragment, building offline and template
 * banners, and showing a renderer close button. Values that don't match the kind fail with
 * ClassCastException at the first cast.
 */
package com.ixtenix.felis

import errors.LoadError
import app.ads.provider.ProxyCallback
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import kotlin.jvm.functions.Function1 as l_2
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.BillingResult
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.PurchaseUpdate
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDaoImpl
import com.ixtenix.felis.ui.DataFragment
import com.ixtenix.felis.ui.UiState
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.navidad.adapters.offline.OfflineBannerAdapter
import com.ixtenix.inventory.navidad.adapters.xiaomi.XiaomiTemplateBannerAdapter
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererContent
import com.xiaomi.ad.mediation.template.MMTemplateAd
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref.BooleanRef
import logging.LogMarkers
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import mapper.toApiPurchase
import mapper.toSnapshot
import util.TextUtil

class MainActivityCallback(
    val first: Any,
    val second: Any,
    val kind: Int
) : l_2<Any?, Any?> {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(obj: Any?): Any? {
		return when (kind) {
			0 -> {
				val placementId = first as String
				val activity = second as MainActivity
				val adUnitId = obj as String?

				if (TextUtil.isValid(placementId)) {
					activity.getUnityMessenger().sendMessage(
						"NativeInterface",
						"_OnFullscreenVideoClose", adUnitId ?: ""
					)
				}
				Unit
			}
			1 -> {
				val product = first as InAppProduct
				val purchase = second as Purchase
				val callback = obj as Billing.PurchaseUpdateListener
				callback.onPurchaseUpdate(
					PurchaseUpdate.Purchased(product, purchase, false)
				)
			}
			2 -> {
				val product = first as InAppProductDetails
				val purchase = second as Purchase
				val callback = obj as Billing.PurchaseUpdateListener
				callback.onPurchaseUpdate(
					PurchaseUpdate.Pending(toSnapshot(product, null), purchase)
				)
			}
			3 -> {
				val product = first as InAppProduct
				val failReason = second as BillingResult
				val callback = obj as Billing.PurchaseUpdateListener
				callback.onPurchaseUpdate(
					PurchaseUpdate.Failed(product, failReason)
				)
			}
			4 -> {
				val product = first as InAppProductDetails
				val purchaseEntity = second as com.ixtenix.felis.billing.core.database.Purchase
				val callback = obj as Billing.PurchaseUpdateListener

				val domainPurchase = toSnapshot(product, purchaseEntity)
				val billingPurchase = purchaseEntity.toApiPurchase()
				callback.onPurchaseUpdate(
					PurchaseUpdate.Purchased(domainPurchase, billingPurchase, false)
				)
			}
			5 -> {
				val dao = first as O7AnalyticsEventsDaoImpl
				val request = second as l_2<Any?, Any?>
				val continuation = obj as Continuation<Unit>
				val fetchFunction = request as suspend () -> List<Int>
				// Returns the batch result directly, or the suspension marker when sending
				// suspends, in which case the given continuation is resumed later.
				suspend { dao.sendEventsBatch(fetchFunction) }.startCoroutineUninterceptedOrReturn(continuation)
			}
			6 -> {
				val dataFragment = first as DataFragment
				// Shared across invocations: once any data has been shown, later errors leave the
				// content visible instead of switching to the error view.
				val contentShown = second as BooleanRef
				val result = obj as UiState.AdsResult

				if (result.isLoading) {
					dataFragment.setLoading(true)
				} else {
					dataFragment.setLoading(false)
					val data = result.data
					if (data != null) {
						dataFragment.showData(data)
						contentShown.element = true
					} else if (result.error != null && !contentShown.element) {
						LogMarkers.marker()
						val contentView = dataFragment.contentView
						if (contentView != null) {
							contentView.visibility = View.GONE
						}
						val binding = dataFragment.binding
						if (binding != null) {
							binding.loadingLayout.loadingIndicator.visibility = View.GONE
							binding.errorView.visibility = View.VISIBLE
						}
					}
				}
				Unit
			}
			7 -> {
				val adapter = first as OfflineBannerAdapter
				val activity = second as Activity
				val bitmap = obj as Bitmap?

				if (bitmap == null) {
					adapter.onLoadFailed(LoadError(AdAdapterLoadErrors.OTHER, "Provided offline Banner Bitmap is null"))
				} else {
					val bannerView = ImageView(activity)
					adapter.bannerView = bannerView
					bannerView.scaleType = ImageView.ScaleType.CENTER_CROP
					val density = activity.resources.displayMetrics.density
					// The banner measures 320 by 50 density-independent pixels; at density 2.0
					// that is 640 by 100 physical pixels.
					val width = (320.0f * density).toInt()
					val height = (density * 50.0f).toInt()

					val params = RelativeLayout.LayoutParams(width, height)
					bannerView.layoutParams = params

					bannerView.setOnClickListener(androidx.navigation.c_2(adapter, 5))

					bannerView.setImageBitmap(bitmap)
					bannerView.invalidate()

					// Loaded is reported only after the view, its size and its bitmap are all set.
					adapter.onLoaded()
				}
				Unit
			}
			8 -> {
				val adapter = first as XiaomiTemplateBannerAdapter
				val callback = second as ProxyCallback
				val template = obj as MMTemplateAd
				// The template is stored on the adapter before onLoad fires, so code reacting to
				// the load can read it.
				adapter.templateAd = template
				callback.onLoad()
			}
			else -> {
				val renderer = first as RendererContent
				val activity = second as FullscreenRendererActivity

				val duration = renderer.settings.showCloseButtonAfter
				// With no close-button delay in the renderer settings, this callback leaves the
				// close button hidden.
				if (duration != null) {
					activity.showCloseButton(duration, null)
				}
				Unit
			}
		}
	}
}
