/*
 * Empty abstract holder whose companion object the inventory factories reference.
 */
package ads.inventory

abstract class AdsModules {
    companion object
}
