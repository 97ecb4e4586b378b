/*
 * Builds a PermissionRequesterImpl tied to a coroutine scope and a requester key string.
 */
package app.permissions.di

import com.ixtenix.felis.permissions.PermissionRequesterImpl
import kotlinx.coroutines.CoroutineScope as y_2

interface PermissionRequesterFactory {
    fun create(coroutineScope: y_2, uniqueRequesterKey: String): PermissionRequesterImpl
}
