/*
 * Keeps START = 0 in a companion, so reading it needs no instance.
 */
package app.retrofit

interface Constants {
    companion object {
        const val START = 0
    }
}
