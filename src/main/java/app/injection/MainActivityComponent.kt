/*
 * Builds a Dagger-style provider graph for one activity that turns its context, lifecycle owner,
 * engine binding and FragmentActivity into the engine's feature bindings, then assigns them to a
 * MainActivity's fields in inject. Constructor arguments are wrapped as instance providers, and
 * each feature factory is given other providers rather than finished objects. Most factories are
 * wrapped in DoubleCheck, so the first get() builds the object and later calls return that same
 * instance. Bindings that share a cached provider, such as the messenger, billing, ads or banner
 * layout, therefore all receive one shared object, and the injected activity receives it too.
 * Properties initialize top to bottom, so each provider is declared after the providers it is
 * given; a few values in inject are instead built on every call.
 */
package app.injection

import android.content.Context
import android.widget.RelativeLayout
import app.ads4.AdAdapterFactory
import app.microphone.MicrophoneCapture
import com.ixtenix.engine.authentication.AuthenticationBinding
import com.ixtenix.engine.gamecenter.GameCenterBinding
import com.ixtenix.engine.permissions.PermissionsBindingImpl
import com.ixtenix.felis.ads.AdsApi
import gamewall.ContentProvider2
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.ads.layout.RelativeLayoutAdFactory
import app.compliance2.ComplianceBindingFactory
import app.contracts.ContextAwareLoader
import app.loader.Loader
import app.navigation2.NavigationBannerController
import app.session.SessionStoreFactory
import app.util.AppHelper
import app.window.ContentViewController
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.billing.felis.FelisBillingBinding
import com.ixtenix.engine.billing.felis.FelisBillingBindingFactory
import com.ixtenix.engine.compliance.ComplianceBinding
import com.ixtenix.engine.countrymanager.CountryManagerBinding
import com.ixtenix.engine.countrymanager.FelisCountryManagerBindingFactory
import com.ixtenix.engine.filemanager.FileManagerBinding
import com.ixtenix.engine.filemanager.FileManagerBindingFactory
import com.ixtenix.engine.gamewall.GameWallBinding
import com.ixtenix.engine.gamewall.GameWallBindingFactory
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.inventory.felis.FelisInventoryBindingFactory
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.engine.messaging.EngineMessengerFactory
import com.ixtenix.engine.notifications.NotificationBinding
import com.ixtenix.engine.notifications.NotificationBindingFactory
import com.ixtenix.engine.obstructions.DisplayObstructionsBinding
import com.ixtenix.engine.obstructions.DisplayObstructionsBindingFactory
import com.ixtenix.engine.promo.PromoNewsBindingImplFactory
import com.ixtenix.engine.promo.PromoNewsManagerFactory
import com.ixtenix.engine.promo.PromoNewsRepository
import com.ixtenix.engine.talkback.FelisTalkbackBindingFactory
import com.ixtenix.engine.talkback.TalkbackBinding
import com.ixtenix.engine.userstate.UserStateBinding
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.engine.usersupport.UserSupportBindingImplFactory
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.billing.api.FelisBilling
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.startingflow.StartingFlow
import com.ixtenix.felis.ui.obstructions.ObstructionsFactory
import com.ixtenix.felis.ui.obstructions.ObstructionsView
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import dagger.internal.Provider
import navigation2.NavigationProvider
import java.util.Objects
import java.util.ServiceLoader

