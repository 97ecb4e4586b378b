/*
 * Interface whose companion carries one constant, zero, read by HeartbeatApiProvider.
 */
package app.di2

interface HeartbeatConstants {

    companion object {
        val initialValue: Int = 0
    }
}
