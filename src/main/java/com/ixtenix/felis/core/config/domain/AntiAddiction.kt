package com.ixtenix.felis.core.config.domain

/** The remote config's anti-addiction rules: the age groups and the play-time mode of each. */
data class AntiAddiction(
    val ageGroups: List<AgeGroupType>,
    val modes: List<AntiAddictionMode>
)
