package com.ixtenix.felis.core.audio

import android.content.Context
import android.media.AudioManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import dagger.Lazy as a_2

class VolumeChangeListener(
    private val context: Context,
    val dispatcher: CoroutineDispatcher,
    private val scope: a_2<CoroutineScope>
) {

    /**
     * If the service lookup returns null, this non-null cast throws during construction.
     */
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
