/*
 * Turns system settings changes into a flow of the media stream volume index read from
 * AudioManager, and also reads that index on demand.
 */
package com.ixtenix.felis.core.audio

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import dagger.Lazy as a_2

class VolumeChangeListener(
    private val context: Context,
    val dispatcher: CoroutineDispatcher,
    private val scope: a_2<CoroutineScope>
) {

    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** The current media volume index. */
    fun getCurrentVolumeInfo(): Long =
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toLong()

    /** Emits the media volume each time the system settings change it. */
    fun volumeChanges(): Flow<Long> = callbackFlow {
        // The observer's callbacks run on the main looper, and trySend never suspends, so a value
        // it cannot deliver is dropped.
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                trySend(getCurrentVolumeInfo())
            }
        }
        // Passing true watches every row under the system settings URI, so unrelated setting
        // changes fire too; distinctUntilChanged below drops repeats of the same volume.
        context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, observer)
        // The observer is unregistered when the collector cancels, so each collection registers
        // its own observer.
        awaitClose { context.contentResolver.unregisterContentObserver(observer) }
    }.distinctUntilChanged().flowOn(dispatcher)
}
