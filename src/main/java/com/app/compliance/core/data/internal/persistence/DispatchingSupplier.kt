/*
 * Runs one of thirty small actions, chosen by the integer kind, against the single captured target
 * object, through the one invoke() entry point of the Supplier contract. Each branch first casts
 * target to the exact type it needs, so a kind paired with a target of another type fails with a
 * ClassCastException. Some branches build or look up a value and return it: preferences, system
 * services, parsed lists, RTB helpers or display obstruction objects. Others only run side
 * effects, such as sending engine messages, notifying listeners or changing view visibility, and
 * then return Unit. The instance keeps no state beyond the two constructor fields.
 */
package com.app.compliance.core.data.internal.persistence

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import rtbrequest.RtbHelper
import app.ads.renderer.AdAdapterShowCallback
import com.evvavex.core.ComplianceAction
import com.ixtenix.engine.loadingscreen.felis.FelisLoadingScreenBinding
import com.ixtenix.felis.authentication.core.AuthenticationCore
import com.ixtenix.felis.billing.china.BillingPreferencesImpl
import com.ixtenix.felis.billing.china.repository.ChinaProductInfo
import com.ixtenix.felis.billing.china.repository.ProductRepositoryImpl
import com.ixtenix.felis.core.compliance.ComplianceUpdater
import com.ixtenix.felis.core.networking.CommonQueryParamsProviderImpl
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserverImpl
import com.ixtenix.felis.core.networking.connectivity.ConnectivityState
import com.ixtenix.felis.core.notifications.local.LocalNotificationScheduler
import com.ixtenix.felis.core.preferences.AsyncSharedPreferences
import com.ixtenix.felis.core.time.DeviceTimeImpl
import com.ixtenix.felis.core.util.DeviceUtils
import com.ixtenix.felis.core.util.forEachSynchronized
import com.ixtenix.felis.errorreporting.bugsnag.BugsnagComponentImpl
import com.ixtenix.felis.ui.obstructions.DisplayObstructionsImpl
import com.ixtenix.felis.ui.obstructions.provider.ChainObstructionsProvider
import com.ixtenix.felis.ui.obstructions.provider.DeviceObstructionsProvider
import com.ixtenix.felis.ui.obstructions.provider.FixedObstructionsProvider
import com.ixtenix.felis.ui.webview.WebViewFragment
import com.ixtenix.hankislands.mi.R
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Impression
import com.ixtenix.inventory.navidad.adapters.s2s.RtbContextBuilder
import com.ixtenix.inventory.navidad.adapters.s2s.RtbContextHolder
import com.ixtenix.inventory.navidad.core.common.AdRequestConfig
import com.ixtenix.inventory.navidad.o7.services.NetworkUpdateService
import com.squareup.moshi.Types
import app.di.AppComponent
import app.functions.Supplier
import javax.inject.Provider
import legislation.UiSafeArea
import logging.LoggerHolder
import ads.mediation.AdAdapterBase
import obstructions.ObstructionsComponent
import obstructions.ObstructionsModule
import ads.rtb.adapters.RtbBannerAdapter
import ads.rtb.adapters.RtbInterstitialAdapter
import ads.rtb.adapters.RtbRewardedAdapter
import signature.ContextSignatureCalculator
import app.HelperUtils
import java.util.Calendar
import java.util.Objects

