package com.a11.compliance.core.data.internal.persistence.model

/**
 * An evaluator named by a compliance check (its evaluator list) or by a preference collector (the
 * evaluators it depends on).
 */
data class EvaluatorInfo(
    val evaluator: Evaluators,
)
