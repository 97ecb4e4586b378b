/*
 * Picks offline banner resource ids from the ad settings in round-robin order and decodes the
 * bitmap on the given scope. The result is sent back on the main dispatcher. A null or empty list
 * calls back at once with null on the caller's thread.
 */
package com.ixtenix.inventory.navidad.adapters.offline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import adlisteners.AdsSettings

class OfflineBannerLoader(
    private val settings: AdsSettings,
    private val mainDispatcher: CoroutineDispatcher,
    private val defaultScope: CoroutineScope,
) {

    private companion object {
        /**
         * Lives in the companion, so every loader instance shares one rotation.
         */
        private var rotationIndex = 0
    }

    fun loadBitmap(context: Context, onLoaded: (Bitmap?) -> Unit) {
        val resourcesArray = settings.offlineBannerResources
        if (resourcesArray.isNullOrEmpty()) {
            onLoaded(null)
        } else {
            defaultScope.launch {
                val resources = context.resources
                // rotate of predefined offline adUnit images
                val index = (rotationIndex++) % resourcesArray.size
                // BitmapFactory returns null when the resource can't be decoded, and that null
                // reaches onLoaded.
                val bitmap = BitmapFactory.decodeResource(resources, resourcesArray[index])

                withContext(mainDispatcher) {
                    onLoaded(bitmap)
                }
            }
        }
    }
}
