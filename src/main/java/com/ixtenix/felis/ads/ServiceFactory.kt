/*
 * Builds one of several activity-bound services on demand, chosen by the selector given at
 * construction. The choices are the ads inventory, an authorized games wrapper, a large-screen
 * service, the navigation implementation, or user-support scopes for any other value. The two
 * ServiceLoader branches follow one pattern: every discovered implementation is loaded with the
 * activity before the count is checked. At most one implementation is allowed, and finding none
 * yields null.
 */
package com.ixtenix.felis.ads

import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.authentication.AuthenticationHolder
import com.ixtenix.felis.largescreen.api.LargeScreenApi
import com.ixtenix.felis.largescreen.api.LargeScreenService
import com.ixtenix.felis.navigation.impl.DestinationUrlResolver
import com.ixtenix.felis.navigation.impl.NavigationImpl
import com.ixtenix.felis.navigation.impl.NavigationResultStore
import com.ixtenix.felis.navigation.impl.background.BackgroundCapture
import com.ixtenix.felis.navigation.impl.background.SurfaceViewCapturer
import com.ixtenix.felis.usersupport.UserSupportHolder
import app.constants.Defaults
import com.ixtenix.felis.core.FelisCore
import app.di.AppComponent
import app.di.FelisComponentImpl
import app.functions.Supplier
import app.games.AuthorizedGames
import app.games.GamesRegistry
import app.games.GamesService
import inventory.AdsInventory
import java.util.ArrayList
import java.util.Objects
import java.util.ServiceLoader
import navigation2.NavigationProvider
import app.constants.FragmentScopes
import scopes.ScopesModule
import support.UserSupportScopes

class ServiceFactory(
    val activity: FragmentActivity,
    val selector: Int
) : Supplier<Any?> {

    /**
     * Returns Any?, so callers must cast to the type their selector produces; selectors 1 and 2
     * may return null.
     */
    override fun invoke(): Any? {
        when (selector) {
            0 -> return run {
                val component = AppComponent.getInstance()
                val inventory = AdsInventory(component, activity, activity.lifecycle, null)
                val listeners = inventory.listeners
                // Every registered listener is handed the new inventory before it is returned, so
                // listeners see it before the caller does.
                for (listener in listeners.get()) {
                    listener.onFullScreenAdReady(inventory)
                }
                inventory
            }

            1 -> return run {
                val registry = GamesRegistry.registry
                val context = activity.applicationContext
                val defaultValue = Defaults.DEFAULT_VALUE
                val provider = AuthenticationHolder
                // Exactly one service implementation is expected on the classpath
                val services = ArrayList<GamesService>()
                for (service in ServiceLoader.load(GamesService::class.java, GamesService::class.java.classLoader)) {
                    // load(activity) runs on each implementation as it is found, so with two
                    // implementations both are loaded before the exception below is thrown.
                    service.load(activity)
                    services.add(service)
                }
                if (services.size > 1) {
                    throw IllegalStateException(
                        "Multiple implementations available when expecting only one for: '" +
                            GamesService::class.java.name + "'"
                    )
                }
                // Zero implementations is allowed: firstOrNull gives null, and the branch returns
                // null instead of an AuthorizedGames.
                val loader = services.firstOrNull()
                loader?.let {
                    AuthorizedGames(provider, it)
                }
            }

            2 -> return run {
                val api = LargeScreenApi
                val services = ArrayList<LargeScreenService>()
                for (service in ServiceLoader.load(LargeScreenService::class.java, LargeScreenService::class.java.classLoader)) {
                    service.load(activity)
                    services.add(service)
                }
                if (services.size > 1) {
                    throw IllegalStateException(
                        "Multiple implementations available when expecting only one for: '" +
                            LargeScreenService::class.java.name + "'"
                    )
                }
                // Unlike the games branch, this returns the service itself, unwrapped, or null
                // when none is found.
                services.firstOrNull()
            }

            3 -> return run {
                val holder = NavigationProvider.cache
                val component = AppComponent.getInstance()
                val scopes = FragmentScopes(component, activity, null)
                // The cast assumes the app component is a FelisComponentImpl, so any other type
                // throws ClassCastException. A null context throws NullPointerException with this
                // message.
                val application = Objects.requireNonNull(
                    (component as FelisComponentImpl).context,
                    "Cannot return null from a non-@Nullable component method"
                )
                val resolver = DestinationUrlResolver(application)
                val store = NavigationResultStore()
                // The capturer takes the Felis core (as ShareImpl passes it), the same component.
                val environmentInfo = FelisCore
                val mainDispatcher = Objects.requireNonNull(
                    component.getMainDispatcher(),
                    "Cannot return null from a non-@Nullable component method"
                )
                val ioDispatcher = Objects.requireNonNull(
                    component.getIoDispatcher(),
                    "Cannot return null from a non-@Nullable component method"
                )
                // DoubleCheck.lazy wraps the scope provider so the coroutine scope is created at
                // most once, on first get.
                val mainScope = dagger.internal.DoubleCheck.lazy<kotlinx.coroutines.CoroutineScope>(scopes.primaryScope)
                val moduleId = ScopesModule.MODULE_ID

                // Screen capture needs both API 24 or newer and the resource flag set. For
                // example, on API 23 the flag is never read and NavigationImpl gets a null
                // capturer.
                val capturer: BackgroundCapture? = if (
                    Build.VERSION.SDK_INT >= 24 &&
                    application.getResources().getBoolean(
                        com.ixtenix.hankislands.mi.R.bool.felis_navigation_enable_screen_capture
                    )
                ) {
                    val source = SurfaceViewCapturer(
                        environmentInfo,
                        mainDispatcher,
                        ioDispatcher
                    )
                    BackgroundCapture(source, mainScope)
                } else {
                    null
                }

                // Navigation gets the secondary scope, while the capturer above uses the primary
                // one.
                NavigationImpl(
                    activity,
                    resolver,
                    store,
                    capturer,
                    dagger.internal.DoubleCheck.lazy<kotlinx.coroutines.CoroutineScope>(scopes.secondaryScope)
                )
            }

            else -> return run {
                // Reached for every selector other than 0 to 3, including negative values.
                val holder = UserSupportHolder
                UserSupportScopes(AppComponent.getInstance(), activity, null)
            }
        }
    }
}
