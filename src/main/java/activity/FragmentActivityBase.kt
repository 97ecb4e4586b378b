/*
 * Each public method passes its arguments unchanged to FragmentActivity's own implementation of
 * one lifecycle or memory callback and adds nothing else. Because each uses super, calling one
 * from a subclass override runs only FragmentActivity's code and never re-enters that override, so
 * the subclass can place its own steps before or after it.
 */
package activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle

import androidx.fragment.app.FragmentActivity

/**
 * Exposes the plain FragmentActivity lifecycle implementations, so subclasses can call them
 * directly even after overriding the corresponding callbacks.
 */
public open class FragmentActivityBase : FragmentActivity() {
    //region Lifecycle
    fun fragmentActivityOnConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    fun fragmentActivityOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun fragmentActivityOnDestroy() {
        super.onDestroy()
    }

    fun fragmentActivityOnLowMemory() {
        super.onLowMemory()
    }

    fun fragmentActivityOnNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    fun fragmentActivityOnPause() {
        super.onPause()
    }

    fun fragmentActivityOnResume() {
        super.onResume()
    }

    fun fragmentActivityOnStart() {
        super.onStart()
    }

    fun fragmentActivityOnStop() {
        super.onStop()
    }

    fun fragmentActivityOnTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    /**
     * Forwards to the separate onCreate overload that also receives a PersistableBundle, not to
     * the one-argument version above.
     */
    fun fragmentActivityOnCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }
    //endregion
}
