/*
 * Declares a yes-or-no condition whose optional evaluator info defaults to null.
 */
package com.a11.compliance.core.checker.evaluator

import com.a11.compliance.core.data.internal.persistence.model.EvaluatorInfo

/**
 * One condition of a compliance check or preference collector.
 */
interface Evaluator {
    fun evaluate(info: EvaluatorInfo? = null): Boolean
}
