/*
 * Downloads a remote video into a disk cache and then hands back a media source that plays from
 * that same cache. preCacheMediaSource runs the download in a coroutine launched on the given
 * scope, and buildMediaSource is called only after the download completes. Both steps share one
 * SimpleCache, which is created lazily on first use. Success and failure are reported through the
 * two callbacks from inside that coroutine.
 */
package com.ixtenix.inventory.renderer.legacy.view.impl.video

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LoggerHolder

@SuppressLint("UnsafeOptInUsageError")
class VideoCacheHelper(
    private val context: Context,
    private val scope: CoroutineScope,
) {

    companion object

    /**
     * Created on first access, so merely constructing the helper does not open a cache.
     */
    private val simpleCache: SimpleCache by lazy {
        createSimpleCache(
            context,
        )
    }

    fun preCacheMediaSource(
        uri: Uri,
        onSuccess: (MediaSource) -> Unit,
        onFailure: (Throwable) -> Unit,
    ) {
        // The two callbacks run inside this coroutine, on whatever dispatcher the scope uses.
        scope.launch {
            // Any exception is routed to onFailure, including one thrown by onSuccess itself.
            runCatching {
                val s = System.currentTimeMillis()
                //Quick fill of cache data without media source creation
                val dataSpec = DataSpec(uri)
                val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                val defaultDataSourceFactory =
                    DefaultDataSource.Factory(context, httpDataSourceFactory).createDataSource()
                // cache() blocks until the whole resource named by the DataSpec has been written
                // through to simpleCache. No temporary buffer or progress listener is supplied.
                CacheWriter(
                    CacheDataSource(
                        simpleCache,
                        defaultDataSourceFactory,
                    ),
                    dataSpec,
                    null,
                    null,
                ).cache()
                LoggerHolder.logger
                val cachingMillis = System.currentTimeMillis() - s

                onSuccess.invoke(buildMediaSource(uri, context.applicationContext))
            }.onFailure {
                onFailure.invoke(it)
            }
        }
    }

    /**
     * Reads go to simpleCache first and fall back to the HTTP-backed upstream only for bytes that
     * were not cached.
     */
    private fun buildMediaSource(uri: Uri, context: Context): ProgressiveMediaSource {
        return ProgressiveMediaSource.Factory(
            CacheDataSource.Factory()
                .setCache(simpleCache)
                .setUpstreamDataSourceFactory(
                    DefaultDataSource.Factory(
                        context,
                        DefaultHttpDataSource.Factory(),
                    )
                )
        ).createMediaSource(
            MediaItem.fromUri(
                uri,
            ),
        )
    }
}
