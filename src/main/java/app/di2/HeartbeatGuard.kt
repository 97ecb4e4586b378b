/*
 * Abstract class with no members besides an empty companion object.
 */
package app.di2

abstract class HeartbeatGuard {

    companion object
}
