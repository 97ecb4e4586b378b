/*
 * Dagger factory that gets the billing database from its provider and returns that database's
 * purchase DAO on each get call.
 */
package app.billing3

import app.storage.PurchaseDao
import com.ixtenix.felis.billing.core.database.BillingDatabase
import dagger.internal.Factory
import javax.inject.Provider as a_2

class BillingDaoFactory(private val databaseProvider: a_2<BillingDatabase>) : Factory<PurchaseDao> {
    override fun get(): PurchaseDao {
        val database = databaseProvider.get()
        return database.purchaseDao()
    }
}
