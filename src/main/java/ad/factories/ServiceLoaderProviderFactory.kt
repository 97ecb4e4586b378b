package ad.factories

import providers.AdServiceProvider
import dagger.internal.Factory
import java.util.ServiceLoader

class ServiceLoaderProviderFactory : Factory<Any?> {

    override fun get(): Any? {
        val iterator = ServiceLoader.load(AdServiceProvider::class.java, AdServiceProvider::class.java.classLoader).iterator()
        // Null when no AdServiceProvider is registered (the SDK's externalTracker is nullable).
        // Any further providers are ignored.
        return iterator.asSequence().firstOrNull()
    }


    object SingletonHolder {
        val INSTANCE = ServiceLoaderProviderFactory()
    }
}
