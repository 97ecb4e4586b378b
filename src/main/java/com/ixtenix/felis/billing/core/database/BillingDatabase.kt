/*
 * A Room database holding only the purchases table. Changing Purchase's columns means raising the
 * version from 3, since Room checks the schema against it.
 */
package com.ixtenix.felis.billing.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import app.storage.PurchaseDao

/**
 * The billing Room database; Room builds it through BillingDatabase_Impl.
 */
@Database(entities = [Purchase::class], version = 3)
abstract class BillingDatabase : RoomDatabase() {

    abstract fun purchaseDao(): PurchaseDao
}
