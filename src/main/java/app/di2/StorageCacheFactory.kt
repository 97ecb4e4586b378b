/*
 * Dagger factory that creates a new StorageCacheImpl on each get() call from a cache directory,
 * cache metadata and a coroutine scope.
 */
package app.di2

import com.ixtenix.felis.core.networking.cache.StorageCacheImpl
import com.ixtenix.felis.core.networking.cache.StorageCacheMetadata
import dagger.internal.DoubleCheck
import dagger.internal.Factory
import java.io.File
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

class StorageCacheFactory(
    val cacheDirProvider: Provider<File>,
    val storageMetadataProvider: Provider<StorageCacheMetadata>,
    val scopeProvider: Provider<CoroutineScope>,
) : Factory<StorageCacheImpl> {

    override fun get(): StorageCacheImpl {
        // DoubleCheck resolves the directory lazily and at most once per wrapper, and each call
        // makes a new wrapper for its own StorageCacheImpl.
        val cacheDir = DoubleCheck.provider(cacheDirProvider)
        val storageMetadata = storageMetadataProvider.get()
        val scope = scopeProvider.get()

        return StorageCacheImpl(cacheDir, storageMetadata, scope)
    }
}
