/*
 * Room database with the single events table at schema version 2. The version must match both
 * FelisDatabaseMigration's target and the generated implementation.
 */
package com.ixtenix.felis.core.analytics.tracker.o7.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao

/**
 * The core's Room database (felis.db) with the first-party analytics events; Room builds it
 * through FelisDatabase_Impl.
 */
@Database(entities = [O7AnalyticsEvent::class], version = 2)
abstract class FelisDatabase : RoomDatabase() {

    abstract fun o7AnalyticsEventsDao(): O7AnalyticsEventsDao
}
