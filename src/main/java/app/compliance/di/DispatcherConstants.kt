/*
 * Exposes the integer 0 through the companion as the static field VALUE.
 */
package app.compliance.di

interface DispatcherConstants
{
    companion object
    {
        @JvmField
        val VALUE = 0
    }
}
