/*
 * Unbinds a NavigationHost when the observed lifecycle is destroyed by clearing its impl, so a
 * later navigateWithArgs call can bind it again.
 */
package com.ixtenix.felis.navigation.impl

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import navigation2.NavigationHost

internal class NavigatorLifecycleObserver<TArgs>(
    private val navigator: NavigationHost<TArgs>
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        navigator.impl = null
    }

}
