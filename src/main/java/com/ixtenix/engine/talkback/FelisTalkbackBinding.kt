/*
 * Adapts a nullable MicrophoneCapture to TalkbackBinding, returning an empty array, zero, false or
 * doing nothing when no microphone was given. Acquiring the microphone is the only asynchronous
 * call and runs on a lazily built coroutine scope.
 */
package com.ixtenix.engine.talkback

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.microphone.MicrophoneCapture
import app.setup.SingletonFactory

/** [TalkbackBinding] backed by an optional [MicrophoneCapture]. */
class FelisTalkbackBinding(
    val microphone: MicrophoneCapture?,
) : TalkbackBinding {

    /**
     * The scope is built on first use; the cast throws ClassCastException if appConfig does not
     * return a CoroutineDispatcher.
     */
    val scope by lazy { CoroutineScope(SingletonFactory.appConfig.invoke() as CoroutineDispatcher) }

    override fun acquireMicrophone() {
        // launch returns at once, so isMicrophoneAcquired can still be false right after this
        // call.
        scope.launch { microphone?.acquireMicrophone() }
    }

    override val data: FloatArray get() = microphone?.getData() ?: floatArrayOf()
    override val deviceVolume: Float get() = microphone?.deviceVolume ?: 0f
    override fun getMicrophoneSampleRate(): Int = microphone?.microphoneSampleRate ?: 0
    override fun isMicrophoneAcquired(): Boolean = microphone?.isMicrophoneAcquired ?: false
    override fun isMicrophoneAvailable(): Boolean = microphone?.isMicrophoneAvailable ?: false
    override fun pause() { microphone?.pause() }
    override fun resetBuffer(): Boolean = microphone?.resetBuffer() ?: false
    override fun resume() { microphone?.resume() }
}
