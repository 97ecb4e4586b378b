package app.services

import android.content.Context
import app.setup.SingletonFactory

object ServiceAccess {
    var appContext: Context? = null

    private val instance by lazy(SingletonFactory.serviceBinding)
    private val secondaryInstance by lazy(SingletonFactory.serviceBindingAlt)
    val tertiaryBridgeLazy: Lazy<TertiaryBridge?> = lazy { SingletonFactory.serviceBindingOther() as TertiaryBridge? }

    fun getPrimaryBridge(context: Context): PrimaryBridge? {
        // Only the first context is kept, as its application context; later calls never replace
        // it.
        if (appContext == null) {
            appContext = context.applicationContext
        }
        // Null when no implementation is registered; the cast throws ClassCastException if the
        // factory object is not a PrimaryBridge.
        return instance as PrimaryBridge?
    }

    fun getSecondaryBridge(context: Context): SecondaryBridge? {
        if (appContext == null) {
            appContext = context.applicationContext
        }
        return secondaryInstance as SecondaryBridge?
    }
}
