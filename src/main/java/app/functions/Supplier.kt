package app.functions

/**
 * A value built on each invoke; as a () -> T it can also initialise a lazy.
 */
interface Supplier<out T> : () -> T
