/*
 * Gives Room what it needs at runtime for FelisDatabase: an open helper that creates, validates
 * and drops the events table, an invalidation tracker over that table, a clear routine, and a
 * lazily built DAO. On opening, RoomOpenHelper compares the stored identity hash with
 * IDENTITY_HASH. It then creates tables on a new file or runs migrations on an old one. Finally it
 * checks the result against onValidateSchema, and a mismatch makes opening fail.
 */
package com.ixtenix.felis.core.analytics.tracker.o7.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao;
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of [FelisDatabase] (what Room's compiler writes for it): the single
 * o7_analytics_events table, whose columns are those O7AnalyticsEventsDaoImpl binds and reads.
 * The schema version, identity hash, CREATE statement and validation must stay in step.
 */
public final class FelisDatabase_Impl extends FelisDatabase {
  /**
   * createAllTables writes this into room_master_table, and it is passed twice to RoomOpenHelper,
   * which compares it with the stored value on open.
   */
  private static final String IDENTITY_HASH = "80b3b1a9c61f8fe3a1310f48a46af7b1";

  /**
   * volatile, so the unlocked first check in o7AnalyticsEventsDao sees a DAO fully built by
   * another thread.
   */
  private volatile O7AnalyticsEventsDao o7AnalyticsEventsDao;

  public FelisDatabase_Impl() {}

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations; the 1-to-2 step is the manual FelisDatabaseMigration.
    return new ArrayList<>();
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so o7_analytics_events is the only table
    // watched to invalidate observing queries.
    HashMap<String, String> shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "o7_analytics_events");
  }

  @Override
  public void clearAllTables() {
    // The delete and the VACUUM block on disk I/O, so Room rejects this call on the main thread.
    super.assertNotMainThread();
    SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      database.execSQL("DELETE FROM `o7_analytics_events`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so a failed delete is rolled back, because
      // setTransactionSuccessful was never reached.
      super.endTransaction();
      // The full WAL checkpoint moves the deletion into the main file before VACUUM shrinks it.
      database.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer one is still open.
      if (!database.inTransaction()) {
        database.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // Builds the SQLite helper for the configured file name with a RoomOpenHelper at version 2.
    // The delegate below is called to create, drop, open and validate the schema.
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase database) {
        // Column names, types and nullability must match onValidateSchema exactly. AUTOINCREMENT
        // on seqNum means a deleted event's number is never handed to a later one.
        database.execSQL("CREATE TABLE IF NOT EXISTS `o7_analytics_events` (`seqNum` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gid` TEXT NOT NULL, `eid` TEXT NOT NULL, `rts` INTEGER, `p1` TEXT, `p2` TEXT, `p3` INTEGER, `p4` INTEGER, `p5` TEXT, `data` TEXT, `reportingId` TEXT, `res` INTEGER, `appVersion` TEXT NOT NULL, `sid` INTEGER NOT NULL, `usid` INTEGER, `wifi` INTEGER NOT NULL, `rtzo` INTEGER NOT NULL, `oDE` INTEGER, `immediate` INTEGER NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row, so running creation again only rewrites the hash.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase database) {
        // Used on destructive migration: the table is dropped and registered callbacks are told,
        // before Room recreates the tables.
        database.execSQL("DROP TABLE IF EXISTS `o7_analytics_events`");
        if (FelisDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback callback : FelisDatabase_Impl.this.mCallbacks) {
            callback.onDestructiveMigration(database);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase database) {
        if (FelisDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback callback : FelisDatabase_Impl.this.mCallbacks) {
            callback.onCreate(database);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase database) {
        // The open database is saved before the invalidation tracker is set up, because the
        // tracker works on it.
        FelisDatabase_Impl.this.mDatabase = database;
        FelisDatabase_Impl.this.internalInitInvalidationTracker(database);
        if (FelisDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback callback : FelisDatabase_Impl.this.mCallbacks) {
            callback.onOpen(database);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase database) {
        // Drops any FTS sync triggers before migrations alter tables. This schema has no FTS
        // tables, so this is only a safeguard.
        DBUtil.dropFtsSyncTriggers(database);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase database) {}

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase database) {
        HashMap<String, TableInfo.Column> columns = new HashMap<>(19);
        // The third argument is not-null and the fourth is the primary key position. Here 1 marks
        // seqNum as the only key column and 0 marks every other column.
        columns.put("seqNum", new TableInfo.Column("seqNum", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("gid", new TableInfo.Column("gid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("eid", new TableInfo.Column("eid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("rts", new TableInfo.Column("rts", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("p1", new TableInfo.Column("p1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("p2", new TableInfo.Column("p2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("p3", new TableInfo.Column("p3", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("p4", new TableInfo.Column("p4", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("p5", new TableInfo.Column("p5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("reportingId", new TableInfo.Column("reportingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("res", new TableInfo.Column("res", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("sid", new TableInfo.Column("sid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("usid", new TableInfo.Column("usid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("wifi", new TableInfo.Column("wifi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("rtzo", new TableInfo.Column("rtzo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("oDE", new TableInfo.Column("oDE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is null, so the DEFAULT 0 left by the migration is not compared,
        // and a migrated file validates like a new one.
        columns.put("immediate", new TableInfo.Column("immediate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> indices = new HashSet<>(0);
        TableInfo expected = new TableInfo("o7_analytics_events", columns, foreignKeys, indices);
        // TableInfo.read gathers the columns, foreign keys and indices of the file's actual table,
        // for comparison with the entity's expected shape.
        TableInfo existing = TableInfo.read(database, "o7_analytics_events");
        if (!expected.equals(existing)) {
          // An invalid result makes Room throw with this expected-versus-found text, so the
          // database never opens over a mismatched table.
          return new RoomOpenHelper.ValidationResult(false, "o7_analytics_events(com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent).\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH)).build());
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
    // The DAO uses no type converters, so its entry is an empty list.
    typeConverters.put(O7AnalyticsEventsDao.class, Collections.emptyList());
    return typeConverters;
  }

  @Override
  public O7AnalyticsEventsDao o7AnalyticsEventsDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the check
    // under the lock stops two threads from each building one.
    if (this.o7AnalyticsEventsDao != null) {
      return this.o7AnalyticsEventsDao;
    }
    synchronized (this) {
      if (this.o7AnalyticsEventsDao == null) {
        this.o7AnalyticsEventsDao = new O7AnalyticsEventsDaoImpl(this);
      }
      return this.o7AnalyticsEventsDao;
    }
  }
}
