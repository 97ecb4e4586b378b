/*
 * Names which secret value a signature uses. Each object points at its own string resource, while
 * CustomSignatureMagic carries the value directly and passes -1 as its resource id.
 */
package signature

import com.ixtenix.hankislands.mi.R

sealed class SignatureMagic(
    val stringResId: Int,
) {
    /**
     * ContextSignatureCalculator reads signatureMagic for this subclass, so the -1 id is not used
     * as a resource there.
     */
    class CustomSignatureMagic(
        val signatureMagic: String,
    ) : SignatureMagic(-1)

    data object Event : SignatureMagic(R.string.felis_legacy_signature_magic_event)

    data object Iap : SignatureMagic(R.string.felis_legacy_signature_magic_iap)

    data object UserSupport : SignatureMagic(R.string.felis_legacy_signature_magic_user_support)

    data object UserState : SignatureMagic(R.string.felis_legacy_signature_magic_user_state)

    data object Heartbeat : SignatureMagic(R.string.felis_legacy_signature_magic_heartbeat)

    data object RemoteConfig : SignatureMagic(R.string.felis_legacy_signature_magic_remote_config)
}
