package obstructions

import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.ui.obstructions.ObstructionsProvider
import com.ixtenix.felis.ui.obstructions.provider.ConfigObstructionsProvider
import com.ixtenix.felis.ui.obstructions.provider.CutoutObstructionsProvider
import com.ixtenix.felis.ui.obstructions.provider.DeviceObstructionsProvider
import com.ixtenix.felis.ui.obstructions.provider.FixedObstructionsProvider
import dagger.Module
import dagger.Provides

@Module
class ObstructionsModule() {
    @Provides
    fun obstructionsProviders(
        config: Config,
        androidApiObstructionsProvider: CutoutObstructionsProvider,
        fixedObstructionsProvider: FixedObstructionsProvider,
        deviceObstructionsProvider: DeviceObstructionsProvider,
    ): List<ObstructionsProvider> {
        // Consumers receive providers in exactly this order. The two config providers differ only
        // in acceptEmpty: the one that only takes a config overriding the SDK API comes first, the
        // other after the fixed one.
        return listOf(
            ConfigObstructionsProvider(config, acceptEmpty = true),
            androidApiObstructionsProvider,
            fixedObstructionsProvider,
            ConfigObstructionsProvider(config, acceptEmpty = false),
            deviceObstructionsProvider,
        )
    }

    companion object {
        /** The module's providers list, as the start-up supplier (obstructions kind) asks for it. */
        @JvmStatic
        fun provideObstructionsProviders(
            config: Config,
            androidApiObstructionsProvider: CutoutObstructionsProvider,
            fixedObstructionsProvider: FixedObstructionsProvider,
            deviceObstructionsProvider: DeviceObstructionsProvider,
        ): List<ObstructionsProvider> =
            ObstructionsModule().obstructionsProviders(config, androidApiObstructionsProvider, fixedObstructionsProvider, deviceObstructionsProvider)
    }
}
