package app.startup

/**
 * Holds the start value 0 as a static field on the interface.
 */
interface StartupCounter {

    companion object {
        @JvmField
        val START = 0
    }

}
