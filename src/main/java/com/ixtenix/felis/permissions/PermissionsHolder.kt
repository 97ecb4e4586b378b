/*
 * One lazily built permission component for the process: the first read calls
 * SingletonFactory.permissionsManager and casts the result, and later reads reuse it.
 */
package com.ixtenix.felis.permissions

import app.permissions.di.PermissionRequesterFactoryProvider
import app.setup.SingletonFactory

/**
 * The one permission component of the process, built on first use by SingletonFactory.permissionsManager.
 */
object PermissionsHolder {
    val component: PermissionRequesterFactoryProvider by lazy {
        SingletonFactory.permissionsManager() as PermissionRequesterFactoryProvider
    }
}
