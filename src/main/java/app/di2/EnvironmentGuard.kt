/*
 * Empty class whose only member is an empty companion object.
 */
package app.di2

class EnvironmentGuard {

    companion object
}
