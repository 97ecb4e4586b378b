package com.ixtenix.felis.core.config.dto

/** The user part of the config request body. */
data class PostUserData(
    val age: Int,
    val countryCode: String?,
    val aid: String?,
    val antiAddiction: PostAntiAddictionData?
)
