/*
 * Holds a compile-time integer constant in an interface's companion object.
 */
package app.constants

interface Flags {
    companion object {
        public const val VALUE = 0
    }
}
