package appusers.api

import net.brilelio.b_2
import net.brilelio.u

interface AppUsersApi {

    @b_2("/rest/apps/appUsers")
    suspend fun postAppUsers(@u body: Map<String, String>)
}
