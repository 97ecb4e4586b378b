/*
 * Builds the set of ad adapter factories by creating, through reflection, each class named in
 * AdAdapterFactoryRegistry. Every factory gets the same AppServices and AdapterFilterFactory, and
 * each of those is fetched once per get(). A class that fails to load or construct is left out.
 * The result therefore holds only the factories that loaded, and it is empty if none did.
 */
package ad.factories

import app.ads.selection.AdAdapterFactory
import app.ads.selection.AdapterFilterFactory
import app.logging.LoggerProvider
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent
import dagger.internal.Factory
import javax.inject.Provider
import java.lang.reflect.InvocationTargetException

internal class AdapterFactorySetProvider(
        @JvmField val appServicesProvider: Provider<AppServices>,
        @JvmField val filterFactoryProvider: Provider<AdapterFilterFactory>,
) : Factory<@JvmSuppressWildcards Set<AdAdapterFactory>> {
    override fun get(): Set<AdAdapterFactory> {
        val appServices = appServicesProvider.get()
        val filterFactory = filterFactoryProvider.get()

        return mutableSetOf<AdAdapterFactory>().also { adapterFactories ->
            with(AdAdapterFactoryRegistry) {
                ADAPTER_FACTORY_CLASS_NAMES.forEach { fullClazzName ->
                    runCatching {
                        // getConstructor finds only a public constructor taking exactly
                        // (AppServices, AdapterFilterFactory). The cast throws for a class that
                        // does not implement AdAdapterFactory.
                        Class.forName(fullClazzName)
                                .getConstructor(AppServices::class.java, AdapterFilterFactory::class.java)
                                .newInstance(appServices, filterFactory) as AdAdapterFactory
                    }.onFailure { error ->
                        when (error) {
                            is ClassNotFoundException, is NoSuchMethodException, is IllegalAccessException, is InvocationTargetException, is InstantiationException -> {
                                // Only the five listed reflection exceptions send a not-loaded
                                // event naming the class. Any other Throwable, such as a
                                // ClassCastException from the cast, matches no branch, so the
                                // class is dropped with no event.
                                NavidadAdEvent.sendFactoryNotLoadedEvent(appServices, error as Exception, fullClazzName)
                                LoggerProvider.getLogger()
                            }
                        }
                    }.onSuccess(adapterFactories::add)
                }
            }
        }
    }
}
