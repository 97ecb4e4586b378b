/*
 * Supplies one process-wide Media3 SimpleCache for video playback. The first call builds it in the
 * app's cache folder, with a least-recently-used evictor capped at 104,857,600 bytes and a
 * standalone database for its index. Later calls return that instance, whatever context they pass.
 * @Synchronized on the top-level function locks the file's class, so two callers cannot both build
 * a cache.
 */
package com.ixtenix.inventory.renderer.legacy.view.impl.video

import android.annotation.SuppressLint
import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/**
 * Largest size of the video cache; the least recently used media goes first beyond it.
 */
private const val VIDEO_CACHE_MAX_BYTES = 100L * 1024 * 1024

private const val VIDEO_CACHE_DIRECTORY = "renderer_video_cache"

/**
 * Media3 lets only one SimpleCache use a folder, so all helpers share the one made first.
 */
private var sharedCache: SimpleCache? = null

/**
 * The video cache in the app's cache folder, made on first call.
 */
@SuppressLint("UnsafeOptInUsageError")
@Synchronized
internal fun createSimpleCache(context: Context): SimpleCache =
    sharedCache ?: SimpleCache(
        File(context.applicationContext.cacheDir, VIDEO_CACHE_DIRECTORY),
        LeastRecentlyUsedCacheEvictor(VIDEO_CACHE_MAX_BYTES),
        StandaloneDatabaseProvider(context.applicationContext),
    ).also { sharedCache = it }
