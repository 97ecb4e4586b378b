/*
 * Public boxed fields that Moshi maps to the short keys named by @Json. Long and Boolean are boxed
 * so that an absent key stays null instead of 0 or false, which lets the reader tell a missing
 * timestamp from a zero one.
 */
package com.ixtenix.felis.core.analytics;

import com.squareup.moshi.Json;

/**
 * A legacy analytics event as JSON (AnalyticsImpl.logEvent(byte[])): the first-party event
 * fields under the wire names the stored events use (O7AnalyticsEvent). Only group and event ids
 * are required; a missing timestamp is filled in when the event is read.
 */
public final class LegacyAnalyticsEventJson {
    @Json(name = "gid") public String groupId;
    @Json(name = "eid") public String eventId;
    @Json(name = "rts") public Long timeStamp;
    @Json(name = "p1") public String param1;
    @Json(name = "p2") public String param2;
    @Json(name = "p3") public Long param3;
    @Json(name = "p4") public Long param4;
    @Json(name = "p5") public String param5;
    @Json(name = "data") public String data;
    @Json(name = "res") public Long elapsedTime;
    @Json(name = "usid") public Long engineSessionId;
    /**
     * Null when the key is absent, so it has three states rather than two.
     */
    @Json(name = "oDE") public Boolean isOnDemand;
}
