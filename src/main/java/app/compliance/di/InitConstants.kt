/*
 * Exposes the integer 0 as a static field, which the factories read before building.
 */
package app.compliance.di

interface InitConstants
{
    companion object
    {
        @JvmField
        val defaultValue = 0
    }
}
