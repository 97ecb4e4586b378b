package com.a11.compliance.core.data.internal.sharedpreferences

import androidx.annotation.Keep

/**
 * Visibility of a shared preference group
 *
 * @property [PUBLIC] value 0
 * @property [PRIVATE] value 1
 */
@Keep
internal enum class GroupVisibility {
    /**
     * Gets ordinal 0, and PRIVATE gets 1, as documented; moving or inserting entries shifts them.
     */
    PUBLIC,

    PRIVATE,
}
