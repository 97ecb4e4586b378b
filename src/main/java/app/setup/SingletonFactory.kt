/*
 * Maps a small integer index to the code that builds or fetches one shared object, and exposes one
 * ready-made SingletonFactory per index as companion constants. Callers take a constant and call
 * invoke through Supplier, which switches on index. The results include a compliance
 * implementation, view ids, date formatters, dispatchers, ad defaults, service-loaded
 * implementations, component wrappers, a map or a lock. invoke keeps no cache itself, so every
 * branch that constructs something returns a new object on each call. Several branches read
 * AppComponent.instance or appContext, so those must be set before such an index is invoked.
 */
package app.setup

import android.os.Handler
import android.os.Looper
import android.view.View
import app.di.AppComponent
import app.di.FelisComponentImpl
import app.functions.Supplier
import app.loader.Loader
import app.permissions.di.PermissionComponent
import app.services.PrimaryBridge
import app.services.SecondaryBridge
import app.services.TertiaryBridge
import app.services.ServiceAccess.appContext
import com.evvavex.core.ComplianceImpl
import com.ixtenix.felis.aas.AntiAddiction
import com.ixtenix.felis.ads.FullScreenAds
import com.ixtenix.felis.ads.banner.AdjustableBanner
import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.ads.mrec.MediumRectangle
import com.ixtenix.felis.ads.nat.NativeAd
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.inventory.navidad.adapters.bidding.ExternalBiddingAdAdapterFactory
import kotlinx.coroutines.Dispatchers as i0_2
import org.slf4j.LoggerFactory
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import videogallery.VideoGalleryService

/**
 * index is fixed at construction and only selects the branch in invoke.
 */
class SingletonFactory(val index: Int): Supplier<Any?> {

    /**
     * Any index other than 0 to 28 falls to the else branch and yields a new ReentrantLock; this
     * covers 29, negative numbers and larger values.
     */
    override fun invoke(): Any? =
        when(index) {
            0 -> ComplianceImpl()
            // generateViewId hands out a fresh id on each call, so indices 1 and 3 never return
            // the same id twice within one process.
            1 -> View.generateViewId()
            // A new formatter is built per call with the default locale, producing text in the
            // form year-month-day hour:minute:second.millis; index 18 builds an identical one.
            2 -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            3 -> View.generateViewId()
            // The main dispatcher comes from AppComponent.instance, which must already be set.
            4 -> AppComponent.instance.provideMainDispatcher()
            // Unit is passed as the load argument, and the result is null when no AntiAddiction
            // implementation is registered.
            5 -> loadSingleImplementation<AntiAddiction>(Unit)
            // Indices 6 to 15 only delegate to the DefaultImpls providers of the ad types, so the
            // values returned are decided there.
            6 -> FullScreenAds.DefaultImpls.provideDefaultFullScreenAds()
            7 -> FullScreenAds.DefaultImpls.provideFullScreenAds()
            8 -> AdjustableBanner.DefaultImpls.provideDefaultAdjustableBanner()
            9 -> AdjustableBanner.DefaultImpls.provideDefaultOnFailedAdjustableBanner()
            10 -> Banner.DefaultImpls.provideDefaultOnShownBanner()
            11 -> MediumRectangle.DefaultImpls.provideDefaultMediumRectangle()
            12 -> MediumRectangle.DefaultImpls.provideDefaultOnLoadedMediumRectangle()
            13 -> MediumRectangle.DefaultImpls.provideDefaultOnFailedMediumRectangle()
            14 -> NativeAd.DefaultImpls.provideDefaultNativeAd()
            15 -> NativeAd.DefaultImpls.provideDefaultOnLoadedNativeAd()
            16 -> {
                // The cast throws ClassCastException if AppComponent.instance is any other
                // implementation.
                val context = (AppComponent.instance as FelisComponentImpl).context
                // This fails fast with a NullPointerException on a null context, before
                // ServiceLoader runs.
                Objects.requireNonNull(context)
                loadSingleImplementation<Authentication>(context)
            }
            17 -> LoggerFactory.getLogger("felis")
            18 -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            // A Handler bound to the main looper, so anything posted to it runs on the main thread
            // whichever thread posts it.
            19 -> Handler(Looper.getMainLooper())
            // limitedParallelism(1) gives a view of the IO dispatcher that runs at most one task
            // at a time, so work sent to it is serialized while still using IO threads.
            20 -> i0_2.IO.limitedParallelism(1)
            // checkNotNull throws IllegalStateException when appContext is unset, and indices 22
            // and 23 do the same for the other two bridges.
            21 -> loadSingleImplementation<PrimaryBridge>(checkNotNull(appContext))
            22 -> loadSingleImplementation<SecondaryBridge>(checkNotNull(appContext))
            23 -> loadSingleImplementation<TertiaryBridge>(checkNotNull(appContext))
            24 -> PermissionComponent(AppComponent.instance)
            25 -> VideoGalleryService(AppComponent.instance)
            26 -> Unit
            27 -> ExternalBiddingAdAdapterFactory.provideDefaultMigratedSdks()
            // A new empty map on every call; ConcurrentHashMap rejects null keys and values.
            28 -> ConcurrentHashMap<Any, Any>()
            else -> ReentrantLock()
        }

