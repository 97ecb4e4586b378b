/*
 * Dagger factory that builds the Room billing database named felis_billing.db from the provided
 * context each time get is called.
 */
package app.billing3

import android.content.Context
import androidx.room.Room
import com.ixtenix.felis.billing.core.database.BillingDatabase
import dagger.internal.Factory
import javax.inject.Provider as a_2

class BillingDatabaseFactory(private val contextProvider: a_2<Context>) : Factory<BillingDatabase> {
    override fun get(): BillingDatabase {
        val context = contextProvider.get()
        // With destructive fallback, a schema version change that has no migration drops and
        // recreates the tables, which loses their stored rows.
        return Room.databaseBuilder(context, BillingDatabase::class.java, "felis_billing.db")
            .fallbackToDestructiveMigration()
            .build()
    }
}
