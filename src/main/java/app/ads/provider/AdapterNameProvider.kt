/*
 * Supplies a list of adapter names through getNames.
 */
package app.ads.provider

interface AdapterNameProvider {
    fun getNames(): List<String>
}
