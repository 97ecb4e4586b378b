package com.ixtenix.felis.navigation.impl

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Result code and data handed back to the destination that requested them.
 */
@Parcelize
data class NavigationResult(
    val resultCode: Int,
    val data: Bundle?,
) : Parcelable
