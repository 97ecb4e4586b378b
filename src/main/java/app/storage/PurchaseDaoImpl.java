/*
 * Stores and reads Purchase rows in the SQLite table `purchases` through Room, and offers each
 * operation as a suspending call whose result comes back through a Kotlin Continuation. Writes
 * pass the transaction flag to CoroutinesRoom.execute and wrap their statement in
 * beginTransaction, setTransactionSuccessful and endTransaction, so a statement that throws is
 * rolled back. Reads run without that flag and map the eleven columns of each row back into a
 * Purchase. When nothing matches, they return null, an empty list or false. One shared
 * PurchaseConverters instance turns the two state enums into ints and the verification data into
 * JSON text on the way in, and reverses both on the way out. Compiled statements and pooled
 * queries are acquired for each call and released in finally blocks once the transaction or cursor
 * is done.
 */
package app.storage;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixtenix.felis.billing.core.database.ProcessorState;
import com.ixtenix.felis.billing.core.database.Purchase;
import com.ixtenix.felis.billing.core.database.VerificationState;
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each override returns Object because it is the Java form of a Kotlin suspend function. The value
 * is either the finished result or the coroutine-suspended marker, and the real result arrives
 * through the Continuation passed as the last argument.
 */
public final class PurchaseDaoImpl extends app.storage.PurchaseDao {
    /**
     * One converter instance serves every adapter, statement and query in this class. The int and
     * JSON forms it writes must be exactly the forms its reverse methods read, or rows saved
     * earlier will load as different values.
     */
    public final app.storage.PurchaseConverters converters = new app.storage.PurchaseConverters();
    /**
     * Every call below runs against this database, which also supplies the begin and end
     * transaction calls wrapped around each write.
     */
    public final RoomDatabase database;
    /**
     * Used by delete(list). It matches rows on the id column alone, so every other field of the
     * Purchase passed in is ignored.
     */
    public final EntityDeletionOrUpdateAdapter<Purchase> deleteAdapter;
    /**
     * Used by deleteById. Releasing it after use lets later calls reuse the compiled statement
     * instead of compiling a fresh one.
     */
    public final SharedSQLiteStatement deleteStatement;
    /**
     * Turns one Purchase into a single INSERT with eleven bound values.
     */
    public final EntityInsertionAdapter<Purchase> insertAdapter;
    /**
     * Rewrites every column of the row whose id equals the entity's id.
     */
    public final EntityDeletionOrUpdateAdapter<Purchase> updateAdapter;
    /**
     * Changes only the prS column of one row, for updateProcessorState.
     */
    public final SharedSQLiteStatement updateProcessorStateStatement;
    /**
     * Changes vS and vD together in one UPDATE, for updateVerification, so the state and its data
     * are written as a pair.
     */
    public final SharedSQLiteStatement updateVerificationDataStatement;
    /**
     * Changes only vS, for updateVerificationState; vD keeps whatever it held before.
     */
    public final SharedSQLiteStatement updateVerificationStateStatement;

