package com.ixtenix.felis.core.config.domain

/** An anti-addiction age group: its type and the ages it spans. */
data class AgeGroupType(
    val type: String,
    val minAge: Int?,
    val maxAge: Int?
)
