/*
 * Builds a FelisLoadingScreenBinding by pulling a messenger, a context and a loading screen from
 * three injected providers and passing them to its constructor.
 */
package app.injection

import android.content.Context
import com.ixtenix.engine.loadingscreen.felis.FelisLoadingScreenBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.loadingscreen.LoadingScreen
import dagger.internal.Factory
import javax.inject.Provider as ValueProvider

class LoadingScreenBindingFactory(
    private val messengerProvider: ValueProvider<EngineMessenger>,
    private val contextProvider : ValueProvider<Context>,
    private val loadingScreenProvider : ValueProvider<LoadingScreen>
): Factory<FelisLoadingScreenBinding> {

    /**
     * Nothing is cached here: each call asks all three providers again and constructs a new
     * binding.
     */
    override fun get(): FelisLoadingScreenBinding {
        val messenger_local = messengerProvider.get()
        val contextprovider_local = contextProvider.get()
        val loadingscreenprovider_local = loadingScreenProvider.get()
        return FelisLoadingScreenBinding(messenger_local,contextprovider_local,loadingscreenprovider_local)
    }
}
