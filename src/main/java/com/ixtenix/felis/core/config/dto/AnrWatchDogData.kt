package com.ixtenix.felis.core.config.dto

/** The config's ANR watchdog entry: the action id, the timeout in ms and the ids left out. */
data class AnrWatchDogData(
    val actionId: Int,
    val timeout: Long,
    val exceptionIds: List<String>?
)
