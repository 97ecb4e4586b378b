package signature

import android.content.Context
import androidx.annotation.StringRes
import com.app.compliance.core.data.internal.persistence.DispatchingSupplier
import util.sha256Base64

class ContextSignatureCalculator(
    private val context: Context,
) : SignatureCalculator {
    // when set, this magic is used instead of the one of the given type
    private val magic by lazy(DispatchingSupplier(this, 12))

    override fun createSignature(
        type: SignatureMagic,
        uid: String,
        timestamp: Long,
    ): String {
        // An override set in magic wins over the type's magic; if neither yields a non-empty
        // value, this throws IllegalStateException.
        val signatureMagic = magic as String? ?: getSignatureMagicForType(type) ?: error("Signature magic is null")
        // Parts are joined with no separator before hashing, e.g. uid "u1" and timestamp 5 give
        // "u15" followed by the magic.
        return "$uid$timestamp$signatureMagic".sha256Base64()
    }

    /** The non-empty value of string resource [id], or null; the start-up supplier reads the override magic with it. */
    fun calculateSignature(@StringRes id: Int): String? = context.getNonEmptyString(id)

    private fun getSignatureMagicForType(type: SignatureMagic): String? =
        if (type is SignatureMagic.CustomSignatureMagic) {
            type.signatureMagic
        } else {
            context.getNonEmptyString(type.stringResId)
        }

    private fun Context.getNonEmptyString(
        @StringRes id: Int,
    ): String? {
        val result = getString(id)
        // An empty resource string counts as missing, so it falls through to the error above.
        return result.takeIf { it.isNotEmpty() }
    }
}
