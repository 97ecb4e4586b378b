/*
 * Answers a compliance check from stored preferences, using the selector given at construction to
 * choose which value to read.
 */
package preference

import com.a11.compliance.core.checker.evaluator.Evaluator
import com.a11.compliance.core.data.internal.persistence.model.EvaluatorInfo
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceUserDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider

/**
 * Evaluates a stored user preference: selector 0 is the age limit (passed only when stored as
 * passed), selector 1 the CCPA privacy choice (allowed unless the user opted out).
 */
class PreferenceEvaluator(
    private val preferences: SharedPreferencesDataProvider,
    private val selector: Int,
) : Evaluator {

    /**
     * Any selector other than 0 reads the opt-out flag; an absent flag reads as false, so that
     * check passes.
     */
    override fun evaluate(info: EvaluatorInfo?): Boolean = when (selector) {
        // A null or false stored age result fails.
        0 -> preferences.getAgeLimitPassed() == true
        else -> !preferences.getBooleanValue(ComplianceUserDataPreferenceKeys.OPT_OUT.key, false)
    }
}
