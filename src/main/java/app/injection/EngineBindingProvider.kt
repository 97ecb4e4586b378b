/*
 * Dagger factory that builds a new ad adapter factory on each get(), from the activity and engine
 * binding that its two providers give at the moment of the call.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import app.ads4.AdAdapterFactory
import com.ixtenix.engine.EngineBinding
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The ad factory whose interstitials are drawn by the engine itself, for the inventory binding.
 */
class EngineBindingProvider(
    private val activity: Provider<FragmentActivity>,
    private val engineBinding: Provider<EngineBinding>,
) : Factory<AdAdapterFactory> {
    override fun get(): AdAdapterFactory = AdAdapterFactory(activity.get(), engineBinding.get())
}
