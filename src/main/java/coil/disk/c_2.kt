/*
 * Gathers static helpers that Java callers reach by short names. e keeps one service per activity
 * in the given cache, built by ServiceFactory for the owner activity and kind. c and d null-check
 * one storage argument but build their result over the other. y, z, p and w each start a new
 * ServiceLoader lookup, so providers are found and created again on every call and only as the
 * iterator advances. r builds a coroutine scope under a supervisor job.
 */
package coil.disk

import ads.display.DisplayStrategyProvider
import ads.display.ForwardingStrategyListener
import ads.display.StrategyListener
import ads.selection.AdDisplayStrategyFactory
import androidx.fragment.app.FragmentActivity
import app.ads.placement.AdPlacementRegistry
import com.a11.compliance.api.Compliance
import com.ixtenix.felis.ads.ServiceFactory
import com.ixtenix.felis.core.util.ActivityCache
import com.ixtenix.felis.loadingscreen.LoadingScreen
import com.ixtenix.inventory.navidad.AdProviderRegistrator
import evvivan.AdUnitResultStorage
import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * The app's own helpers under the short names its callers use: per-activity services, the
 * ServiceLoader lookups of a few optional implementations, and a coroutine scope builder.
 */
@Suppress("ClassName")
object c_2 {

    /**
     * The service of the given kind for [activity] (see ServiceFactory: 0 ads inventory, 1
     * authorized games, 2 large screen, 3 navigation, else user support), built once per activity
     * and kept in [cache] until the activity is destroyed.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> e(activity: FragmentActivity, kind: Int, cache: ActivityCache<T>, owner: FragmentActivity): T =
        cache.getOrCreate(activity) { ServiceFactory(owner, kind).invoke() as T }

    /** The display strategies of a unit, over its result storage ([name] names it in the null check). */
    @JvmStatic
    fun c(storage: AdUnitResultStorage?, name: String, adStorageController: AdUnitResultStorage): DisplayStrategyProvider {
        // Throws IllegalArgumentException with "<name> must not be null" when storage is null;
        // adStorageController is not checked.
        requireNotNull(storage) { "$name must not be null" }
        // A new strategy factory is built on each call.
        return AdDisplayStrategyFactory(adStorageController)
    }

    /** The listener that feeds a unit's selected results into its result storage. */
    @JvmStatic
    fun d(storage: AdUnitResultStorage?, name: String, adStorageController: AdUnitResultStorage): StrategyListener {
        requireNotNull(storage) { "$name must not be null" }
        // A new forwarding listener is built on each call, over adStorageController rather than
        // storage.
        return ForwardingStrategyListener(adStorageController)
    }

    /** The registered ad placement registries. */
    @JvmStatic
    fun y(): Iterator<AdPlacementRegistry> =
        ServiceLoader.load(AdPlacementRegistry::class.java, AdPlacementRegistry::class.java.classLoader).iterator()

    /** The registered compliance implementations. */
    @JvmStatic
    fun z(): Iterator<Compliance> =
        ServiceLoader.load(Compliance::class.java, Compliance::class.java.classLoader).iterator()

    /** The registered loading screens. */
    @JvmStatic
    fun p(): Iterator<LoadingScreen> =
        ServiceLoader.load(LoadingScreen::class.java, LoadingScreen::class.java.classLoader).iterator()

    /** The registered ad provider registrators. */
    @JvmStatic
    fun w(): Iterator<AdProviderRegistrator> =
        ServiceLoader.load(AdProviderRegistrator::class.java, AdProviderRegistrator::class.java.classLoader).iterator()

    /**
     * A scope that runs on [context] under a supervisor job (child of [parent] when given), so one
     * failing child does not cancel the others. [name] names the context in the null check; [mask]
     * and [marker] are the default-arguments bridge's own parameters and are not used.
     */
    @JvmStatic
    fun r(context: CoroutineContext?, name: String, parent: Job?, mask: Int, marker: Any?): CoroutineScope {
        // Same check and message shape as in c and d.
        requireNotNull(context) { "$name must not be null" }
        // A null parent gives a root supervisor. Because the right side of + wins for the same
        // key, a Job already inside context replaces the supervisor job.
        return CoroutineScope(SupervisorJob(parent) + context)
    }
}
