/*
 * Has one value, Config, the only request that query params are tagged with.
 */
package queryparams

/**
 * The backend request a set of common query params is built for.
 */
enum class QueryParamsSource {
    Config
}
