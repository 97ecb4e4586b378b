/*
 * List helpers that lock on the list object itself. forEachSynchronized copies the list under the
 * lock and runs action on the copy outside it, so action may change the list.
 */
package com.ixtenix.felis.core.util

internal inline fun <T> List<T>.forEachSynchronized(action: (T) -> Unit) {

    val list = synchronized(this) { ArrayList(this) }

    for (t in list) {
        action(t)
    }
}

fun <T> MutableList<T>.addSynchronized(value: T, checkDuplicate: Boolean = true) {
    synchronized(this) {
        // With checkDuplicate true, a value already present is not added again.
        if (!checkDuplicate || !contains(value)) {
            add(value)
        }
    }
}

fun <T> MutableList<T>.removeSynchronized(value: T) {
    synchronized(this) {
        remove(value)
    }
}

fun <T> MutableList<T>.replaceAllSynchronized(items: List<T>) {
    synchronized(this) {
        clear()
        addAll(items)
    }
}