class MainActivityComponent(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val engineBinding: EngineBinding,
    binding: LegacyEngineBinding,
    private val activity: FragmentActivity,
    appHelper: AppHelper?
) : MainActivityInjector {

    // ── Base providers ──
    private val engineBindingProvider: Provider<EngineBinding> = InstanceFactory.create(engineBinding)

    /**
     * Shared by the messenger factory and the compliance factory, so both see the lifecycle owner
     * passed to the constructor, not the activity's own lifecycle, which comes from
     * lifecycleProvider.
     */
    private val lifecycleOwnerProvider: Provider<LifecycleOwner> = InstanceFactory.create(lifecycleOwner)

    // ── Engine messenger ──
    private val engineMessengerImplProvider = EngineMessengerFactory(
        engineBindingProvider,
        AppConfigProvider.InstanceHolder.INSTANCE,
        lifecycleOwnerProvider,
        ApplicationScopeProvider.InstanceHolder.INSTANCE
    )

    /**
     * The factory is cast only to fit DoubleCheck's type; the cache makes every binding below and
     * MainActivity.engineMessenger share one messenger, created on the first get().
     */
    private val engineMessengerProvider = DoubleCheck.provider<EngineMessenger>(engineMessengerImplProvider as Provider<EngineMessenger>)

    private val fragmentActivityProvider: Provider<FragmentActivity> =
        InstanceFactory.create(activity)

    private val activityProvider = ActivityProvider(fragmentActivityProvider)

    private val lifecycleProvider: Provider<Lifecycle> = LifecycleProvider(fragmentActivityProvider)

    // ── Billing ──
    private val felisBillingBindingFactory = FelisBillingBindingFactory(
        lifecycleProvider,
        activityProvider,
        ApplicationScopeProvider.InstanceHolder.INSTANCE,
        BillingHelperProvider.InstanceHolder.INSTANCE,
        engineMessengerProvider,
        FullScreenAds2Provider.InstanceHolder.INSTANCE,
        EventsDispatcherProvider.InstanceHolder.INSTANCE,
        AntiAddictionExtensionProvider.InstanceHolder.INSTANCE,
        JsonParserProvider.InstanceHolder.INSTANCE
    )
    /**
     * A cast with no caching; the cached provider on the next statement is what other factories
     * and inject read.
     */
    private val felisBillingBindingProvider =
        felisBillingBindingFactory as Provider<FelisBillingBinding>

    /**
     * One billing binding is shared by the game wall, the inventory and
     * MainActivity.billingBinding.
     */
    private val billingBindingProvider =
        DoubleCheck.provider<BillingBinding>(felisBillingBindingProvider as Provider<BillingBinding>)

    // ── Ads ──
    private val adsProvider =
        AdsProvider(fragmentActivityProvider)

    /**
     * This cached AdsApi goes to the game wall, both promo news factories, the dream bubble, the
     * inventory and MainActivity.adsApi, so all of them work on the same ads object.
     */
    private val adsProviderCaching =
        DoubleCheck.provider<AdsApi>(adsProvider)

    // ── GameWall ──
    private val exclusiveLoaderProvider =
        ExclusiveLoaderProvider(fragmentActivityProvider)

    /**
     * Only the game wall factory takes this cached ContentProvider2.
     */
    private val cacheProvider =
        DoubleCheck.provider<ContentProvider2>(exclusiveLoaderProvider)

    private val gameWallBindingImplProvider = GameWallBindingFactory(
        activityProvider,
        engineMessengerProvider,
        billingBindingProvider,
        adsProviderCaching,
        cacheProvider,
        MainScopeProvider.InstanceHolder.INSTANCE,
        BackgroundScopeProvider.InstanceHolder.INSTANCE,
        JsonParserProvider.InstanceHolder.INSTANCE
    )

    /**
     * Every later get() returns the game wall binding built on the first call, so repeated inject
     * calls do not rebuild it.
     */
    private val gameWallBindingProvider = DoubleCheck.provider<GameWallBinding>(gameWallBindingImplProvider as Provider<GameWallBinding>)

    // ── Banner container ──
    private val bannerContainerProvider =
        BannerViewProvider(activityProvider)

    /**
     * The banner RelativeLayout is cached, so the dream bubble, the inventory and
     * MainActivity.bannerContainer all hold the very same view instance.
     */
    private val relativeLayoutProvider =
        DoubleCheck.provider<RelativeLayout>(bannerContainerProvider)

    // ── Overlay ──
    private val overlayProvider =
        EngineBindingProvider(fragmentActivityProvider, engineBindingProvider)

    /**
     * Built from both the activity and the engine binding; only the inventory factory takes this
     * cached AdAdapterFactory.
     */
    private val overlayProviderCaching =
        DoubleCheck.provider<AdAdapterFactory>(overlayProvider)

    // ── Context ───────────────────────────────────────────────────────────
    private val contextProvider: Provider<Context> = InstanceFactory.create(context)

    // ── Promo news ────────────────────────────────────────────────────────
    private val promoNewsManagerFactory = PromoNewsManagerFactory(
        fragmentActivityProvider,
        engineMessengerProvider,
        engineBindingProvider,
        AppConfigProvider.InstanceHolder.INSTANCE,
        adsProviderCaching,
        MainScopeProvider.InstanceHolder.INSTANCE
    )

    /**
     * The manager factory is cached under its repository type, so the promo news binding below
     * reads one repository instance.
     */
    private val promoNewsRepositoryProvider =
        DoubleCheck.provider<PromoNewsRepository>(promoNewsManagerFactory as Provider<PromoNewsRepository>)

    private val promoNewsBindingImplFactory = PromoNewsBindingImplFactory(
        engineMessengerProvider,
        promoNewsRepositoryProvider,
        adsProviderCaching,
        BillingHelperProvider.InstanceHolder.INSTANCE,
        MainScopeProvider.InstanceHolder.INSTANCE
    )

    /**
     * This cached promo news binding feeds only the inventory factory.
     */
    private val promoNewsBindingProvider =
        DoubleCheck.provider<InventoryBinding.PromoNewsBinding>(promoNewsBindingImplFactory as Provider<InventoryBinding.PromoNewsBinding>)

    // ── Dream bubble ──────────────────────────────────────────────────────
    private val dreamBubbleBindingImplProvider = RelativeLayoutAdFactory(
        relativeLayoutProvider,
        engineMessengerProvider,
        adsProviderCaching
    )

    /**
     * Cached under the dream bubble type; the inventory factory takes it together with the same
     * shared banner layout.
     */
    private val dreamBubbleBindingProvider =
        DoubleCheck.provider<InventoryBinding.DreamBubbleBinding>(dreamBubbleBindingImplProvider as Provider<InventoryBinding.DreamBubbleBinding>)

    // ── Loading screen ────────────────────────────────────────────────────
    private val loadingScreenProvider =
        LoadingScreenProvider(fragmentActivityProvider)

    /**
     * This factory builds a new binding on every get(), so the DoubleCheck on the next statement
     * is what makes the loading screen binding a single shared instance.
     */
    private val felisLoadingScreenBindingProvider =
        LoadingScreenBindingFactory(
            engineMessengerProvider,
            contextProvider,
            loadingScreenProvider
        )

    /**
     * The inventory and MainActivity.loadingScreenBinding both read this cache and so receive the
     * same loading screen binding.
     */
    private val loadingScreenBindingProvider = DoubleCheck.provider<LoadingScreenBinding>(felisLoadingScreenBindingProvider as Provider<LoadingScreenBinding>)


    // ── Large screen ──────────────────────────────────────────────────────
    private val largeScreenHandlerProvider =
        LargeScreenApiProvider(fragmentActivityProvider)

    // ── Inventory ─────────────────────────────────────────────────────────
    private val felisInventoryBindingProvider =
        FelisInventoryBindingFactory(
            fragmentActivityProvider,
            adsProviderCaching,
            relativeLayoutProvider,
            AppConfigProvider.InstanceHolder.INSTANCE,
            engineMessengerProvider,
            billingBindingProvider,
            FullScreenAds2Provider.InstanceHolder.INSTANCE,
            AppStateMetadataTrackerProvider.InstanceHolder.INSTANCE,
            overlayProviderCaching,
            contextProvider,
            promoNewsBindingProvider,
            dreamBubbleBindingProvider,
            JsonParserProvider.InstanceHolder.INSTANCE,
            loadingScreenBindingProvider,
            largeScreenHandlerProvider
        )

    /**
     * inject reads this provider twice, once for MainActivity.inventoryBinding and once for
     * NavigationBannerController, and the cache makes both receive one inventory binding.
     */
    private val inventoryBindingProvider =
        DoubleCheck.provider<InventoryBinding>(felisInventoryBindingProvider as Provider<InventoryBinding>)
    // ── Compliance ────────────────────────────────────────────────────────

    private val complianceBindingImplProvider = ComplianceBindingFactory(
        activityProvider,
        lifecycleOwnerProvider,
        engineMessengerProvider,
    )

    /**
     * Receives the same lifecycle owner provider as the messenger factory.
     */
    private val complianceBindingProvider =
        DoubleCheck.provider<ComplianceBinding>(complianceBindingImplProvider as Provider<ComplianceBinding>)

    // ── Authentication ────────────────────────────────────────────────────
    private val authenticationProvider =
        AuthenticationStateProvider.InstanceHolder.INSTANCE

    /**
     * The factory is wrapped inline, so the uncached authentication factory has no field of its
     * own.
     */
    private val authenticationBindingProvider = DoubleCheck.provider<AuthenticationBinding>(AuthenticationBindingProviderFactory(
        fragmentActivityProvider,
        engineMessengerProvider,
        authenticationProvider
    ))

    /**
     * Built the same way as authentication, from the same activity, messenger and state provider.
     */
    private val gameCenterBindingProvider = DoubleCheck.provider<GameCenterBinding>(GameCenterBindingProviderFactory(
        fragmentActivityProvider,
        engineMessengerProvider,
        authenticationProvider
    ))

    // ── FileManager ───────────────────────────────────────────────────────
    private val storageProvider =
        ExclusiveServiceProvider(fragmentActivityProvider)

    /**
     * Used only by the file manager factory; MainActivity.share comes from
     * ShareProvider.createShare inside inject, not through this provider.
     */
    private val shareProvider =
        ShareProvider(fragmentActivityProvider)

    private val fileManagerBindingImplProvider = FileManagerBindingFactory(
        storageProvider,
        shareProvider,
        engineMessengerProvider,
        MainScopeProvider.InstanceHolder.INSTANCE
    )
    /**
     * The file manager factory gets the uncached storage and share providers, so how often they
     * build is left to that factory; the binding itself is built once.
     */
    private val fileManagerBindingProvider =
        DoubleCheck.provider<FileManagerBinding>(fileManagerBindingImplProvider as Provider<FileManagerBinding>)

    // ── Talkback ──────────────────────────────────────────────────────────
    private val talkbackHelperProvider =
        ExclusiveImplProvider(fragmentActivityProvider)


    /**
     * The microphone capture is cached, so the talkback binding works on a single capture object.
     */
    private val talkbackHelperProviderCaching =
        DoubleCheck.provider<MicrophoneCapture>(talkbackHelperProvider)

    private val felisTalkbackBindingProvider =
        FelisTalkbackBindingFactory(
            talkbackHelperProviderCaching
        )

    /**
     * Talkback depends only on the cached capture provider, not on the messenger.
     */
    private val talkbackBindingProvider =
        DoubleCheck.provider<TalkbackBinding>(felisTalkbackBindingProvider as Provider<TalkbackBinding>)

    private val permissionsBindingProvider =
        PermissionsBindingProvider(fragmentActivityProvider, engineMessengerProvider, JsonParserProvider.InstanceHolder.INSTANCE)

    /**
     * Cached under the concrete PermissionsBindingImpl type, which is what inject assigns.
     */
    private val permissionsBindingProviderCaching =
        DoubleCheck.provider<PermissionsBindingImpl>(permissionsBindingProvider)

    // ── DisplayObstructions ───────────────────────────────────────────────
    private val obstructionsProvider =
        ObstructionsProvider(fragmentActivityProvider)

    /**
     * Not cached; the display obstructions factory and the country manager factory each receive
     * this same provider.
     */
    private val coroutineScopeProvider =
        LifecycleScopeProvider(fragmentActivityProvider)

    private val displayObstructionsProvider = DisplayObstructionsBindingFactory(
        obstructionsProvider,
        JsonParserProvider.InstanceHolder.INSTANCE,
        engineMessengerProvider,
        fragmentActivityProvider,
        coroutineScopeProvider,
        ObstructionsDispatcherProvider.InstanceHolder.INSTANCE
    )

    /**
     * The obstructions provider and the scope provider stay uncached, but the resulting binding is
     * built once.
     */
    private val displayObstructionsBindingProvider =
        DoubleCheck.provider<DisplayObstructionsBinding>(displayObstructionsProvider as Provider<DisplayObstructionsBinding>)

    // ── Notification ──────────────────────────────────────────────────────
    private val notificationBindingImplProvider = NotificationBindingFactory(
        fragmentActivityProvider,
        FullScreenAds2Provider.InstanceHolder.INSTANCE,
        LocalNotificationsProvider.InstanceHolder.INSTANCE,
        ApplicationScopeProvider.InstanceHolder.INSTANCE
    )

    /**
     * Built only from the activity and singleton holders, so it uses neither the messenger nor the
     * engine binding.
     */
    private val notificationBindingProvider = DoubleCheck.provider<NotificationBinding>(notificationBindingImplProvider as Provider<NotificationBinding>)

    // ── CountryManager ────────────────────────────────────────────────────
    private val countryManagerProvider = CountryManagerProvider.InstanceHolder.INSTANCE

    private val felisCountryManagerBindingProvider = FelisCountryManagerBindingFactory(
        countryManagerProvider,
        coroutineScopeProvider
    )

    /**
     * The country manager is a singleton holder instance; the only per-activity input is the
     * coroutine scope provider.
     */
    private val countryManagerBindingProvider =
        DoubleCheck.provider<CountryManagerBinding>(
            felisCountryManagerBindingProvider as Provider<CountryManagerBinding>
        )

    // ── UserSupport ───────────────────────────────────────────────────────

    private val userSupportProvider =
        UserSupportProvider(fragmentActivityProvider)

    private val userSupportBindingImplProvider = UserSupportBindingImplFactory(
        engineMessengerProvider,
        userSupportProvider
    )

    /**
     * Cached, so MainActivity.userSupportBinding is built once per component.
     */
    private val userSupportBindingProvider =
        DoubleCheck.provider<UserSupportBinding>(
            userSupportBindingImplProvider as Provider<UserSupportBinding>
        )

    // ── UserState ─────────────────────────────────────────────────────────

    private val userStateProvider =
        UserStateProvider(fragmentActivityProvider)

    private val sessionStoreFactory = SessionStoreFactory(
        userStateProvider
    )

    /**
     * SessionStoreFactory is cast to the UserStateBinding provider type and cached, so
     * MainActivity.userStateBinding holds the session store it builds.
     */
    private val userStateBindingProvider =
        DoubleCheck.provider<UserStateBinding>(sessionStoreFactory as Provider<UserStateBinding>)



    // ── Large screen activity handler ─────────────────────────────────────

    private val largeScreenActivityHandlerFactory =
        LargeScreenProvider(fragmentActivityProvider)

    /**
     * Typed as Any, so the cached value is assigned to MainActivity.largeScreenActivityHandler
     * without a typed interface.
     */
    private val largeScreenActivityHandlerProvider =
        DoubleCheck.provider<Any>(largeScreenActivityHandlerFactory)

    /**
     * Hands the activity to StartingFlowProvider on every call; nothing is cached in this
     * component.
     */
    override fun provideStartingFlow(): StartingFlow {
        return StartingFlowProvider.createStartingFlow(activity)
    }

    /**
     * Calls ObstructionsFactory.create on every call; if it returns null, requireNonNull throws a
     * NullPointerException with this message.
     */
    override fun provideObstructionsHandler(): ObstructionsView {
        return Objects.requireNonNull(
            ObstructionsFactory.create(activity),
            "Cannot return null from a non-@Nullable @Provides method"
        )
    }

    /**
     * Assignments run in order: a cached provider builds its object on the first get() and reuses
     * it on later inject calls. NavigationBannerController, share, ContentViewController,
     * serviceList and contextAwareLoader are built again on every call.
     */
    override fun inject(obj: MainActivity) {
        obj.engineMessenger = engineMessengerProvider.get()
        obj.gameWallBinding = gameWallBindingProvider.get()
        obj.adsApi = adsProviderCaching.get()
        obj.inventoryBinding = inventoryBindingProvider.get()
        // If FelisCore returns no tracker, a NullPointerException is thrown here, and every field
        // below this one stays unassigned for that inject call.
        obj.analyticsTracker = Objects.requireNonNull(
            FelisCore.getAnalyticsTracker(),
            "Cannot return null from a non-@Nullable @Provides method"
        )
        obj.complianceBinding = complianceBindingProvider.get()
        obj.felisBilling = FelisBilling.instance // billing api
        obj.billingBinding = billingBindingProvider.get()
        obj.appStateMetadataTracker = AppStateMetadataTrackerProvider.provideTracker()
        obj.authenticationBinding = authenticationBindingProvider.get()
        obj.gameCenterBinding = gameCenterBindingProvider.get()
        obj.bannerContainer = relativeLayoutProvider.get()
        // A null navigation throws at this point, so every field from navigationBannerController
        // down is left unset.
        obj.navigation = Objects.requireNonNull(
            NavigationProvider.getNavigation(activity),
            "Cannot return null from a non-@Nullable @Provides method"
        )
        // This gets the engine binding directly and the same cached inventory binding as
        // obj.inventoryBinding.
        obj.navigationBannerController = NavigationBannerController(engineBinding,inventoryBindingProvider.get())
        obj.share = ShareProvider.createShare(activity)
        obj.loadingScreenBinding = loadingScreenBindingProvider.get()
        obj.fileManagerBinding = fileManagerBindingProvider.get()
        obj.talkbackBinding = talkbackBindingProvider.get()
        obj.permissionsBinding = permissionsBindingProviderCaching.get()
        obj.displayObstructionsBinding = displayObstructionsBindingProvider.get()
        obj.notificationBinding = notificationBindingProvider.get()
        obj.countryManagerBinding = countryManagerBindingProvider.get()
        obj.userSupportBinding = userSupportBindingProvider.get()
        obj.userStateBinding = userStateBindingProvider.get()
        obj.contentViewController = ContentViewController(activity)
        obj.largeScreenActivityHandler = largeScreenActivityHandlerProvider.get()
        // Rebuilt from the activity on every inject call.
        obj.serviceList = ServiceListProvider.loadServices(activity)
        // May be null when no loader is registered, and throws IllegalStateException when two or
        // more are registered.
        obj.contextAwareLoader = contextAwareLoader(activity)
        // This is the third non-null guard in inject; a null observer throws after every other
        // field has been assigned.
        obj.connectivityObserver = Objects.requireNonNull(
            FelisCore.getCoreComponent().getConnectivityObserver(),
            "Cannot return null from a non-@Nullable @Provides method"
        )
    }

    // Loads every registered ContextAwareLoader, hands each the activity and
    // returns the only one (or null); more than one registered is an error.
    private fun contextAwareLoader(activity: FragmentActivity): ContextAwareLoader? {
        // ServiceLoader finds implementations listed as services for ContextAwareLoader through
        // the interface's own class loader, and it creates each one only as the iterator advances.
        val iterator = ServiceLoader.load(
            ContextAwareLoader::class.java,
            ContextAwareLoader::class.java.classLoader
        ).iterator()
        val list = ArrayList<Loader<Context>>()
        while (iterator.hasNext()) {
            // A service entry that cannot be loaded makes next() throw ServiceConfigurationError,
            // which propagates out of inject.
            val loader: Loader<Context> = iterator.next()
            // Each loader's load(activity) runs before the count check, so with two registered
            // both are loaded, and only then does the exception follow.
            loader.load(activity)
            list.add(loader)
        }
        // With 0 loaders the list is empty and null is returned, with 1 that loader is returned,
        // and with 2 or more the exception is thrown.
        if (list.size > 1) {
            throw IllegalStateException(
                "Multiple implementations available when expecting only one for: '" +
                    ContextAwareLoader::class.java.name + '\''
            )
        }
        // firstOrNull turns an empty list into null, which the nullable cast keeps.
        return list.firstOrNull() as ContextAwareLoader?
    }

}
