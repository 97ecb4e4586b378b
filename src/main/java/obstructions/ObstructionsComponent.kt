package obstructions

import android.app.Activity
import app.di.AppComponent
import com.ixtenix.felis.ui.obstructions.provider.CutoutObstructionsProvider
import dagger.internal.DoubleCheck
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/**
 * The display-obstruction graph of one activity, in the shape of a generated Dagger component:
 * the app component's values, the activity and its scope. [module] is null when the default
 * [ObstructionsModule] is used.
 */
class ObstructionsComponent(
    val appComponent: AppComponent,
    val activity: Activity,
    val scope: CoroutineScope,
    val module: ObstructionsModule?,
) {
    /** One cutout provider per component: the display obstructions and their chain share it. */
    val cutoutProvider: Provider<CutoutObstructionsProvider> =
        DoubleCheck.provider(Provider { CutoutObstructionsProvider(appComponent.getEnvironmentInfo()) })
}
