/*
 * Wraps a plain function as an androidx Observer, taking equality and hash from the wrapped
 * function, so adapters around equal functions compare equal.
 */
package com.ixtenix.felis.ads

import androidx.lifecycle.Observer

internal class FunctionObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = function(value)

    override fun equals(other: Any?) =
        if (other is FunctionObserverAdapter<*>) {
            function == other.function
        } else {
            false
        }

    override fun hashCode() = function.hashCode()
}
