/*
 * Holds one Int constant, VALUE, which the providers read before building.
 */
package analytics.db

interface Defaults {

    companion object {
        @JvmField
        val VALUE: Int = 0
    }
}
