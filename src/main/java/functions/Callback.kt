package functions

/**
 * A one-argument callback whose argument type depends on the call site (a parse result, an error
 * message, ...); switch-on-mode classes implement it and cast the value themselves.
 */
interface Callback : (Any?) -> Unit
