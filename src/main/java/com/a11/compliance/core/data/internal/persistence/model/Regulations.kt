/*
 * Lists the supported regulation values; @Keep keeps these constant names from being renamed by
 * shrinking.
 */
package com.a11.compliance.core.data.internal.persistence.model

import androidx.annotation.Keep

@Keep
enum class Regulations {
    PIPL,
    GDPR,
    LGPD,
    COPPA,
    CCPA,
    ROTW,
    DEFAULT,
}
