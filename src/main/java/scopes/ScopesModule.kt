/*
 * Holds the single compile-time constant MODULE_ID, which Kotlin callers inline rather than read
 * at run time.
 */
package scopes

/**
 * The activity-scopes module as ServiceFactory's navigation kind names it: that kind only reads
 * [MODULE_ID] (the module reference a generated component keeps), like the zero-valued holders
 * beside the other modules (ads.inventory.DefaultValues, app.constants.Defaults).
 */
object ScopesModule {
    const val MODULE_ID = 0
}
