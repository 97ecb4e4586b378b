/*
 * Dagger factory that asks the provided Retrofit for an AppUsersApi on each get; Retrofit.create
 * backs the interface with a dynamic proxy.
 */
package app.retrofit

import javax.inject.Provider
import appusers.api.AppUsersApi
import dagger.internal.Factory
import retrofit2.Retrofit

class ApiServiceFactory constructor(
    val retrofitProvider: Provider<Retrofit>
) : Factory<AppUsersApi> {
    override fun get(): AppUsersApi = retrofitProvider.get().run {
        //create api implementation using this retrofit
        create(AppUsersApi::class.java)
    }
}
