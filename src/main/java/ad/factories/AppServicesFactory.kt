/*
 * Bundles six service providers into one AppServices value, which is the type the ad controller
 * factories in this package ask for.
 */
package ad.factories

import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.services.AdRepository
import com.ixtenix.inventory.navidad.o7.services.EnvironmentProvider
import com.ixtenix.inventory.navidad.o7.services.EventListener
import com.ixtenix.inventory.navidad.o7.services.LegislationService
import com.ixtenix.inventory.navidad.o7.services.PersistenceService
import dagger.internal.Factory
import javax.inject.Provider as a_2

/**
 * The field names do not match their types: analyticsService holds an EventListener and
 * adProviderService an AdRepository. Constructor position, not name, decides which AppServices
 * argument each becomes.
 */
class AppServicesFactory(

    val persistenceService: a_2<PersistenceService>,
    val legislationService: a_2<LegislationService>,
    val analyticsService: a_2<EventListener>,
    val adProviderService: a_2<AdRepository>,
    val appContextService: a_2<EnvironmentProvider>,
    val taskExecutorService: a_2<TaskExecutorService>

) : Factory<Any> {

    /**
     * Providers are resolved left to right, so persistence comes first and the task executor last,
     * and each call builds a new AppServices.
     */
    override fun get(): Any = AppServices(
        persistenceService.get(),
        legislationService.get(),
        analyticsService.get(),
        adProviderService.get(),
        appContextService.get(),
        taskExecutorService.get()
    )

}
