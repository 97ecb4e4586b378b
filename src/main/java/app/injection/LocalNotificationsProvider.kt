/*
 * Dagger factory that asks the core component for its local notifications on every get() instead
 * of caching them, and the holder keeps one shared factory instance.
 */
package app.injection

import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.notifications.local.LocalNotifications
import dagger.internal.Factory

/**
 * The app's local notifications (the component's single instance).
 */
class LocalNotificationsProvider : Factory<LocalNotifications> {
    override fun get(): LocalNotifications = FelisCore.getComponent().getLocalNotifications()

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = LocalNotificationsProvider()
        }
    }
}
