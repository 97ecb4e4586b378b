/*
 * @Keep holds these constants and their names through code shrinking, so lookups by name still
 * find them.
 */
package com.a11.compliance.core.data.internal.persistence.model

import androidx.annotation.Keep

/**
 * Evaluators a compliance check or a preference collector can depend on; EvaluatorFactory builds
 * one for each.
 */
@Keep
enum class Evaluators {
    AGE, CCPA_PRIVACY, TCF_VENDOR_CONSENT, GADSME_INIT
}
