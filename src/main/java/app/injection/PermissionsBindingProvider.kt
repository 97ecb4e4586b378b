/*
 * Dagger factory that builds a new PermissionsBindingImpl on each get call. It connects the engine
 * messenger and JSON parser to a permission requester tied to the activity's lifecycle.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import javax.inject.Provider
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.engine.permissions.PermissionsBindingImpl
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.permissions.PermissionsHolder

class PermissionsBindingProvider(
    val activity: Provider<FragmentActivity>,
    val messenger: Provider<EngineMessenger>,
    val jsonParser: Provider<JsonParser>
) : dagger.internal.Factory<PermissionsBindingImpl> {
    override fun get(): PermissionsBindingImpl {
        val activityInstance = activity.get()
        val messengerInstance = messenger.get()
        val jsonParserInstance = jsonParser.get()
        val lifecycleScope = activityInstance.lifecycleScope
        // The requester is created on the activity's lifecycleScope, so its coroutines are
        // cancelled when that activity is destroyed.
        val requester = PermissionsHolder.component.getRequesterFactory()
            .create(lifecycleScope, "PermissionBinding")
        return PermissionsBindingImpl(messengerInstance, requester, jsonParserInstance)
    }
}
