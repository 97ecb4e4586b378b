package com.ixtenix.felis.authentication

/** An authentication failure with the store's error code and the step it came from. */
class AuthenticationException(
    val errorCode: Int,
    val errorMessage: String,
    val type: AuthenticationType
) : Exception(errorMessage)
