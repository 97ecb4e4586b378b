/*
 * Keeps a weak reference to a FragmentActivity; activity is null once it is cleared or collected.
 */
package holder

import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * Holds the current activity without keeping it alive.
 */
class ActivityHolder(activity: FragmentActivity) {

    private var reference: WeakReference<FragmentActivity>? = WeakReference(activity)

    val activity: FragmentActivity?
        get() = reference?.get()

    /**
     * After this the holder stays empty; nothing can set a new activity.
     */
    fun clear() {
        reference?.clear()
        reference = null
    }
}
