/*
 * Dagger factory that builds a new game center binding on every get(), combining the activity, its
 * lifecycle scope, the messenger, authentication and an optional games service.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.games.GamesRegistry
import app.games.GamesService
import com.ixtenix.engine.gamecenter.FelisGameCenterBinding
import com.ixtenix.engine.gamecenter.GameCenterBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.authentication.Authentication
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The engine's game center binding: the activity's games service (authorized games, built once
 * per activity; null when no games service is registered), driven in the activity's scope.
 */
class GameCenterBindingProviderFactory(
    private val activity: Provider<FragmentActivity>,
    private val messenger: Provider<EngineMessenger>,
    private val authentication: Provider<Authentication>,
) : Factory<GameCenterBinding> {
    override fun get(): GameCenterBinding {
        val activityInstance = activity.get()
        // The activity goes in as both the first and the last argument, and a null result is
        // passed on to the binding unchanged.
        val games: GamesService? = coil.disk.c_2.e(activityInstance, 1, GamesRegistry.registry, activityInstance)
        // Because the binding gets the activity's lifecycle scope, coroutines it starts there are
        // cancelled when the activity is destroyed.
        return FelisGameCenterBinding(activityInstance, activityInstance.lifecycleScope, messenger.get(), authentication.get(), games)
    }
}
