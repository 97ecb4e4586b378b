/*
 * Lists the triggers for loading without a caller's request: load start, network, configuration, a
 * failed load, a new session, a resume and a finished show.
 */
package com.ixtenix.felis.ads

/**
 * Events on which a full screen ad facade may start loading by itself. FullScreenAdsBase always
 * reacts to OnLoadStart, OnNetworkAvailable and OnConfigurationAvailable; an implementation adds
 * others through its auto load event set.
 */
enum class FullScreenAdsAutoLoadEvent {
    OnLoadStart,
    OnNetworkAvailable,
    OnConfigurationAvailable,
    OnLoadFailed,
    OnNewSession,
    OnResume,
    OnShowFinish
}
