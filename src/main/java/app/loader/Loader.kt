/*
 * Generic one-step entry point that takes a single argument.
 */
package app.loader

interface Loader<T> {
    fun load(arg: T)
}