/** Supplies one of several values for the captured [target], selected by [kind]. */
class DispatchingSupplier(@JvmField val target: Any?, @JvmField val kind: Int) : Supplier<Any?> {
    /**
     * Branches that produce a value return straight from the when; side-effect-only branches fall
     * out of it to the final return Unit.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val self = target as PersistenceDataControllerImpl
                // The module data is loaded again on every call, and only its global vendor list
                // is handed back.
                return self.configFileStorage.loadModuleData().globalVendorList
            }
            1 -> {
                val self = target as FelisLoadingScreenBinding
                // Order is fixed here: the closed flag is set, the messenger is flushed, the close
                // message goes out with an empty payload, and only then the optional AAS message
                // is sent.
                self.dialogClosed.set(true)
                self.engineMessenger.flush()
                self.engineMessenger.sendMessage("NativeInterface", "_OnPostLoadingDialogClosed", "")
                if (DeviceUtils.isAasEnabled(self.context)) {
                    self.engineMessenger.sendMessage("NativeInterface", "_AASEnabled", "true")
                }
            }
            2 -> {
                val self = target as AuthenticationCore
                // Every registered state listener receives the same shared authentication action;
                // the iteration goes through forEachSynchronized rather than a plain loop.
                self.stateListeners.forEachSynchronized(ComplianceAction.authenticationAction)
            }
            3 -> {
                val self = target as BillingPreferencesImpl
                val listType = BillingPreferencesImpl.PENDING_LIST_TYPE
                val sharedPreferences = self.preferences.get()
                // The stored JSON is re-read and re-parsed on every call; a missing key yields an
                // empty list.
                val pendingPurchaseJson = sharedPreferences.getString("BillingChinaPreferences.pendingPurchase", null)
                return if (pendingPurchaseJson != null) {
                    // If the parser returns null, a fresh empty ArrayList is returned, so callers
                    // always get a list and never null.
                    self.jsonParser.fromJson<List<Any?>>(BillingPreferencesImpl.PENDING_LIST_TYPE, pendingPurchaseJson) ?: arrayListOf()
                } else {
                    arrayListOf<Any?>()
                }
            }
            4 -> {
                val self = target as ProductRepositoryImpl
                // The whole asset is read into a string and use closes the reader; if the asset is
                // missing, the IOException from open propagates to the caller.
                val json = self.context.assets
                    .open("iap.cfg")
                    .bufferedReader()
                    .use { it.readText() }
                // Moshi needs the parameterized type MutableList<ChinaProductInfo> spelled out
                // because the element type is erased at runtime; a null parse result becomes an
                // empty list.
                return self.jsonParser.fromJson<List<ChinaProductInfo>>(
                    Types.newParameterizedType(MutableList::class.java, ChinaProductInfo::class.java),
                    json
                ) ?: emptyList<ChinaProductInfo>()
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val self = target as Provider<SharedPreferences>
                // Calendar.MONTH is zero-based, so the value ranges from 0 for January to 11 for
                // December.
                val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
                val preferences = self.get()
                // Resets the spent amount once a new month begins
                if (currentMonth != preferences.getInt("PurchaseGuard.currentMonth", -1)) {
                    val editor = preferences.edit()
                    editor.putInt("PurchaseGuard.currentMonth", currentMonth)
                    editor.putFloat("PurchaseGuard.wasted", 0.0f)
                    // apply writes to disk asynchronously but updates the in-memory values at
                    // once, so the preferences returned below already show the reset.
                    editor.apply()
                }
                return preferences
            }
            6 -> {
                val self = target as ComplianceUpdater
                self.initializeCompliance()
            }
            7 -> {
                val self = target as Context
                // The file is private to the app, and repeated calls with this name return the
                // same SharedPreferences instance.
                return self.getSharedPreferences("FelisRemoteConfigMetaData", Context.MODE_PRIVATE)
            }
            8 -> {
                val self = target as CommonQueryParamsProviderImpl
                val resources = self.context.resources
                val identifier = resources.getIdentifier(
                    "o7inventory_implementation_version",
                    "string",
                    self.context.packageName
                )
                // getIdentifier returns 0 when no such string resource exists in the package, in
                // which case null is returned instead of throwing.
                return if (identifier != 0) resources.getString(identifier) else null
            }
            9 -> {
                val self = target as ConnectivityState
                // The result is whatever the state's vpnCheck function returns; this branch adds
                // nothing of its own.
                return self.vpnCheck.invoke()
            }
            10 -> {
                val self = target as ConnectivityObserverImpl
                return self.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            }
            11 -> {
                val self = target as NetworkCapabilities?
                return self?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
            }
            12 -> {
                val self = target as ContextSignatureCalculator
                return self.calculateSignature(R.string.felis_signature_magic)
            }
            13 -> {
                val self = target as LocalNotificationScheduler
                return self.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            }
            14 -> {
                val self = target as AsyncSharedPreferences
                // The map is copied into a new HashMap, so the caller gets a snapshot that later
                // preference writes do not change.
                return HashMap(self.delegate.all)
            }
            15 -> {
                val self = target as DeviceTimeImpl
                // The boot count setting is only read on API 24 and later; on older devices the
                // result is 0. The two-argument getInt throws SettingNotFoundException when the
                // setting is absent.
                return if (Build.VERSION.SDK_INT >= 24) {
                    Settings.Global.getInt(self.context.contentResolver, "boot_count")
                } else {
                    0
                }
            }
            16 -> {
                // Any exception while fetching the app component or building the error-reporting
                // component turns into a null result.
                return runCatching {
                    val appComponent = AppComponent.getInstance()
                    BugsnagComponentImpl(appComponent, null)
                }.getOrElse { null }
            }
            17 -> {
                // The caller receives the Result itself, which holds either the provider object
                // from the reflective static call or the exception that was thrown.
                return runCatching {
                    val method = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getProvider")
                    method.isAccessible = true
                    method.invoke(null)
                }.onFailure { LoggerHolder.logger }
            }
            18 -> {
                val self = target as Activity
                val appComponent = AppComponent.getInstance()
                // The target must be a ComponentActivity, because its lifecycleScope bounds the
                // obstructions component and the display object built below.
                val activity = self as ComponentActivity
                val lifecycleScope = activity.lifecycleScope
                Objects.requireNonNull(lifecycleScope)
                val obstructionsComponent = ObstructionsComponent(appComponent, activity, lifecycleScope, null)
                val dispatcher = Objects.requireNonNull(
                    appComponent.dispatcher(),
                    "Cannot return null from a non-@Nullable component method"
                )
                val cutoutProvider = obstructionsComponent.cutoutProvider.get()
                val config = Objects.requireNonNull(
                    appComponent.config(),
                    "Cannot return null from a non-@Nullable component method"
                )
                // Providers are passed in this order: the cutout provider, the fixed provider
                // built from device info, and the device-table provider.
                val providers = ObstructionsModule.provideObstructionsProviders(
                    config,
                    obstructionsComponent.cutoutProvider.get(),
                    // The module takes the fixed provider, then the device-table provider (which
                    // reads the environment info).
                    FixedObstructionsProvider(appComponent.deviceInfo()),
                    DeviceObstructionsProvider(appComponent.getEnvironmentInfo()),
                )
                // The chain wraps the list from the module, so the display object queries those
                // providers through one ChainObstructionsProvider.
                return DisplayObstructionsImpl(
                    activity,
                    lifecycleScope,
                    dispatcher,
                    cutoutProvider,
                    ChainObstructionsProvider(providers),
                    Objects.requireNonNull(
                        appComponent.config(),
                        "Cannot return null from a non-@Nullable component method"
                    ),
                )
            }
            19 -> {
                val self = target as WebViewFragment
                // INVISIBLE hides the loading view but keeps its layout space, and the placeholder
                // is shown in its place.
                self.binding!!.loadingView.visibility = View.INVISIBLE
                self.placeholderView.isVisible = true
            }
            20 -> {
                val self = target as UiSafeArea
                // The horizontal inset total; for example, left 24 and right 0 give 24.
                return self.left + self.right
            }
            21 -> {
                // Kinds 21 to 23 share one pattern for the banner, interstitial and rewarded
                // adapters: with no listener the result is null, otherwise HelperUtils looks up
                // the RTB context that matches the adapter.
                val bannerAdapter: AdAdapterBase = target as RtbBannerAdapter
                val selectorContext = bannerAdapter.getListener()
                return if (selectorContext != null) HelperUtils.findMatchingRtbContext(selectorContext, bannerAdapter) else null
            }
            22 -> {
                val interstitialAdapter: AdAdapterBase = target as RtbInterstitialAdapter
                val selectorContext = interstitialAdapter.getListener()
                return if (selectorContext != null) HelperUtils.findMatchingRtbContext(selectorContext, interstitialAdapter) else null
            }
            23 -> {
                val rewardedAdapter: AdAdapterBase = target as RtbRewardedAdapter
                val selectorContext = rewardedAdapter.getListener()
                return if (selectorContext != null) HelperUtils.findMatchingRtbContext(selectorContext, rewardedAdapter) else null
            }
            24 -> {
                val impression = target as Impression
                // Normalisation is delegated to the companion function, which receives the
                // impression as its argument.
                return Impression.normalize(impression)
            }
            25 -> {
                val builder = target as RtbContextBuilder
                // The builder's lazily made request helper, built the way the builder builds it.
                return RtbHelper(
                    builder.context,
                    builder.adType,
                    builder.adapterPayload,
                    builder.customParams,
                    builder.requestParams,
                    builder.rtbAdAdapterId,
                    builder.adAdapterFactory,
                    builder.adapterListener,
                )
            }
            26 -> {
                // A null callback makes this branch a no-op; otherwise it reports an
                // invalid-request load error with a fixed message about the icon image.
                val callback = target as AdAdapterShowCallback?
                callback?.onLoadError(AdAdapterLoadErrors.SDK_INVALID_REQUEST, "Icon image could not be downloaded")
            }
            27 -> {
                val holder = target as RtbContextHolder
                // Only the ad type is read from the holder's context info.
                return holder.contextInfo.adType
            }
            28 -> {
                val base = target as AdAdapterBase
                // The config's external name is the adapter's network name, and its ad units are
                // the adapter's own list.
                return AdRequestConfig(externalName = base.adNetworkName, adUnits = base.adUnits)
            }
            else -> {
                // Any kind outside 0 to 28, negatives included, lands here and returns the
                // inventory's private preferences file.
                val self = target as NetworkUpdateService
                return self.ctx.getSharedPreferences("com.ixtenix.inventory.navidad", Context.MODE_PRIVATE)
            }
        }
        // Kinds 1, 2, 6, 19 and 26 reach this line, so their callers receive Unit.
        return Unit
    }
}
