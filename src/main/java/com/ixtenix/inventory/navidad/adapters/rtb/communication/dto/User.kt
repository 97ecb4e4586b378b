package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonClass

/**
 * The OpenRTB user object as the server echoes it in a resolved request; kept member for member
 * ([values]) by UserJsonAdapter.
 */
@JsonClass(generateAdapter = true)
class User(val values: Map<String, Any?> = emptyMap())
