/*
 * Builds each service on demand through Kotlin lazy delegates, which run each initializer at most
 * once and guard it with a lock. The delegates form a chain: the dispatcher feeds the coroutine
 * scope, the scope feeds both the task executor and the network update service, and the executor
 * feeds the lifecycle observer. Touching any of them therefore builds its prerequisites first.
 * setup() is the main consumer and forces everything except the networking service, which only a
 * getNetworkingService call builds.
 */
package ad.factories

import adlisteners.AdsSettings
import android.content.Context
import app.HelperUtils
import coil.disk.c_2
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.config.Config
import com.ixtenix.inventory.navidad.O7AdsNavidad
import com.ixtenix.inventory.navidad.core.common.CoroutinesTaskExecutor
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import com.ixtenix.inventory.navidad.o7.services.AdInventoryImpl
import com.ixtenix.inventory.navidad.o7.services.AdRepository
import com.ixtenix.inventory.navidad.o7.services.NetworkUpdateService
import com.ixtenix.inventory.navidad.o7.services.NetworkingService
import com.ixtenix.inventory.navidad.o7.services.NetworkingServiceImpl
import com.ixtenix.inventory.navidad.o7.services.PersistenceService
import dagger.internal.DoubleCheck
import java.beans.PropertyChangeSupport
import java.util.ServiceLoader
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import providers.AdServiceProvider

/**
 * A partial component (O7AdsNavidad creates the full one, NavidadComponent2). Each service is built once, on first use,
 * from the same pieces NavidadComponent2 wires: the persistence service found through
 * ServiceLoader, networking over Felis' external networking service, one coroutine scope on the
 * SDK's thread pool, the task executor over it, the ad provider service, the config update service
 * and the lifecycle observer.
 *
 * setup() hands these to the SDK. AppServices and the ad units are wired only by NavidadComponent2
 * (legislation and event tracking, the selection graph of each unit); this one leaves the SDK's
 * appServices and unit fields unset.
 */
class NavidadComponentImpl(
    @Suppress("unused") private val module: HelperUtils,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") navidad: O7AdsNavidad,
    private val propertyChangeSupport: PropertyChangeSupport,
    private val settings: AdsSettings,
) : NavidadComponent {

    /**
     * One instance, computed on first access, serves both setup() and getServiceLocator.
     */
    private val persistenceService: PersistenceService by lazy {
        DebugAwareServiceProvider.InstanceHolder.provider.get()
    }

    private val networking: NetworkingService by lazy {
        NetworkingServiceImpl(FelisCore.getNetworking().getExternalNetworkingService())
    }

    /** The SDK's thread pool; the scope below runs on it. */
    private val dispatcher: CoroutineDispatcher by lazy { TaskExecutorFactory.Holder.instance.get() }

    /**
     * A single scope instance, shared by the task executor and the network update service.
     */
    private val coroutineScope: CoroutineScope by lazy { c_2.r(dispatcher, "dispatcher", null, 1, null) }

    private val taskExecutorService: TaskExecutorService by lazy {
        // Background work goes through the scope. Main-thread work uses
        // Dispatchers.Main.immediate, which runs at once when already on the main thread instead
        // of posting again.
        CoroutinesTaskExecutor(coroutineScope, Dispatchers.Main.immediate)
    }

    private val adProviderService: AdRepository by lazy { AdInventoryImpl() }

    /**
     * The first access also builds the persistence service, the dispatcher and the scope if they
     * are not built yet.
     */
    private val networkUpdates: NetworkUpdateService by lazy {
        NetworkUpdateService(context, persistenceService, settings, coroutineScope)
    }

    private val lifecycleObserver: LifecycleObserver by lazy { LifecycleObserver(taskExecutorService) }

    /**
     * The navidad passed here may differ from the one given to the constructor, which is not kept;
     * every assignment below targets this argument.
     */
    override fun setup(navidad: O7AdsNavidad) {
        navidad.context = context
        navidad.updateService = networkUpdates
        navidad.taskExecutorService = taskExecutorService
        navidad.persistenceService = persistenceService
        navidad.propertyChangeSupport = propertyChangeSupport
        navidad.lifecycleObserver = lifecycleObserver
        // The first registered external tracker, looked up on first use; null when none is.
        navidad.externalTracker = DoubleCheck.lazy {
            // Loading through the interface's own class loader finds the providers visible to that
            // loader, whichever thread first asks for the tracker.
            ServiceLoader.load(AdServiceProvider::class.java, AdServiceProvider::class.java.classLoader)
                .firstOrNull()
        }
        // Environment info is read once, when setup runs.
        navidad.environmentInfo = FelisCore.getEnvironmentInfo()
        navidad.settings = settings
        navidad.adProviderService = adProviderService
        // Plain Main here, while the task executor above uses Main.immediate.
        navidad.mainDispatcher = Dispatchers.Main
    }

    override fun getNetworkUpdateService(): NetworkUpdateService = networkUpdates

    override fun getNetworkingService(): NetworkingService = networking

    override fun getServiceLocator(): PersistenceService = persistenceService

    /**
     * Fetched from FelisCore on every call; the value is not cached.
     */
    override fun getConfig(): Config = FelisCore.getConfig()

    override fun getContext(): Context = context
}
