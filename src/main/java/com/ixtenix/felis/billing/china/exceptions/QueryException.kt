package com.ixtenix.felis.billing.china.exceptions

/**
 * A store order query failed; [code] is the store's error code.
 */
class QueryException(val code: Int, message: String) : Exception(message)
