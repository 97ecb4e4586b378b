package ad.factories

import com.ixtenix.inventory.navidad.o7.services.PersistenceService
import dagger.internal.Factory

/**
 * Provides the first persistence service whose class name contains "Debug",
 * or the first available one when there is none.
 */
internal class DebugAwareServiceProvider : Factory<PersistenceService> {
    /**
     * Reading ZeroIntHolderC.zeroValue only starts that class's initialization. The services are
     * collected into a list so they can be searched and then indexed.
     */
    override fun get(): PersistenceService =
            ZeroIntHolderC.zeroValue.let { zeroValue ->
                MiscAdUtils.getAdServices().asSequence().toList().let { persistenceServices ->
                    val debugAwareService =
                            persistenceServices.firstOrNull { factory ->
                                factory.javaClass.name.contains("Debug")
                            }

                    // first() throws NoSuchElementException when no service is available.
                    debugAwareService ?: persistenceServices.first()
                }
            }

    /**
     * One shared provider, exposed as a static field.
     */
    object InstanceHolder {
        @JvmField
        val provider = DebugAwareServiceProvider()
    }
}
