/*
 * Exposes one shared DefaultNavigator, a NavigationHost that casts each navigation target to
 * Activity and always reports navigation as animated.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import android.app.Activity
import navigation2.NavigationHost

object XiaomiNavigationHolder {

    val defaultNavigator = DefaultNavigator()

    class DefaultNavigator : NavigationHost<Any>() {

        override fun navigate(target: Any?) {
            val activity = target as Activity?
        }

        override fun isAnimated(): Boolean {
            return true
        }
    }
}
