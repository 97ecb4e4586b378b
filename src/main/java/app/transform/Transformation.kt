/*
 * Contract for a suspendable bitmap transform that has a cache key and is given a target Coil
 * size.
 */
package app.transform

import android.graphics.Bitmap
import coil.size.Size as f

interface Transformation {
    fun cacheKey(): String
    suspend fun transform(input: Bitmap, size: f): Bitmap
}
