/*
 * Immutable record for one connected app, read and written as JSON through Moshi.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConnectedApp(
    val appId: String,
    val iconUrl: String?,
    val name: String,
    val autoConnect: Boolean,
)
