/*
 * Holds START = 0 as a constant reachable without any implementation.
 */
package app.renderer

interface Defaults {
    companion object {
        const val START = 0
    }
}
