/*
 * Retrofit API that posts app user fields as query parameters, not as a request body.
 */
package appusers.api

import retrofit2.http.POST as b_2
import retrofit2.http.QueryMap as u

interface AppUsersApi {

    @b_2("/rest/apps/appUsers")
    suspend fun postAppUsers(@u body: Map<String, String>)
}