    companion object {
        @JvmField
        val complianceImpl: SingletonFactory = SingletonFactory(0)

        @JvmField
        val viewId: SingletonFactory = SingletonFactory(1)

        @JvmField
        val dateFormatter: SingletonFactory = SingletonFactory(2)

        @JvmField
        val viewIdAlt: SingletonFactory = SingletonFactory(3)

        @JvmField
        val appConfig: SingletonFactory = SingletonFactory(4)

        @JvmField
        val antiAddiction: SingletonFactory = SingletonFactory(5)

        @JvmField
        val defaultFullScreenAds: SingletonFactory = SingletonFactory(6)

        @JvmField
        val fullScreenAds: SingletonFactory = SingletonFactory(7)

        @JvmField
        val adjustableBanner: SingletonFactory = SingletonFactory(8)

        @JvmField
        val adjustableBannerAlt: SingletonFactory = SingletonFactory(9)

        @JvmField
        val banner: SingletonFactory = SingletonFactory(10)

        @JvmField
        val mediumRectangle: SingletonFactory = SingletonFactory(11)

        @JvmField
        val mediumRectangleAlt: SingletonFactory = SingletonFactory(12)

        @JvmField
        val mediumRectangleOther: SingletonFactory = SingletonFactory(13)

        @JvmField
        val nativeAd: SingletonFactory = SingletonFactory(14)

        @JvmField
        val nativeAdAlt: SingletonFactory = SingletonFactory(15)

        @JvmField
        val authentication: SingletonFactory = SingletonFactory(16)

        @JvmField
        val loggerFactory: SingletonFactory = SingletonFactory(17)

        @JvmField
        val timestampFormatter: SingletonFactory = SingletonFactory(18)

        @JvmField
        val mainHandler: SingletonFactory = SingletonFactory(19)

        @JvmField
        val preferencesDispatcher: SingletonFactory = SingletonFactory(20)

        @JvmField
        val serviceBinding: SingletonFactory = SingletonFactory(21)

        @JvmField
        val serviceBindingAlt: SingletonFactory = SingletonFactory(22)

        @JvmField
        val serviceBindingOther: SingletonFactory = SingletonFactory(23)

        @JvmField
        val permissionsManager: SingletonFactory = SingletonFactory(24)

        @JvmField
        val videoGallery: SingletonFactory = SingletonFactory(25)

        @JvmField
        val videoGalleryUnit: SingletonFactory = SingletonFactory(26)

        @JvmField
        val biddingAdapterFactory: SingletonFactory = SingletonFactory(27)

        @JvmField
        val adapterCache: SingletonFactory = SingletonFactory(28)

        /**
         * Index 29 has no branch of its own in invoke, so the else branch supplies the lock.
         */
        @JvmField
        val reentrantLock: SingletonFactory = SingletonFactory(29)
    }
}

/**
 * Loads every registered implementation of [T], hands [argument] to each one's [Loader.load]
 * and returns the only one, or null if none is registered. Fails if more than one is registered.
 */
private inline fun <reified T> loadSingleImplementation(argument: Any?): T? {
    // Each implementation found is collected so the count can be checked after the loop.
    val implementations = ArrayList<Loader<Any?>>()
    // The lookup uses the class loader of T itself, so only implementations visible to that loader
    // are found.
    for (implementation in ServiceLoader.load(T::class.java, T::class.java.classLoader)) {
        @Suppress("UNCHECKED_CAST")
        val loader = implementation as Loader<Any?>
        // load runs before the count check, so with two registered implementations both receive
        // the argument before check fails.
        loader.load(argument)
        implementations.add(loader)
    }
    check(implementations.size <= 1) {
        "Multiple implementations available when expecting only one for: '${T::class.java.name}'"
    }
    // With zero entries firstOrNull gives null; with one entry the loader is returned cast to T.
    return implementations.firstOrNull() as T?
}
