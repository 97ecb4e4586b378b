/*
 * Helpers that lock on the list itself: iteration runs over a copy taken under the lock, so
 * actions run unlocked.
 */
package com.a11.compliance.core.util

@Suppress("NOTHING_TO_INLINE")
internal inline fun <T> List<T>.forEachSnapshot(crossinline action: (T) -> Unit) {
    synchronized(this) { ArrayList(this) }.forEach { action(it) }
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun <T> MutableList<T>.addSynchronized(element: T, safe: Boolean = true) {
    synchronized(this) {
        // With safe true, an element already present is not added twice.
        if (!safe || !contains(element)) add(element)
    }
}
