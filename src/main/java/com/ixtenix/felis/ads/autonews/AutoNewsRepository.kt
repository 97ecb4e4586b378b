/*
 * Storage contract for the time, in milliseconds, when an auto news ad was last shown.
 */
package com.ixtenix.felis.ads.autonews

interface AutoNewsRepository {
    fun saveLastShowTime(timestampMs: Long)
}
