/*
 * Constants are matched by name, except break_, which is read and written as "break".
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json

/**
 * How the consent web app ended a screen.
 */
enum class ReturnType {
    success,

    @Json(name = "break")
    break_,

    failed,
}
