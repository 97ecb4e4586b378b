/*
 * Holds one mutable, nullable, process-wide ComplianceSingletons instance, starting as null.
 */
package app.compliance.di

interface ComplianceSingletons
{
    object SingletonHolder
    {
        var instance: ComplianceSingletons? = null
    }
}
