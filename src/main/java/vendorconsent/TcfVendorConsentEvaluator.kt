/*
 * Consent check over a fixed bit string and position; the evaluator info is ignored.
 */
package vendorconsent

import com.a11.compliance.core.checker.evaluator.Evaluator
import com.a11.compliance.core.data.internal.persistence.model.EvaluatorInfo

/**
 * Reads one bit of a TCF bit string (such as IABTCF_PurposeConsents or IABTCF_VendorConsents):
 * '1' at the zero-based bitPosition means consent; a string too short means none.
 */
class TcfVendorConsentEvaluator(
    private val maskBitString: String,
    private val bitPosition: Int,
) : Evaluator {

    /**
     * E.g. "1101" at position 2 reads '0', so false; a negative position, or one at or past the
     * length, is false too.
     */
    override fun evaluate(info: EvaluatorInfo?): Boolean =
        bitPosition >= 0 && maskBitString.getOrNull(bitPosition) == '1'
}
