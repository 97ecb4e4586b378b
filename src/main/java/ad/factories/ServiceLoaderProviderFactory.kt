package ad.factories

import ads.service.AdServiceProvider
import dagger.internal.Factory
import java.util.ServiceLoader

class ServiceLoaderProviderFactory : Factory<Any> {

    override fun get(): Any {
        val iterator = ServiceLoader.load(AdServiceProvider::class.java, AdServiceProvider::class.java.classLoader).iterator()
        // first() throws NoSuchElementException when no AdServiceProvider is registered. Any
        // further providers are ignored.
        return iterator.asSequence().first()
    }


    object SingletonHolder {
        val INSTANCE = ServiceLoaderProviderFactory()
    }
}
