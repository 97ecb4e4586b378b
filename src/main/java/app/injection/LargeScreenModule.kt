/*
 * Empty abstract holder whose companion object has no members.
 */
package app.injection

abstract class LargeScreenModule {
    companion object
}
