/*
 * Returns the storageCache folder under the internal storage path, creating it if absent. mkdir's
 * boolean result is ignored, so an existing folder is returned as is.
 */
package app.di2

import com.ixtenix.felis.core.info.EnvironmentInfo
import java.io.File
import javax.inject.Provider

class StorageCacheDirProvider(
    val environmentInfoProvider: Provider<EnvironmentInfo>
) : dagger.internal.Factory<Any> {

    override fun get(): Any = File(environmentInfoProvider.get().internalStoragePath, "storageCache").apply { mkdir() }
}
