/*
 * Contract for the engine to acquire, pause and resume the microphone and to read its samples,
 * sample rate and volume.
 */
package com.ixtenix.engine.talkback

/**
 * The engine's microphone calls (talk-back): the recorded samples and the device volume.
 */
interface TalkbackBinding {

    val data: FloatArray

    val deviceVolume: Float

    fun acquireMicrophone()

    fun getMicrophoneSampleRate(): Int

    fun isMicrophoneAcquired(): Boolean

    fun isMicrophoneAvailable(): Boolean

    fun pause()

    fun resume()

    fun resetBuffer(): Boolean
}
