/*
 * Supplies MainActivity's creation work as a deferred action: kind 0 forwards to
 * MainActivity.runCreateSection with the saved bundle, and any other kind runs the native setup.
 * That setup times dependency injection through the performance tracker, wires the main view,
 * navigation, bindings and session tracking, hooks a MainActivityAction of kind 9 to the end of
 * the starting flow, loads the optional AdLoadListener service and starts the banner safe-area
 * setup on the lifecycle scope.
 */
package com.ixtenix.felis

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.HelperUtils
import app.functions.Supplier as a_2
import ads.callbacks.AdLoadListener
import com.evvavex.core.ActionHandler
import com.ixtenix.felis.core.session.SessionHelper
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.ui.image.FelisImageLoader
import com.ixtenix.felis.videogallery.core.FelisVideoGallery
import com.ixtenix.hankislands.mi.R
import compat.ActivityHelper
import java.util.ArrayList
import java.util.ServiceLoader
import kotlinx.coroutines.launch
import app.loader.Loader

class MainActivityCreateAction(
    val activity: MainActivity, val bundle: Bundle?, val kind: Int
): a_2<Any>
{
	override fun invoke(): Any {
		return when (kind) {
			0 -> {
				MainActivity.runCreateSection(activity, bundle)
			}
			else -> {
				activity.run {
					// Kind 8 injects the activity through its component, and the tracker records
					// that step under the ActivityDepInjection label.
					performanceTracker.track("ActivityDepInjection", MainActivityAction(this, 8))

					mainView = findViewById<ConstraintLayout>(R.id.felis_main_view)
					window.run {
						// Passing null to takeSurface hands the surface back to normal view
						// drawing, and RGBX_8888 selects an opaque format with 8 bits per channel.
						takeSurface(null)
						setFormat(PixelFormat.RGBX_8888)
					}

					contentViewController().setContentView(mainView)

					getCompliance().setOnReadyListener(ActionHandler(this, 2))

					getNavigation().attachToContainer(
						findViewById<ViewGroup>(R.id.felisNavigationPlaceholder),
						R.id.loadingScreenPlaceholder
					)
					getNavigation().observeFlag(this, navigationEngineHandler)

					FelisImageLoader.clearMemoryOnNavigationClosed(this, getNavigation(), HelperUtils())

                    displayObstructionsBinding.attach(mainView)

                    SessionHelper.onMainActivityCreate(this, lifecycleScope)

                    permissionsBinding.attach(this)

                    updateWindowFlags()
                    updateWindowFlags()

                    getActivityComponent().provideStartingFlow().also { startingFlow ->
                        loadingScreenBinding.bind(this, startingFlow)
                        // Kind 9 is the default branch of MainActivityAction, so finishing the
                        // starting flow attaches the activity to the engine view.
                        startingFlow.addOnFinishedListener(MainActivityAction(this, 9))
                    }

                    FelisErrorReporting.reportBreadcrumb(getLogger().name, "onCreate (native part)")

                    // Load the single optional implementation registered for the service
                    val iterator = ServiceLoader.load(
                        AdLoadListener::class.java,
                        AdLoadListener::class.java.classLoader
                    ).iterator()
                    val list = ArrayList<Loader<Unit>>()
                    while (iterator.hasNext()) {
                        // Each registered implementation is loaded and kept, and the count check
                        // runs only after all of them have loaded.
                        val implementation: Loader<Unit> = iterator.next()
                        implementation.load(Unit)
                        list.add(implementation)
                    }
                    // More than one registration stops creation with IllegalStateException; zero
                    // leaves adLoadListener null and skips onPrepare.
                    if (list.size > 1) {
                        throw IllegalStateException(
                            "Multiple implementations available when expecting only one for: '" +
                                AdLoadListener::class.java.name + "'"
                        )
                    }
                    val listener = list.firstOrNull() as AdLoadListener?
                    adLoadListener = listener
                    listener?.onPrepare(this)

                    FelisVideoGallery.tracker.attach(lifecycle)
                    FelisVideoGallery.addAvailableListener(this, this, MainActivity.VideoGalleryListener(this))

                    if (bundle != null) {
                        // Restored from a saved state: bring this activity to the top again
                        val intent = Intent(this, activity::class.java)
                        // CLEAR_TOP together with SINGLE_TOP hands the intent to an existing
                        // instance at the top of the task instead of stacking a new one, after
                        // which this instance finishes.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                        ActivityHelper.finishActivity(activity)
                    }

                    lifecycleScope.launch { activity.setupBannerSafeArea() }
                    Unit
                }
            }
        }
    }
}
