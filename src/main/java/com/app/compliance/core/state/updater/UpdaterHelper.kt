/*
 * Declares an internal class with no members, state or behavior.
 */
package com.app.compliance.core.state.updater

internal class UpdaterHelper {

}
