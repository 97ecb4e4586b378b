package com.ixtenix.felis.core.config

/** The config download (DownloadConfig.kt) is written against this name. */
internal typealias RemoteConfigNetwork = RemoteConfigFetcher
