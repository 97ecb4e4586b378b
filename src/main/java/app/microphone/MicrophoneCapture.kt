/*
 * Contract for microphone capture that is loaded from an activity, with pause, resume and frame
 * reads.
 */
package app.microphone

import androidx.fragment.app.FragmentActivity
import app.loader.Loader

interface MicrophoneCapture : Loader<FragmentActivity> {

    val deviceVolume: Float

    val microphoneSampleRate: Int

    val isMicrophoneAcquired: Boolean

    val isMicrophoneAvailable: Boolean

    fun pause()

    fun resume()

    fun resetBuffer(): Boolean

    fun acquireMicrophone()

    fun getData(): FloatArray
}
