package com.ixtenix.felis.core.config.dto

/** The config request body: the publisher's installed apps, the user and the app. */
data class PostBodyData(
    val installedApps: List<InstalledAppData>,
    val user: PostUserData,
    val app: AppData
)
