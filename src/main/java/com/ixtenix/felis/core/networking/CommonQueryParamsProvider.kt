/*
 * Declares two suspending sources of shared query params: one picks the set for a request source,
 * the other signs for a given request kind. Values are Any, so callers convert them to strings.
 */
package com.ixtenix.felis.core.networking

import queryparams.QueryParamsSource
import signature.SignatureMagic

/**
 * Query params the Felis backends share: the common set for a request source, and the signature
 * params signed with the magic of the request kind.
 */
interface CommonQueryParamsProvider {

    suspend fun getCommonParams(source: QueryParamsSource): Map<String, Any>

    suspend fun generateSignatureParams(type: SignatureMagic): Map<String, Any>
}
