/*
 * Dagger factory that walks every custom service factory that MiscAdUtils yields, loads each one
 * with the current activity and returns the single one found, or null when there is none.
 */
package app.injection

import ad.factories.MiscAdUtils
import androidx.fragment.app.FragmentActivity
import app.microphone.MicrophoneCapture
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The microphone capture registered for the app (the talk-back binding's helper), loaded with the
 * activity; null when none is registered.
 */
class ExclusiveImplProvider(private val activity: Provider<FragmentActivity>) : Factory<MicrophoneCapture> {
    override fun get(): MicrophoneCapture? {
        val activityInstance = activity.get()
        val iterator = MiscAdUtils.getCustomServiceFactories()
        val results = ArrayList<MicrophoneCapture>()
        // Each implementation is loaded before the count check.
        while (iterator.hasNext()) {
            val item = iterator.next()
            item.load(activityInstance)
            results.add(item)
        }
        // Two or more registrations make get() fail, even though every one of them has already
        // been loaded, so their loads have run by the time the exception is thrown.
        if (results.size > 1) {
            throw IllegalStateException("Multiple implementations available when expecting only one for: '${MicrophoneCapture::class.java.name}'")
        }
        return results.firstOrNull()
    }
}
