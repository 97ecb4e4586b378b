/*
 * Declares the injector MainActivity uses to fill its fields and get its starting flow and
 * obstructions view.
 */
package app.injection

import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.startingflow.StartingFlow
import com.ixtenix.felis.ui.obstructions.ObstructionsView

interface MainActivityInjector {

    fun inject(activity: MainActivity)

    fun provideObstructionsHandler(): ObstructionsView

    fun provideStartingFlow(): StartingFlow
}
