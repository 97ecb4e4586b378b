/*
 * A single-method callback invoked when a state event occurs.
 */
package com.a11.compliance.core.state

internal interface StateListener {
    fun onEvent()
}
