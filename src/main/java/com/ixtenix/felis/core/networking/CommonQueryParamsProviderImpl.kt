/*
 * Builds the shared query params. getCommonParams maps a request source to a signature kind, and
 * generateSignatureParams waits for the uid, takes the current time and has the calculator sign
 * both. The returned map keeps its insertion order: uid, timestamp, signature.
 */
package com.ixtenix.felis.core.networking

import android.content.Context
import com.ixtenix.felis.core.info.EnvironmentInfo
import queryparams.QueryParamsSource
import signature.SignatureCalculator
import signature.SignatureMagic

/**
 * The query params the Felis backends share. A request is signed over the user's uid and the
 * current time with the magic of its kind; the remote config request ([QueryParamsSource.Config])
 * carries the params signed with [SignatureMagic.RemoteConfig]. The first commit does not show the
 * backends' key names; the keys are the names the values have in
 * [SignatureCalculator.createSignature] (uid, timestamp) and its result (signature).
 */
class CommonQueryParamsProviderImpl(
    @JvmField val context: Context,
    private val environmentInfo: EnvironmentInfo,
    private val signatureCalculator: SignatureCalculator,
) : CommonQueryParamsProvider {

    /**
     * This when is used as an expression, so it must cover every QueryParamsSource; adding a
     * source does not compile until a branch is added here.
     */
    override suspend fun getCommonParams(source: QueryParamsSource): Map<String, Any> =
        when (source) {
            QueryParamsSource.Config -> generateSignatureParams(SignatureMagic.RemoteConfig)
        }

    /**
     * The uid, the time in milliseconds and the signature over both. A missing magic throws
     * IllegalStateException from the calculator.
     */
    override suspend fun generateSignatureParams(type: SignatureMagic): Map<String, Any> {
        // Suspends until a uid is known, so signing can wait on uid retrieval.
        val uid = environmentInfo.fetchUid()
        // Read after the uid arrives, so it marks the signing time; the same value goes into both
        // the map and the signature.
        val timestamp = System.currentTimeMillis()
        return linkedMapOf(
            "uid" to uid,
            "timestamp" to timestamp,
            "signature" to signatureCalculator.createSignature(type, uid, timestamp),
        )
    }
}
