/*
 * An Evaluator that ignores its info, even null, and returns true, so a check listing it passes on
 * this entry.
 */
package preconditions

import com.a11.compliance.core.checker.evaluator.Evaluator
import com.a11.compliance.core.data.internal.persistence.model.EvaluatorInfo

/**
 * Evaluator of a gate with no condition of its own (GADSME_INIT): its presence in a check's
 * evaluator list is what matters, so it always passes.
 */
class Preconditions : Evaluator {
    override fun evaluate(info: EvaluatorInfo?): Boolean = true
}
