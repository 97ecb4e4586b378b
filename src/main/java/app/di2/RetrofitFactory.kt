/*
 * Dagger factory that builds a Retrofit instance from the provided OkHttpClient and Moshi, with
 * Moshi handling JSON conversion.
 */
package app.di2

import com.squareup.moshi.Moshi
import retrofit2.converter.moshi.MoshiConverterFactory as JsonConverterFactory
import dagger.internal.Factory
import javax.inject.Provider
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitFactory(
    val okHttpClientProvider: Provider<OkHttpClient>,
    val moshiProvider: Provider<Moshi>
) : Factory<Retrofit> {
    override fun get(): Retrofit {
        val okHttpClient = okHttpClientProvider.get();
        val moshi = moshiProvider.get()

        return Retrofit.Builder()
            .baseUrl("https://localhost/".toHttpUrl())
            .addConverterFactory(JsonConverterFactory.create(moshi))
            .client(okHttpClient)
            .build()
    }
}
