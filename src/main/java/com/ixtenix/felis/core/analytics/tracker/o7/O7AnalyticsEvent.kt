package com.ixtenix.felis.core.analytics.tracker.o7

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * These short names are both the Room column names and the JSON keys, so renaming one changes the
 * stored table and the wire format together. A sequenceNumber of 0 lets Room assign the next key
 * on insert. The JSON adapter never reads or writes immediate, so decoded events always have it
 * false. The fields are plain JVM fields, as Room's O7AnalyticsEventsDaoImpl reads and writes them.
 */
@Entity(tableName = "o7_analytics_events")
@JsonClass(generateAdapter = true)
data class O7AnalyticsEvent(
    @ColumnInfo(name = "seqNum")
    @Json(name = "seqNum")
    @PrimaryKey(autoGenerate = true)
    @JvmField
    var sequenceNumber: Int = 0,

    @ColumnInfo("gid")
    @Json(name = "gid")
    @JvmField
    val groupId: String,

    @ColumnInfo(name = "eid")
    @Json(name = "eid")
    @JvmField
    val eventId: String,

    @ColumnInfo("rts")
    @Json(name = "rts")
    @JvmField
    val timeStamp: Long?,

    @ColumnInfo(name = "p1")
    @Json(name = "p1")
    @JvmField
    val param1: String?,

    @ColumnInfo(name = "p2")
    @Json(name = "p2")
    @JvmField
    val param2: String?,

    @ColumnInfo(name = "p3")
    @Json(name = "p3")
    @JvmField
    val param3: Long?,

    @ColumnInfo(name = "p4")
    @Json(name = "p4")
    @JvmField
    val param4: Long?,

    @ColumnInfo(name = "p5")
    @Json(name = "p5")
    @JvmField
    val param5: String?,

    @ColumnInfo(name = "data")
    @Json(name = "data")
    @JvmField
    val data: String?,

    @ColumnInfo(name = "reportingId")
    @Json(name = "reportingId")
    @JvmField
    val reportingId: String?,

    @ColumnInfo(name = "res")
    @Json(name = "res")
    @JvmField
    val elapsedTime: Long?,

    @ColumnInfo(name = "appVersion")
    @Json(name = "appVersion")
    @JvmField
    val appVersion: String,

    @ColumnInfo(name = "sid")
    @Json(name = "sid")
    @JvmField
    val sessionId: Long,

    @ColumnInfo(name = "usid")
    @Json(name = "usid")
    @JvmField
    val engineSessionId: Long?,

    @ColumnInfo(name = "wifi") //network
    @Json(name = "wifi")
    @JvmField
    val network: Int,

    @ColumnInfo(name = "rtzo")
    @Json(name = "rtzo")
    @JvmField
    val timeZoneOffset: Int,

    @ColumnInfo(name = "oDE")
    @Json(name = "oDE")
    @JvmField
    val isOnDemand: Boolean?,

    @ColumnInfo(name = "immediate")
    @Json(name = "immediate")
    @Transient
    @JvmField
    val immediate: Boolean = false,
) {
    // An empty companion lets extension functions be declared on O7AnalyticsEvent.Companion.
    companion object;
}
