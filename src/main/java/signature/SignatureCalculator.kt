/*
 * Contract for building a string signature from a magic type, a user id and a timestamp.
 */
package signature

interface SignatureCalculator {
    fun createSignature(
        type: SignatureMagic,
        uid: String,
        timestamp: Long,
    ): String
}
