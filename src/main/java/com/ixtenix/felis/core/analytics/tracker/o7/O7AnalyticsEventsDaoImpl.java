/*
 * Keeps analytics events in the o7_analytics_events table through Room. insertEvent writes rows
 * through a prepared insertion adapter, loadEvents reads them in ascending seqNum order, and rows
 * are removed either from an explicit seqNum list or one at a time from the lowest seqNum.
 * hasImmediateEvents and countEvents answer single-value queries. insertEventWithLimit and
 * fetchEventsInTransaction run the DAO interface's default implementations inside a single Room
 * transaction. Each method takes a Continuation and returns what Room's coroutine helpers return,
 * so Kotlin callers suspend while the SQL runs.
 */
package com.ixtenix.felis.core.analytics.tracker.o7;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class O7AnalyticsEventsDaoImpl implements O7AnalyticsEventsDao {
    /**
     * Every query, statement and transaction below runs against this database.
     */
    public final RoomDatabase database;
    /**
     * Prepared once in the constructor and reused by insertEvent for every insert.
     */
    public final EntityInsertionAdapter<O7AnalyticsEvent> insertAdapter;
    /**
     * Poolable statement that removes the single oldest row; deleteOldestEvent acquires it and
     * must release it after each use.
     */
    public final SharedSQLiteStatement deleteOldestStatement;

    /**
     * Prepares the insertion adapter and the shared delete statement once per DAO, so every insert
     * and every oldest-row delete reuses them.
     */
    public O7AnalyticsEventsDaoImpl(@NonNull RoomDatabase database2) {
        this.database = database2;
        this.insertAdapter = new EntityInsertionAdapter<O7AnalyticsEvent>(database2) {
            @Override
            @NonNull
            public String createQuery() {
                // Columns are listed in the same order as bind indices 1 to 19 below. nullif(?, 0)
                // stores NULL in place of a sequence number of 0, so an event built with seqNum 0
                // leaves that column's value to the table definition, and any other number is
                // inserted as given. OR ABORT makes a constraint conflict fail the statement with
                // an exception instead of replacing or skipping the row.
                return "INSERT OR ABORT INTO `o7_analytics_events` (`seqNum`,`gid`,`eid`,`rts`,`p1`,`p2`,`p3`,`p4`,`p5`,`data`,`reportingId`,`res`,`appVersion`,`sid`,`usid`,`wifi`,`rtzo`,`oDE`,`immediate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Required fields are bound directly, while each nullable field is checked and bound
            // as SQL NULL when absent. groupId, eventId and appVersion go through bindString with
            // no null check, so they must be non-null here.
            @Override
            public void bind(@NonNull SupportSQLiteStatement statement, @NonNull O7AnalyticsEvent value) {
                statement.bindLong(1, (long) value.sequenceNumber);
                statement.bindString(2, value.groupId);
                statement.bindString(3, value.eventId);
                if (value.timeStamp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.timeStamp.longValue());
                }
                if (value.param1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.param1);
                }
                if (value.param2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.param2);
                }
                if (value.param3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.param3.longValue());
                }
                if (value.param4 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.param4.longValue());
                }
                if (value.param5 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.param5);
                }
                if (value.data == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.data);
                }
                if (value.reportingId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.reportingId);
                }
                if (value.elapsedTime == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.elapsedTime.longValue());
                }
                statement.bindString(13, value.appVersion);
                statement.bindLong(14, value.sessionId);
                if (value.engineSessionId == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, value.engineSessionId.longValue());
                }
                statement.bindLong(16, (long) value.network);
                statement.bindLong(17, (long) value.timeZoneOffset);
                // The optional Boolean is stored as an integer: true becomes 1, false becomes 0,
                // and null stays NULL. loadEvents applies the reverse mapping.
                Integer _tmp = value.isOnDemand == null ? null : Integer.valueOf(value.isOnDemand.booleanValue() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, (long) _tmp.intValue());
                }
                // immediate is a primitive boolean, so the column always receives 1 or 0, which is
                // the value hasImmediateEvents tests with == 1.
                statement.bindLong(19, value.immediate ? 1 : 0);
            }
        };
        // The update adapter is built but never kept or used.
        new EntityDeletionOrUpdateAdapter<ImmediateEventUpdate>(database2) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE OR ABORT `o7_analytics_events` SET `seqNum` = ?,`immediate` = ? WHERE `seqNum` = ?";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement statement, @NonNull ImmediateEventUpdate value) {
                statement.bindLong(1, (long) value.sequenceNumber);
                statement.bindLong(2, value.immediate ? 1 : 0);
                statement.bindLong(3, (long) value.sequenceNumber);
            }
        };
        // Removes at most one row, the one with the lowest seqNum. On an empty table the subquery
        // finds nothing and nothing is deleted.
        this.deleteOldestStatement = new SharedSQLiteStatement(database2) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM o7_analytics_events WHERE seqNum IN (SELECT seqNum FROM o7_analytics_events ORDER BY seqNum ASC LIMIT 1)";
            }
        };
    }

    /**
     * Reports whether any stored row has immediate set to 1. EXISTS yields a single 1 or 0, so
     * rows with immediate values 0, 0 and 1 give true, and an empty table gives false.
     */
    @Override
    public Object hasImmediateEvents(Continuation<? super Boolean> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS (SELECT * FROM o7_analytics_events WHERE `immediate` == 1 LIMIT 1)", 0);
        // Passing false runs this read outside a transaction. The cancellation signal lets Room
        // abort the query if the calling coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Boolean>() {
            @Override
            @NonNull
            public Boolean call() throws Exception {
                Boolean _result;
                Cursor _cursor = DBUtil.query(O7AnalyticsEventsDaoImpl.this.database, _statement, false, null);
                try {
                    // A cursor with no row maps to false.
                    if (!_cursor.moveToFirst()) {
                        _result = false;
                    } else {
                        boolean z = false;
                        Integer _tmp = _cursor.getInt(0);
                        if (_tmp != null) {
                            if (_tmp.intValue() != 0) {
                                z = true;
                            }
                        }
                        _result = Boolean.valueOf(z);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the pooled query is released whether the read
                    // succeeds or throws, so _statement must not be used after this point.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns the number of stored rows.
     */
    @Override
    public Object countEvents(Continuation<? super Integer> $completion) {
        // Acquired from Room's query pool with no arguments and released in the finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM o7_analytics_events", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                Integer _result;
                Cursor _cursor = DBUtil.query(O7AnalyticsEventsDaoImpl.this.database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        // COUNT(*) returns one row, so the 0 branch only covers a cursor that has
                        // no row.
                        _result = Integer.valueOf(_cursor.getInt(0));
                    } else {
                        _result = 0;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * maxBufferAmount is passed through unchanged; this class only supplies the transaction
     * boundary around the default body.
     */
    @Override
    public Object insertEventWithLimit(O7AnalyticsEvent event, int maxBufferAmount, Continuation<? super Unit> $completion) {
        // The DAO's insertEventWithLimit runs with the event and maxBufferAmount inside one Room
        // transaction, so all of its steps commit or roll back together.
        return RoomDatabaseKt.withTransaction(this.database, __cont -> O7AnalyticsEventsDao.DefaultImpls.insertEventWithLimit(O7AnalyticsEventsDaoImpl.this, event, maxBufferAmount, __cont), $completion);
    }

    /**
     * Deletes every row whose seqNum appears in the list. Values with no matching row are ignored,
     * and duplicate values have no extra effect.
     */
    @Override
    public Object deleteBySeqNums(final List<Integer> seqNums, Continuation<? super Unit> $completion) {
        // Passing true marks the work as a write, so Room runs the callable on its transaction
        // dispatcher.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM o7_analytics_events WHERE seqNum in (");
                // The SQL is rebuilt on each call because the placeholder count equals the list
                // size. For [4, 7, 9] the text ends in (?,?,?), and the loop binds 4, 7 and 9 to
                // indices 1, 2 and 3.
                StringUtil.appendPlaceholders(_stringBuilder, seqNums.size());
                _stringBuilder.append(")");
                SupportSQLiteStatement _stmt = O7AnalyticsEventsDaoImpl.this.database.compileStatement(_stringBuilder.toString());
                int _argIndex = 1;
                for (Integer _item : seqNums) {
                    // A null element throws when it is unboxed, before any transaction has begun.
                    _stmt.bindLong(_argIndex, (long) _item.intValue());
                    _argIndex++;
                }
                // The delete runs in its own transaction; endTransaction in the finally rolls it
                // back unless setTransactionSuccessful was reached.
                O7AnalyticsEventsDaoImpl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    O7AnalyticsEventsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    O7AnalyticsEventsDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object fetchEventsInTransaction(Function1<? super Continuation<? super List<Integer>>, ? extends Object> fetchFunction, Continuation<? super Unit> $completion) {
        // The fetch goes to the DAO's sendEventsBatch and is executed inside one Room transaction,
        // so its database work commits or rolls back as a unit.
        return RoomDatabaseKt.withTransaction(this.database, __cont -> O7AnalyticsEventsDao.DefaultImpls.sendEventsBatch(O7AnalyticsEventsDaoImpl.this, fetchFunction, __cont), $completion);
    }

    @Override
    public Object deleteOldestEvent(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                Unit _result;
                // The shared statement is taken from its pool and released in the outer finally,
                // so it is returned even when the transaction throws.
                SupportSQLiteStatement _stmt = O7AnalyticsEventsDaoImpl.this.deleteOldestStatement.acquire();
                try {
                    O7AnalyticsEventsDaoImpl.this.database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        O7AnalyticsEventsDaoImpl.this.database.setTransactionSuccessful();
                        _result = Unit.INSTANCE;
                        return _result;
                    } finally {
                        O7AnalyticsEventsDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    O7AnalyticsEventsDaoImpl.this.deleteOldestStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Returns up to numberOfEventsToLoad rows, lowest seqNum first. With stored seqNums 3, 5 and 8
     * and a limit of 2, it returns the events for 3 and 5. A limit of 0 gives an empty list, and
     * SQLite treats a negative limit as no limit, so every row is returned.
     */
    @Override
    public Object loadEvents(int numberOfEventsToLoad, Continuation<? super List<O7AnalyticsEvent>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM o7_analytics_events ORDER BY seqNum ASC LIMIT (?)", 1);
        // The limit is bound before the callable runs, so the pooled query already carries it when
        // the background read executes.
        _statement.bindLong(1, (long) numberOfEventsToLoad);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<O7AnalyticsEvent>>() {
            @Override
            @NonNull
            public List<O7AnalyticsEvent> call() throws Exception {
                Long _tmp;
                Long _tmp2;
                Integer _tmp3;
                Cursor _cursor = DBUtil.query(O7AnalyticsEventsDaoImpl.this.database, _statement, false, null);
                try {
                    // Column positions are looked up by name once per query, not once per row; a
                    // missing column throws.
                    int _cursorIndexOfSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "seqNum");
                    int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
                    int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
                    int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "rts");
                    int _cursorIndexOfParam1 = CursorUtil.getColumnIndexOrThrow(_cursor, "p1");
                    int _cursorIndexOfParam2 = CursorUtil.getColumnIndexOrThrow(_cursor, "p2");
                    int _cursorIndexOfParam3 = CursorUtil.getColumnIndexOrThrow(_cursor, "p3");
                    int _cursorIndexOfParam4 = CursorUtil.getColumnIndexOrThrow(_cursor, "p4");
                    int _cursorIndexOfParam5 = CursorUtil.getColumnIndexOrThrow(_cursor, "p5");
                    int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    int _cursorIndexOfReportingId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportingId");
                    int _cursorIndexOfElapsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "res");
                    int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
                    int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
                    int _cursorIndexOfEngineSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "usid");
                    int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
                    int _cursorIndexOfTimeZoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "rtzo");
                    int _cursorIndexOfIsOnDemand = CursorUtil.getColumnIndexOrThrow(_cursor, "oDE");
                    int _cursorIndexOfImmediate = CursorUtil.getColumnIndexOrThrow(_cursor, "immediate");
                    // The list is presized from the row count the cursor reports.
                    List<O7AnalyticsEvent> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        int _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSeqNum);
                        String _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        String _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                        // Each nullable column is tested with isNull first, because the primitive
                        // getters cannot report a missing value.
                        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                            _tmp = null;
                        } else {
                            _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfTimeStamp));
                        }
                        String _tmpParam1 = _cursor.isNull(_cursorIndexOfParam1) ? null : _cursor.getString(_cursorIndexOfParam1);
                        String _tmpParam2 = _cursor.isNull(_cursorIndexOfParam2) ? null : _cursor.getString(_cursorIndexOfParam2);
                        if (_cursor.isNull(_cursorIndexOfParam3)) {
                            _tmp2 = null;
                        } else {
                            _tmp2 = Long.valueOf(_cursor.getLong(_cursorIndexOfParam3));
                        }
                        Long _tmpParam3 = _tmp2;
                        Long _tmpParam4 = _cursor.isNull(_cursorIndexOfParam4) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParam4));
                        String _tmpParam5 = _cursor.isNull(_cursorIndexOfParam5) ? null : _cursor.getString(_cursorIndexOfParam5);
                        String _tmpData = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                        String _tmpReportingId = _cursor.isNull(_cursorIndexOfReportingId) ? null : _cursor.getString(_cursorIndexOfReportingId);
                        Long _tmpElapsedTime = _cursor.isNull(_cursorIndexOfElapsedTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfElapsedTime));
                        String _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                        // sessionId, network and timeZoneOffset are read as primitives, matching
                        // the fields the insert binds without a null check.
                        long _tmpSessionId = _cursor.getLong(_cursorIndexOfSessionId);
                        Long _tmpEngineSessionId = _cursor.isNull(_cursorIndexOfEngineSessionId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEngineSessionId));
                        int _tmpNetwork = _cursor.getInt(_cursorIndexOfNetwork);
                        int _tmpTimeZoneOffset = _cursor.getInt(_cursorIndexOfTimeZoneOffset);
                        if (_cursor.isNull(_cursorIndexOfIsOnDemand)) {
                            _tmp3 = null;
                        } else {
                            _tmp3 = Integer.valueOf(_cursor.getInt(_cursorIndexOfIsOnDemand));
                        }
                        Integer _tmpIsOnDemand = _tmp3;
                        // oDE is turned back into a Boolean: NULL stays null and any nonzero value
                        // becomes true. immediate becomes true for any nonzero integer.
                        _result.add(new O7AnalyticsEvent(_tmpSequenceNumber, _tmpGroupId, _tmpEventId, _tmp, _tmpParam1, _tmpParam2, _tmpParam3, _tmpParam4, _tmpParam5, _tmpData, _tmpReportingId, _tmpElapsedTime, _tmpAppVersion, _tmpSessionId, _tmpEngineSessionId, _tmpNetwork, _tmpTimeZoneOffset, _tmpIsOnDemand == null ? null : Boolean.valueOf(_tmpIsOnDemand.intValue() != 0), _cursor.getInt(_cursorIndexOfImmediate) != 0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Inserts one event inside a write transaction. If the insert throws, for example on an OR
     * ABORT conflict, endTransaction rolls back and the exception reaches the caller through the
     * continuation.
     */
    @Override
    public Object insertEvent(final O7AnalyticsEvent event, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                Unit _result;
                O7AnalyticsEventsDaoImpl.this.database.beginTransaction();
                try {
                    // The adapter compiles the INSERT text above, binds this event's fields to it
                    // and executes it.
                    O7AnalyticsEventsDaoImpl.this.insertAdapter.insert(event);
                    O7AnalyticsEventsDaoImpl.this.database.setTransactionSuccessful();
                    _result = Unit.INSTANCE;
                    return _result;
                } finally {
                    O7AnalyticsEventsDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }
}
