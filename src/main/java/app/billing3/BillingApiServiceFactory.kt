/*
 * Dagger factory that creates the receipt verification API from the Retrofit instance its provider
 * returns, on each get call.
 */
package app.billing3

import dagger.internal.Factory
import receipts.ReceiptVerificationApi
import retrofit2.Retrofit
import javax.inject.Provider as a_2

class BillingApiServiceFactory(private val retrofitProvider: a_2<Retrofit>) : Factory<ReceiptVerificationApi> {
    override fun get(): ReceiptVerificationApi {
        val retrofit = retrofitProvider.get()
        return retrofit.create(ReceiptVerificationApi::class.java)
    }
}
