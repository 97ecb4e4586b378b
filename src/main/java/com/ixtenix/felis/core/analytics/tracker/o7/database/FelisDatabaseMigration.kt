/*
 * Upgrades felis.db from version 1 to 2 by adding the non-null immediate column.
 */
package com.ixtenix.felis.core.analytics.tracker.o7.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The felis.db step that brings the events table of schema 1 to the one with the immediate flag
 * (an event to upload without waiting for a batch). Events stored before it are not immediate.
 */
class FelisDatabaseMigration : Migration(1, 2) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // SQLite refuses to add a NOT NULL column to an existing table without a default, so
        // DEFAULT 0 is required here.
        db.execSQL("ALTER TABLE `o7_analytics_events` ADD COLUMN `immediate` INTEGER NOT NULL DEFAULT 0")
    }
}
