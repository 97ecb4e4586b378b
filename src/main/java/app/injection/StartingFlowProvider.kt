/*
 * Static builder that puts together the starting flow's ads helper and the flow itself. It draws
 * on the activity, the core's config, compliance and analytics tracker, billing, anti-addiction,
 * authentication and a heartbeat trigger. Nothing is cached: every call makes new objects. That
 * includes a new permissions request over the permission services listed at that moment, which are
 * copied into a list.
 */
package app.injection

import ad.factories.MiscAdUtils
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.di.FelisComponentImpl
import com.ixtenix.felis.aas.FelisAntiAddiction
import com.ixtenix.felis.ads.getAds
import com.ixtenix.felis.authentication.AuthenticationHolder
import com.ixtenix.felis.billing.api.FelisBilling
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.util.DeviceUtils
import com.ixtenix.felis.permissions.external.ExternalPermissionsRequestImpl
import com.ixtenix.felis.startingflow.StartingFlow
import com.ixtenix.felis.startingflow.StartingFlowAds
import com.ixtenix.felis.startingflow.StartingFlowImpl
import com.ixtenix.hankislands.mi.R

/**
 * Builds the main activity's starting flow (MainActivityComponent.provideStartingFlow): a new
 * StartingFlowImpl with its StartingFlowAds on each call, over the activity's lifecycle scope.
 */
object StartingFlowProvider {

    /** Keeps each user's last sign-in time (seconds), keyed by user id. */
    private const val PREFERENCES_NAME = "felis_starting_flow"

    @JvmStatic
    fun createStartingFlow(activity: FragmentActivity): StartingFlow {
        // The child-mode check is passed in as a lambda, so it is evaluated whenever the ads
        // helper asks rather than once here.
        val startingFlowAds = StartingFlowAds(
            activity,
            getAds(activity).splashAd,
            FelisCore.getConfig(),
            FelisBilling.instance,
            // The device's supervised (child) profile is the age tag: no splash ad is loaded there.
            { DeviceUtils.isChildMode(activity) },
            false
        )
        // The cast to the concrete component throws ClassCastException for any other component.
        // The region flag is read from a boolean resource, so it follows the build's resources.
        // The preferences are opened in private mode, so only this app can read them.
        return StartingFlowImpl(
            activity,
            activity.lifecycleScope,
            FelisCore.getCompliance(),
            ExternalPermissionsRequestImpl(activity, MiscAdUtils.getPermissionServices().asSequence().toList()),
            FelisAntiAddiction,
            startingFlowAds,
            AuthenticationHolder,
            (FelisCore.component as FelisComponentImpl).heartbeatTriggerProvider.get(),
            activity.resources.getBoolean(R.bool.felis_starting_flow_china),
            FelisCore.getAnalyticsTracker(),
            activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        )
    }
}
