package consent.evaluator

import com.a11.compliance.core.checker.evaluator.Evaluator
import com.a11.compliance.core.checker.evaluator.factory.InsufficientContextException
import com.a11.compliance.core.data.internal.persistence.model.Evaluators
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import preconditions.Preconditions
import preference.PreferenceEvaluator
import vendorconsent.TcfVendorConsentEvaluator

/**
 * Builds one Evaluator per Evaluators value; only TCF_VENDOR_CONSENT reads the context.
 */
class EvaluatorFactory {

    /**
     * Creation Logic for [[Evaluator]]
     *
     * @param desiredEvaluator Desired Evaluator from [[Evaluators]]
     * @param sharedPreferencesData required for [[Evaluators.AGE]] and [[Evaluators.CCPA_PRIVACY]] based Evaluators
     * @param context required parameters for [[Evaluators.TCF_VENDOR_CONSENT]] based evaluator. Defaults to an empty [[EvaluatorContext]] if [[desiredEvaluator]] does not need it.
     */
    fun provideEvaluator(desiredEvaluator: Evaluators, sharedPreferencesData: SharedPreferencesDataProvider, context: EvaluatorContext = EvaluatorContext()): Evaluator = when (desiredEvaluator) {
        // GADSME_INIT ignores both sharedPreferencesData and context. With no else branch, this
        // when must cover every Evaluators value, so a new value needs its own branch here.
        Evaluators.GADSME_INIT -> Preconditions()
        Evaluators.TCF_VENDOR_CONSENT -> {
            // The mask is checked before the index, so when both are missing the exception names
            // tcfConsentMaskBitString.
            TcfVendorConsentEvaluator(
                maskBitString = context.tcfConsentMaskBitString ?: throw InsufficientContextException("Missing tcfConsentMaskBitString"),
                bitPosition = context.tcfConsentBitIndex ?: throw InsufficientContextException("Missing tcfConsentBitIndex")
            )
        }
        // The second argument selects the checked preference: 0 for age, 1 for CCPA privacy
        Evaluators.CCPA_PRIVACY -> PreferenceEvaluator(
            sharedPreferencesData,
            1
        )
        // AGE and CCPA_PRIVACY share one evaluator type and differ only by the selector.
        Evaluators.AGE -> PreferenceEvaluator(
            sharedPreferencesData,
            0
        )
    }
}
