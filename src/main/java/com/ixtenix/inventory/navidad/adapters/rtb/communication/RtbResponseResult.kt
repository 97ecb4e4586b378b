package com.ixtenix.inventory.navidad.adapters.rtb.communication

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody
import errors.LoadError

/**
 * What an RTB exchange gave back: the parsed response body, or the error that kept the request
 * from getting one (then [body] is null).
 */
class RtbResponseResult(
    val body: RtbResponseBody?,
    val error: LoadError? = null,
)
