package app.services

import android.content.Context
import app.setup.SingletonFactory

object ServiceAccess {
    var appContext: Context? = null

    private val instance by lazy(SingletonFactory.BRIDGE_SOURCE)
    private val secondaryInstance by lazy(SingletonFactory.BRIDGE_CHANNEL)
    private val tertiaryInstance by lazy(SingletonFactory.BRIDGE_TERTIARY)

    fun getBridge(context: Context): PrimaryBridge {
        // Only the first context is kept, as its application context; later calls never replace
        // it.
        if (appContext == null) {
            appContext = context.applicationContext
        }
        // The cast throws ClassCastException if the factory object is not a PrimaryBridge.
        return instance as PrimaryBridge
    }

    fun getSecondaryBridge(context: Context): SecondaryBridge {
        if (appContext == null) {
            appContext = context.applicationContext
        }
        return secondaryInstance as SecondaryBridge
    }
}
