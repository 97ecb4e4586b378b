/*
 * Creates an ActivityAdListener bound to the default auto news ad unit from five providers each
 * time get is called.
 */
package ad.factories

import ads.display.ActivityAdListener
import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import app.ads.json.AdEventJsonBuilder
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import dagger.internal.Factory
import javax.inject.Provider as a_2

class AutoNewsAdControllerFactory(

    val adDisplayRegistry: a_2<DisplayStrategyProvider>,
    val adUnitResultProcessor: a_2<StrategyListener>,
    val taskExecutorService: a_2<TaskExecutorService>,
    val appServices: a_2<AppServices>,
    val adEventUtil: a_2<AdEventJsonBuilder>

    ) : Factory<Any> {

    /**
     * Built the same way as in InterstitialAdControllerFactory; the two listeners are told apart
     * only by the AdUnits constant passed last.
     */
    override fun get(): Any = ActivityAdListener(
        adDisplayRegistry.get(),
        adUnitResultProcessor.get(),
        taskExecutorService.get(),
        appServices.get(),
        adEventUtil.get(),
        AdUnits.DEFAULT_AUTO_NEWS
    )
}
