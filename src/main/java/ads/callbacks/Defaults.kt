/*
 * Declares an empty class whose only member is an empty companion object.
 */
package ads.callbacks

class Defaults {
    companion object
}
