/*
 * Hands out the PermissionRequesterFactory used to create permission requesters.
 */
package app.permissions.di

interface PermissionRequesterFactoryProvider {
    fun getRequesterFactory(): PermissionRequesterFactory
}