    /**
     * Builds every adapter and shared statement up front without touching the database. The base
     * classes call createQuery and compile the SQL only when a statement is first acquired.
     */
    public PurchaseDaoImpl(@NonNull RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<Purchase>(__db) {
            // With OR ABORT, a constraint conflict such as an id that already exists stops just
            // this statement and raises an error. That error reaches insert(), which then rolls
            // back.
            @Override
            @NonNull
            public String createQuery() {
                // id 0 becomes NULL so that SQLite assigns a new row id
                return "INSERT OR ABORT INTO `purchases` (`id`,`pId`,`tId`,`t`,`p`,`prS`,`vS`,`vD`,`iP`,`c`,`pT`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills the placeholders in column-list order: 1 id, 2 productId into pId, 3
            // transactionId into tId, 4 token into t, 5 payload into p, 6 and 7 the two states, 8
            // the JSON data, 9 iP, 10 currency into c, 11 purchaseType into pT. Reordering the
            // column list in createQuery without reordering these binds would store values in the
            // wrong columns.
            @Override
            public void bind(@NonNull SupportSQLiteStatement stmt, @NonNull Purchase entity) {
                stmt.bindLong(1, entity.id);
                // Here and at position 4, productId and token take no null branch, unlike the
                // other string fields, so they are treated as always present.
                stmt.bindString(2, entity.productId);
                // A null nullable field is bound with bindNull so the column holds SQL NULL. The
                // read paths check isNull before getString on the same columns.
                if (entity.transactionId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.transactionId);
                }
                stmt.bindString(4, entity.token);
                if (entity.payload == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.payload);
                }
                // The enum is stored as the int the converter returns, widened to long for
                // bindLong. Reads turn it back with intToProcessorState.
                stmt.bindLong(6, (long) PurchaseDaoImpl.this.converters.processorStateToInt(entity.processorState));
                stmt.bindLong(7, (long) PurchaseDaoImpl.this.converters.verificationStateToInt(entity.verificationState));
                // The verification data is stored as JSON text. If the converter returns null, the
                // column is set to NULL.
                String _tmp = PurchaseDaoImpl.this.converters.purchaseDataToJson(entity.verificationData);
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0. Reads treat
                // any nonzero value as true.
                stmt.bindLong(9, entity.isPromotional ? 1 : 0);
                if (entity.currency == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.currency);
                }
                if (entity.purchaseType == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.purchaseType);
                }
            }
        };
        // Room's delete adapter binds and runs this statement once for each entity and adds up the
        // rows removed.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Purchase>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM `purchases` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement stmt, @NonNull Purchase entity) {
                // Only the key is bound. For example, a Purchase with id 12 deletes row 12
                // whatever its other fields hold, and an id with no row deletes nothing without
                // raising an error.
                stmt.bindLong(1, entity.id);
            }
        };
        // With OR ABORT, a constraint conflict stops the statement and throws, so update() rolls
        // back instead of committing.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Purchase>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE OR ABORT `purchases` SET `id` = ?,`pId` = ?,`tId` = ?,`t` = ?,`p` = ?,`prS` = ?,`vS` = ?,`vD` = ?,`iP` = ?,`c` = ?,`pT` = ? WHERE `id` = ?";
            }

            // Mirrors the insert binding for positions 1 to 11 and adds the WHERE id as position
            // 12. A new column must be added to both bind methods and to both SQL strings.
            @Override
            public void bind(@NonNull SupportSQLiteStatement stmt, @NonNull Purchase entity) {
                // Position 1 sets id and position 12 selects the row by the same value, so this
                // adapter never moves a row to a new id. For example, entity id 4 runs SET id = 4
                // ... WHERE id = 4.
                stmt.bindLong(1, entity.id);
                stmt.bindString(2, entity.productId);
                if (entity.transactionId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.transactionId);
                }
                stmt.bindString(4, entity.token);
                if (entity.payload == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.payload);
                }
                stmt.bindLong(6, (long) PurchaseDaoImpl.this.converters.processorStateToInt(entity.processorState));
                stmt.bindLong(7, (long) PurchaseDaoImpl.this.converters.verificationStateToInt(entity.verificationState));
                String _tmp = PurchaseDaoImpl.this.converters.purchaseDataToJson(entity.verificationData);
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }
                stmt.bindLong(9, entity.isPromotional ? 1 : 0);
                if (entity.currency == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.currency);
                }
                if (entity.purchaseType == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.purchaseType);
                }
                stmt.bindLong(12, entity.id);
            }
        };
        // A plain delete by key for deleteById, which needs only the id rather than a whole
        // Purchase.
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM purchases WHERE id = ?";
            }
        };
        // Placeholder 1 takes the new state value and placeholder 2 the row id;
        // updateProcessorState binds them in that order.
        this.updateProcessorStateStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE purchases SET prS = ? WHERE id = ?";
            }
        };
        // Placeholder 1 takes the converted verification state and placeholder 2 the row id.
        this.updateVerificationStateStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE purchases SET vS = ? WHERE id = ?";
            }
        };
        // Placeholder order is vS, then vD, then id, and updateVerification binds exactly that
        // order.
        this.updateVerificationDataStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE purchases SET vS = ?, vD = ? WHERE id = ?";
            }
        };
    }

    /**
     * Deletes the row with this id inside its own transaction. The changed-row count is dropped
     * and Unit is returned, so a missing id returns the same result as a found one.
     */
    @Override
    public Object deleteById(final long id, Continuation<? super Unit> $completion) {
        // The true flag sends the callable to Room's transaction dispatcher rather than the query
        // dispatcher that the reads use.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired and bound before the transaction begins. The outer
                // finally releases it only after endTransaction, so the shared statement is not
                // handed out while it is still in use.
                SupportSQLiteStatement _stmt = PurchaseDaoImpl.this.deleteStatement.acquire();
                _stmt.bindLong(1, id);
                try {
                    PurchaseDaoImpl.this.database.beginTransaction();
                    try {
                        // setTransactionSuccessful is reached only if executeUpdateDelete returns.
                        // If it throws, endTransaction in the finally rolls the delete back.
                        _stmt.executeUpdateDelete();
                        PurchaseDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PurchaseDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    PurchaseDaoImpl.this.deleteStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Deletes each listed Purchase by id inside one transaction, so either all the deletes commit
     * or, if one throws, none do. An empty list runs no statement and commits an empty
     * transaction.
     */
    @Override
    public Object delete(final List<Purchase> list, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PurchaseDaoImpl.this.database.beginTransaction();
                try {
                    // handleMultiple returns the total number of rows removed; that total is not
                    // used here.
                    PurchaseDaoImpl.this.deleteAdapter.handleMultiple(list);
                    PurchaseDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PurchaseDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Loads the row with the given id, or returns null when no row has it.
     */
    @Override
    public Object getById(long id, Continuation<? super Purchase> $completion) {
        // The query object comes from Room's shared pool, sized for one argument. It must go back
        // through release, which the finally below does after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM purchases WHERE id = ?", 1);
        _statement.bindLong(1, id);
        // false marks this as a read, so no transaction is opened; a new cancellation signal is
        // created for each call.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Purchase>() {
            @Override
            public Purchase call() throws Exception {
                // _result stays null unless moveToFirst finds a row.
                Purchase _result = null;
                String str = null;
                // With maybeCopy set to false, the cursor is read directly rather than first
                // copied into memory.
                Cursor _cursor = DBUtil.query(PurchaseDaoImpl.this.database, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before any row is read. A
                    // missing column throws IllegalArgumentException even when the result is
                    // empty, so the table and this code must agree on all eleven names.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
                    int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
                    int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
                    int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
                    int _cursorIndexOfPrS = CursorUtil.getColumnIndexOrThrow(_cursor, "prS");
                    int _cursorIndexOfVS = CursorUtil.getColumnIndexOrThrow(_cursor, "vS");
                    int _cursorIndexOfVD = CursorUtil.getColumnIndexOrThrow(_cursor, "vD");
                    int _cursorIndexOfIP = CursorUtil.getColumnIndexOrThrow(_cursor, "iP");
                    int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
                    int _cursorIndexOfPT = CursorUtil.getColumnIndexOrThrow(_cursor, "pT");
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // pId and t are read without an isNull check, matching the binds that
                        // never write NULL to these two columns.
                        String _tmpPId = _cursor.getString(_cursorIndexOfPId);
                        String _tmpTId = _cursor.isNull(_cursorIndexOfTId) ? null : _cursor.getString(_cursorIndexOfTId);
                        String _tmpT = _cursor.getString(_cursorIndexOfT);
                        String _tmpP = _cursor.isNull(_cursorIndexOfP) ? null : _cursor.getString(_cursorIndexOfP);
                        // The stored ints are turned back into enums by the same converter
                        // instance that produced them when the row was written.
                        ProcessorState _tmpPrS = PurchaseDaoImpl.this.converters.intToProcessorState(_cursor.getInt(_cursorIndexOfPrS));
                        VerificationState _tmpVS = PurchaseDaoImpl.this.converters.intToVerificationState(_cursor.getInt(_cursorIndexOfVS));
                        // A NULL vD becomes a null string before jsonToPurchaseData sees it, so
                        // that method decides what a missing value loads as.
                        String _tmp = _cursor.isNull(_cursorIndexOfVD) ? null : _cursor.getString(_cursorIndexOfVD);
                        PurchaseVerificationDataImpl _tmpVD = PurchaseDaoImpl.this.converters.jsonToPurchaseData(_tmp);
                        // A stored 1, or any other nonzero value, reads as true; only 0 reads as
                        // false.
                        boolean _tmpIP = _cursor.getInt(_cursorIndexOfIP) != 0;
                        String _tmpC = _cursor.isNull(_cursorIndexOfC) ? null : _cursor.getString(_cursorIndexOfC);
                        // str carries the pT value and stays null when the column is NULL.
                        if (!_cursor.isNull(_cursorIndexOfPT)) {
                            str = _cursor.getString(_cursorIndexOfPT);
                        }
                        // Arguments follow the same order as the INSERT column list, from id
                        // through pT.
                        _result = new Purchase(_tmpId, _tmpPId, _tmpTId, _tmpT, _tmpP, _tmpPrS, _tmpVS, _tmpVD, _tmpIP, _tmpC, str);
                    }
                    return _result;
                } finally {
                    // The cursor is closed first and the pooled query released after it, so the
                    // query goes back to the pool only once nothing reads from it. Both steps run
                    // even when a column lookup throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns the matching row with the highest id, or null. For example, if rows with ids 3, 7
     * and 9 share this pId and prS, ORDER BY id DESC LIMIT 1 returns row 9.
     */
    @Override
    public Object getLatestByProductAndState(String pId, ProcessorState prS, Continuation<? super Purchase> $completion) {
        String str = pId;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM purchases WHERE pId = ? AND prS = ? ORDER BY id DESC LIMIT 1", 2);
        _statement.bindString(1, str);
        // prS is compared as the converter's int, so the argument goes through the same
        // processorStateToInt call that the insert and update bindings use.
        _statement.bindLong(2, (long) this.converters.processorStateToInt(prS));
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Purchase>() {
            @Override
            public Purchase call() throws Exception {
                Purchase _result = null;
                // This str is separate from the copy of pId in the enclosing method; here it only
                // carries the pT column.
                String str = null;
                Cursor _cursor = DBUtil.query(PurchaseDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
                    int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
                    int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
                    int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
                    int _cursorIndexOfPrS = CursorUtil.getColumnIndexOrThrow(_cursor, "prS");
                    int _cursorIndexOfVS = CursorUtil.getColumnIndexOrThrow(_cursor, "vS");
                    int _cursorIndexOfVD = CursorUtil.getColumnIndexOrThrow(_cursor, "vD");
                    int _cursorIndexOfIP = CursorUtil.getColumnIndexOrThrow(_cursor, "iP");
                    int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
                    int _cursorIndexOfPT = CursorUtil.getColumnIndexOrThrow(_cursor, "pT");
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpPId = _cursor.getString(_cursorIndexOfPId);
                        String _tmpTId = _cursor.isNull(_cursorIndexOfTId) ? null : _cursor.getString(_cursorIndexOfTId);
                        String _tmpT = _cursor.getString(_cursorIndexOfT);
                        String _tmpP = _cursor.isNull(_cursorIndexOfP) ? null : _cursor.getString(_cursorIndexOfP);
                        ProcessorState _tmpPrS = PurchaseDaoImpl.this.converters.intToProcessorState(_cursor.getInt(_cursorIndexOfPrS));
                        VerificationState _tmpVS = PurchaseDaoImpl.this.converters.intToVerificationState(_cursor.getInt(_cursorIndexOfVS));
                        String _tmp = _cursor.isNull(_cursorIndexOfVD) ? null : _cursor.getString(_cursorIndexOfVD);
                        PurchaseVerificationDataImpl _tmpVD = PurchaseDaoImpl.this.converters.jsonToPurchaseData(_tmp);
                        boolean _tmpIP = _cursor.getInt(_cursorIndexOfIP) != 0;
                        String _tmpC = _cursor.isNull(_cursorIndexOfC) ? null : _cursor.getString(_cursorIndexOfC);
                        if (!_cursor.isNull(_cursorIndexOfPT)) {
                            str = _cursor.getString(_cursorIndexOfPT);
                        }
                        _result = new Purchase(_tmpId, _tmpPId, _tmpTId, _tmpT, _tmpP, _tmpPrS, _tmpVS, _tmpVD, _tmpIP, _tmpC, str);
                    }
                    // Null when no row matches both filters.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Finds a row whose pId and t both equal the arguments, or returns null. LIMIT 1 keeps a
     * single row even if several match, and with no ORDER BY the choice among them is left to
     * SQLite.
     */
    @Override
    public Object getByProductAndToken(String pId, String t, Continuation<? super Purchase> $completion) {
        String str = pId;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM purchases WHERE pId = ? AND t = ? LIMIT 1", 2);
        _statement.bindString(1, str);
        // t is bound with bindString like pId, so both arguments are compared as text.
        _statement.bindString(2, t);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Purchase>() {
            @Override
            public Purchase call() throws Exception {
                Purchase _result = null;
                String str = null;
                Cursor _cursor = DBUtil.query(PurchaseDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
                    int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
                    int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
                    int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
                    int _cursorIndexOfPrS = CursorUtil.getColumnIndexOrThrow(_cursor, "prS");
                    int _cursorIndexOfVS = CursorUtil.getColumnIndexOrThrow(_cursor, "vS");
                    int _cursorIndexOfVD = CursorUtil.getColumnIndexOrThrow(_cursor, "vD");
                    int _cursorIndexOfIP = CursorUtil.getColumnIndexOrThrow(_cursor, "iP");
                    int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
                    int _cursorIndexOfPT = CursorUtil.getColumnIndexOrThrow(_cursor, "pT");
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpPId = _cursor.getString(_cursorIndexOfPId);
                        String _tmpTId = _cursor.isNull(_cursorIndexOfTId) ? null : _cursor.getString(_cursorIndexOfTId);
                        String _tmpT = _cursor.getString(_cursorIndexOfT);
                        String _tmpP = _cursor.isNull(_cursorIndexOfP) ? null : _cursor.getString(_cursorIndexOfP);
                        ProcessorState _tmpPrS = PurchaseDaoImpl.this.converters.intToProcessorState(_cursor.getInt(_cursorIndexOfPrS));
                        VerificationState _tmpVS = PurchaseDaoImpl.this.converters.intToVerificationState(_cursor.getInt(_cursorIndexOfVS));
                        String _tmp = _cursor.isNull(_cursorIndexOfVD) ? null : _cursor.getString(_cursorIndexOfVD);
                        PurchaseVerificationDataImpl _tmpVD = PurchaseDaoImpl.this.converters.jsonToPurchaseData(_tmp);
                        boolean _tmpIP = _cursor.getInt(_cursorIndexOfIP) != 0;
                        String _tmpC = _cursor.isNull(_cursorIndexOfC) ? null : _cursor.getString(_cursorIndexOfC);
                        if (!_cursor.isNull(_cursorIndexOfPT)) {
                            str = _cursor.getString(_cursorIndexOfPT);
                        }
                        _result = new Purchase(_tmpId, _tmpPId, _tmpTId, _tmpT, _tmpP, _tmpPrS, _tmpVS, _tmpVD, _tmpIP, _tmpC, str);
                    }
                    // Null when no row has this pId and token pair.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns one row with this pId, or null. Since the query has no ORDER BY, which row comes
     * back when several share the pId is left to SQLite.
     */
    @Override
    public Object getFirstByProductId(String pId, Continuation<? super Purchase> $completion) {
        String str = pId;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM purchases WHERE pId = ? LIMIT 1", 1);
        _statement.bindString(1, str);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Purchase>() {
            @Override
            public Purchase call() throws Exception {
                Purchase _result = null;
                String str = null;
                Cursor _cursor = DBUtil.query(PurchaseDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
                    int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
                    int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
                    int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
                    int _cursorIndexOfPrS = CursorUtil.getColumnIndexOrThrow(_cursor, "prS");
                    int _cursorIndexOfVS = CursorUtil.getColumnIndexOrThrow(_cursor, "vS");
                    int _cursorIndexOfVD = CursorUtil.getColumnIndexOrThrow(_cursor, "vD");
                    int _cursorIndexOfIP = CursorUtil.getColumnIndexOrThrow(_cursor, "iP");
                    int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
                    int _cursorIndexOfPT = CursorUtil.getColumnIndexOrThrow(_cursor, "pT");
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpPId = _cursor.getString(_cursorIndexOfPId);
                        String _tmpTId = _cursor.isNull(_cursorIndexOfTId) ? null : _cursor.getString(_cursorIndexOfTId);
                        String _tmpT = _cursor.getString(_cursorIndexOfT);
                        String _tmpP = _cursor.isNull(_cursorIndexOfP) ? null : _cursor.getString(_cursorIndexOfP);
                        ProcessorState _tmpPrS = PurchaseDaoImpl.this.converters.intToProcessorState(_cursor.getInt(_cursorIndexOfPrS));
                        VerificationState _tmpVS = PurchaseDaoImpl.this.converters.intToVerificationState(_cursor.getInt(_cursorIndexOfVS));
                        String _tmp = _cursor.isNull(_cursorIndexOfVD) ? null : _cursor.getString(_cursorIndexOfVD);
                        PurchaseVerificationDataImpl _tmpVD = PurchaseDaoImpl.this.converters.jsonToPurchaseData(_tmp);
                        boolean _tmpIP = _cursor.getInt(_cursorIndexOfIP) != 0;
                        String _tmpC = _cursor.isNull(_cursorIndexOfC) ? null : _cursor.getString(_cursorIndexOfC);
                        if (!_cursor.isNull(_cursorIndexOfPT)) {
                            str = _cursor.getString(_cursorIndexOfPT);
                        }
                        _result = new Purchase(_tmpId, _tmpPId, _tmpTId, _tmpT, _tmpP, _tmpPrS, _tmpVS, _tmpVD, _tmpIP, _tmpC, str);
                    }
                    // Null when no row has this pId.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Loads every row of the table. An empty table gives an empty list, never null.
     */
    @Override
    public Object getAll(Continuation<? super List<Purchase>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM purchases", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<Purchase>>() {
            @Override
            public List<Purchase> call() throws Exception {
                Cursor _cursor = DBUtil.query(PurchaseDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
                    int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
                    int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
                    int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
                    int _cursorIndexOfPrS = CursorUtil.getColumnIndexOrThrow(_cursor, "prS");
                    int _cursorIndexOfVS = CursorUtil.getColumnIndexOrThrow(_cursor, "vS");
                    int _cursorIndexOfVD = CursorUtil.getColumnIndexOrThrow(_cursor, "vD");
                    int _cursorIndexOfIP = CursorUtil.getColumnIndexOrThrow(_cursor, "iP");
                    int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
                    int _cursorIndexOfPT = CursorUtil.getColumnIndexOrThrow(_cursor, "pT");
                    // Capacity is set from the row count so the list does not have to grow while
                    // it is filled.
                    ArrayList<Purchase> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // str is reset to null for each row. If it were declared outside the loop,
                        // a row with a NULL pT would keep the previous row's value.
                        String str = null;
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpPId = _cursor.getString(_cursorIndexOfPId);
                        String _tmpTId = _cursor.isNull(_cursorIndexOfTId) ? null : _cursor.getString(_cursorIndexOfTId);
                        String _tmpT = _cursor.getString(_cursorIndexOfT);
                        String _tmpP = _cursor.isNull(_cursorIndexOfP) ? null : _cursor.getString(_cursorIndexOfP);
                        ProcessorState _tmpPrS = PurchaseDaoImpl.this.converters.intToProcessorState(_cursor.getInt(_cursorIndexOfPrS));
                        VerificationState _tmpVS = PurchaseDaoImpl.this.converters.intToVerificationState(_cursor.getInt(_cursorIndexOfVS));
                        String _tmp = _cursor.isNull(_cursorIndexOfVD) ? null : _cursor.getString(_cursorIndexOfVD);
                        PurchaseVerificationDataImpl _tmpVD = PurchaseDaoImpl.this.converters.jsonToPurchaseData(_tmp);
                        boolean _tmpIP = _cursor.getInt(_cursorIndexOfIP) != 0;
                        String _tmpC = _cursor.isNull(_cursorIndexOfC) ? null : _cursor.getString(_cursorIndexOfC);
                        if (!_cursor.isNull(_cursorIndexOfPT)) {
                            str = _cursor.getString(_cursorIndexOfPT);
                        }
                        // Rows are added in the order SQLite returns them, and with no ORDER BY
                        // that order is not fixed.
                        _result.add(new Purchase(_tmpId, _tmpPId, _tmpTId, _tmpT, _tmpP, _tmpPrS, _tmpVS, _tmpVD, _tmpIP, _tmpC, str));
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
     * Reports whether at least one row has the given verification state.
     */
    @Override
    public Object existsInVerificationState(VerificationState vS, Continuation<? super Boolean> $completion) {
        // EXISTS yields exactly one row holding 1 or 0 whether or not anything matches. For
        // example, when no row has the given state, it returns 0 and the method answers false.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM purchases WHERE vS = ?)", 1);
        _statement.bindLong(1, (long) this.converters.verificationStateToInt(vS));
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Cursor _cursor = DBUtil.query(PurchaseDaoImpl.this.database, _statement, false, null);
                try {
                    // Column 0 holds the EXISTS value. The FALSE branch applies only if no row
                    // came back at all.
                    return _cursor.moveToFirst() ? Boolean.valueOf(_cursor.getInt(0) != 0) : Boolean.FALSE;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Inserts one Purchase and returns the value insertAndReturnId reports for the new row; when
     * purchase.id is 0, this is the id SQLite chose. If the insert aborts on a conflict, the
     * exception skips setTransactionSuccessful and the transaction rolls back.
     */
    @Override
    public Object insert(final Purchase purchase, Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                PurchaseDaoImpl.this.database.beginTransaction();
                try {
                    // The Long from insertAndReturnId is captured before the commit is marked, so
                    // the caller receives it only if the transaction commits.
                    Long it = PurchaseDaoImpl.this.insertAdapter.insertAndReturnId(purchase);
                    PurchaseDaoImpl.this.database.setTransactionSuccessful();
                    return it;
                } finally {
                    PurchaseDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Rewrites all columns of the row with purchase.id. If no row has that id, nothing changes and
     * no error is raised, since the changed-row count from handle is dropped.
     */
    @Override
    public Object update(final Purchase purchase, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PurchaseDaoImpl.this.database.beginTransaction();
                try {
                    PurchaseDaoImpl.this.updateAdapter.handle(purchase);
                    PurchaseDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PurchaseDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Sets prS on one row and returns how many rows changed: 1 when a row has the id and 0 when
     * none does, since the delete and update adapters treat id as the row's key.
     */
    @Override
    public Object updateProcessorState(final long id, final ProcessorState prS, Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Values are bound before the transaction opens. They apply to this call only,
                // because the outer finally releases the statement for reuse.
                SupportSQLiteStatement _stmt = PurchaseDaoImpl.this.updateProcessorStateStatement.acquire();
                _stmt.bindLong(1, (long) PurchaseDaoImpl.this.converters.processorStateToInt(prS));
                _stmt.bindLong(2, id);
                try {
                    PurchaseDaoImpl.this.database.beginTransaction();
                    try {
                        // executeUpdateDelete reports the number of rows changed, boxed here so it
                        // can travel back through the Continuation.
                        Integer valueOf = Integer.valueOf(_stmt.executeUpdateDelete());
                        PurchaseDaoImpl.this.database.setTransactionSuccessful();
                        return valueOf;
                    } finally {
                        PurchaseDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    PurchaseDaoImpl.this.updateProcessorStateStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Writes vS and vD of one row in a single UPDATE and returns the changed-row count, 1 or 0.
     */
    @Override
    public Object updateVerification(final long id, final VerificationState vS, final PurchaseVerificationDataImpl vD, Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement _stmt = PurchaseDaoImpl.this.updateVerificationDataStatement.acquire();
                _stmt.bindLong(1, (long) PurchaseDaoImpl.this.converters.verificationStateToInt(vS));
                // A null result from purchaseDataToJson sets vD to NULL rather than leaving the
                // old value in place.
                String _tmp = PurchaseDaoImpl.this.converters.purchaseDataToJson(vD);
                if (_tmp == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, _tmp);
                }
                // The id goes to position 3 because the SQL lists vS and vD first.
                _stmt.bindLong(3, id);
                try {
                    PurchaseDaoImpl.this.database.beginTransaction();
                    try {
                        // The update is committed only if it returns. If it throws, endTransaction
                        // rolls it back, and the statement is still released afterwards.
                        Integer valueOf = Integer.valueOf(_stmt.executeUpdateDelete());
                        PurchaseDaoImpl.this.database.setTransactionSuccessful();
                        return valueOf;
                    } finally {
                        PurchaseDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    PurchaseDaoImpl.this.updateVerificationDataStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Sets only vS, leaving vD as it was, and returns 1 when a row has the id or 0 otherwise.
     */
    @Override
    public Object updateVerificationState(final long id, final VerificationState vS, Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement _stmt = PurchaseDaoImpl.this.updateVerificationStateStatement.acquire();
                _stmt.bindLong(1, (long) PurchaseDaoImpl.this.converters.verificationStateToInt(vS));
                _stmt.bindLong(2, id);
                try {
                    PurchaseDaoImpl.this.database.beginTransaction();
                    try {
                        // The same commit-or-roll-back pattern as the other single-statement
                        // writes: success is marked only after the update returns.
                        Integer valueOf = Integer.valueOf(_stmt.executeUpdateDelete());
                        PurchaseDaoImpl.this.database.setTransactionSuccessful();
                        return valueOf;
                    } finally {
                        PurchaseDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    // Released last, after the transaction has ended, so the next caller can reuse
                    // the compiled statement.
                    PurchaseDaoImpl.this.updateVerificationStateStatement.release(_stmt);
                }
            }
        }, $completion);
    }
}
