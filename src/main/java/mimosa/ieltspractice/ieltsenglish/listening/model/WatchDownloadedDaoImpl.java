/*
 * Maps rows of the watch_downloaded table to WatchDownloaded objects and back, through one
 * RoomDatabase held for the life of the object. The constructor builds the insertion adapter and
 * the shared delete statement once. insert and deleteByRtId then run those inside a transaction,
 * while the four read methods each acquire a pooled query, bind their arguments, walk a cursor and
 * release both. The twelve columns keep one order across the INSERT column list, the bind indices
 * 1 to 12, the cursor index lookups and the WatchDownloaded constructor call, so a column added or
 * moved must change all four together. Each public method calls assertNotSuspendingTransaction
 * before it touches the database.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the watch_downloaded table. Every query closes its cursor and calls release() on its
 * statement in a finally block, so both happen on a normal return and when an exception is thrown.
 */
@SuppressWarnings(value = "unchecked")
public final class WatchDownloadedDaoImpl implements WatchDownloadedDao {
    /**
     * Database that every query, statement and transaction in this class goes through; it is set
     * once in the constructor and never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by every insert call; its createQuery supplies the
     * SQL and its bind supplies the per-record values.
     */
    private final EntityInsertionAdapter<WatchDownloaded> __insertionAdapterOfWatchDownloaded;

    /**
     * Shared delete statement for deleteByRtId; each acquire() must be paired with release() so
     * the next call can take the statement again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByRtId;

    /**
     * Only builds statement objects; no SQL runs against the database until one of the DAO methods
     * is called.
     */
    public WatchDownloadedDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWatchDownloaded = new EntityInsertionAdapter<WatchDownloaded>(__db) {
            @Override
            public String createQuery() {
                // When the new row clashes with a unique or primary key, SQLite deletes the stored
                // row and inserts this one instead of raising a constraint error.
                return "INSERT OR REPLACE INTO `watch_downloaded` (`type`,`open_time`,`title`,`desc`,`rt_id`,`url`,`image_url`,`metadataJSON`,`downloaded_dir`,`downloaded_object_json`,`downloaded_trans_json`,`downloaded_media_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WatchDownloaded value) {
                // Placeholders are 1-based and follow the column list: type is slot 1 and
                // open_time is slot 2, both bound as longs, so the int type is widened.
                stmt.bindLong(1, value.getType());
                stmt.bindLong(2, value.getOpenTime());
                // Each string column binds SQL NULL when its getter returns null, so a null field
                // is stored as NULL rather than passed to bindString; the same pattern repeats for
                // slots 3 to 12.
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDesc());
                }
                // rt_id goes in slot 5; it is the column that findByRtId, countByRtId and
                // deleteByRtId match on.
                if (value.getRtID() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getRtID());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrl());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getImageUrl());
                }
                if (value.getMetadataJSON() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMetadataJSON());
                }
                if (value.getDownloadedDir() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDownloadedDir());
                }
                if (value.getDownloadedObjectJson() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDownloadedObjectJson());
                }
                if (value.getDownloadedTransJson() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDownloadedTransJson());
                }
                // The entity's downloadedMedia value fills downloaded_media_path, the last of the
                // twelve columns.
                if (value.getDownloadedMedia() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDownloadedMedia());
                }
            }
        };
        // Update adapter; created but never used.
        new EntityDeletionOrUpdateAdapter<WatchDownloaded>(__db) {
            @Override
            public String createQuery() {
                // The WHERE placeholder is the thirteenth, after the twelve SET values, so bind
                // writes rt_id twice: at index 5 as the new value and at index 13 to pick the row.
                return "UPDATE OR REPLACE `watch_downloaded` SET `type` = ?,`open_time` = ?,`title` = ?,`desc` = ?,`rt_id` = ?,`url` = ?,`image_url` = ?,`metadataJSON` = ?,`downloaded_dir` = ?,`downloaded_object_json` = ?,`downloaded_trans_json` = ?,`downloaded_media_path` = ? WHERE `rt_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WatchDownloaded value) {
                stmt.bindLong(1, value.getType());
                stmt.bindLong(2, value.getOpenTime());
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDesc());
                }
                if (value.getRtID() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getRtID());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrl());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getImageUrl());
                }
                if (value.getMetadataJSON() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMetadataJSON());
                }
                if (value.getDownloadedDir() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDownloadedDir());
                }
                if (value.getDownloadedObjectJson() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDownloadedObjectJson());
                }
                if (value.getDownloadedTransJson() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDownloadedTransJson());
                }
                if (value.getDownloadedMedia() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDownloadedMedia());
                }
                if (value.getRtID() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getRtID());
                }
            }
        };
        // Reused across deleteByRtId calls through acquire() and release(); its single placeholder
        // takes the rt_id to delete.
        this.__preparedStmtOfDeleteByRtId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no LIMIT, every row whose rt_id equals the argument is removed, not only
                // the first.
                final String _query = "DELETE FROM watch_downloaded WHERE rt_id = ?";
                return _query;
            }
        };
        // Delete-by-url statement; created but never used.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM watch_downloaded WHERE url = ?";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because every column here is bound and read as a plain long, int or
     * String with no conversion step.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public int count() {
        // COUNT(*) yields a single row even on an empty table, so an empty table gives 0 from the
        // query itself.
        final String _sql = "SELECT COUNT(*) FROM watch_downloaded";
        // The second argument to acquire is the number of bind arguments, zero here; the query
        // object goes back to Room's pool through release() in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // The else branch returns 0 if the cursor has no row at all, so column 0 is read only
            // when a row exists.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<WatchDownloaded> findByType(int type) {
        // Rows come back newest first by open_time; rows with equal open_time have no fixed order
        // among themselves.
        final String _sql = "SELECT * FROM watch_downloaded WHERE type =? ORDER BY open_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int type is bound as a long; for example, type 2 matches rows whose type column
        // holds 2.
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once before the loop, so the column order of
            // SELECT * does not matter, and a missing column throws here before any row is read.
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfOpenTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "open_time");
            final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfRtID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rt_id");
            final int _cursorIndexOfUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfMetadataJSON = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metadataJSON");
            final int _cursorIndexOfDownloadedDir = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_dir");
            final int _cursorIndexOfDownloadedObjectJson = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_object_json");
            final int _cursorIndexOfDownloadedTransJson = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_trans_json");
            final int _cursorIndexOfDownloadedMedia = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_media_path");
            // Presized from getCount(); with no matching rows the method returns an empty list,
            // never null.
            final List<WatchDownloaded> _result = new ArrayList<WatchDownloaded>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop stops after the last row.
            while (_cursor.moveToNext()) {
                final WatchDownloaded _item;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpOpenTime;
                _tmpOpenTime = _cursor.getLong(_cursorIndexOfOpenTime);
                final String _tmpTitle;
                // Each string is read only when its column is not NULL, so a NULL in the table
                // becomes a null field on the entity.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpDesc;
                if (_cursor.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = null;
                } else {
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                }
                final String _tmpRtID;
                if (_cursor.isNull(_cursorIndexOfRtID)) {
                    _tmpRtID = null;
                } else {
                    _tmpRtID = _cursor.getString(_cursorIndexOfRtID);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpImageUrl;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImageUrl = null;
                } else {
                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                }
                final String _tmpMetadataJSON;
                if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
                    _tmpMetadataJSON = null;
                } else {
                    _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
                }
                final String _tmpDownloadedDir;
                if (_cursor.isNull(_cursorIndexOfDownloadedDir)) {
                    _tmpDownloadedDir = null;
                } else {
                    _tmpDownloadedDir = _cursor.getString(_cursorIndexOfDownloadedDir);
                }
                final String _tmpDownloadedObjectJson;
                if (_cursor.isNull(_cursorIndexOfDownloadedObjectJson)) {
                    _tmpDownloadedObjectJson = null;
                } else {
                    _tmpDownloadedObjectJson = _cursor.getString(_cursorIndexOfDownloadedObjectJson);
                }
                final String _tmpDownloadedTransJson;
                if (_cursor.isNull(_cursorIndexOfDownloadedTransJson)) {
                    _tmpDownloadedTransJson = null;
                } else {
                    _tmpDownloadedTransJson = _cursor.getString(_cursorIndexOfDownloadedTransJson);
                }
                final String _tmpDownloadedMedia;
                if (_cursor.isNull(_cursorIndexOfDownloadedMedia)) {
                    _tmpDownloadedMedia = null;
                } else {
                    _tmpDownloadedMedia = _cursor.getString(_cursorIndexOfDownloadedMedia);
                }
                // Arguments follow the WatchDownloaded constructor order, which matches the INSERT
                // column list.
                _item = new WatchDownloaded(_tmpType, _tmpOpenTime, _tmpTitle, _tmpDesc, _tmpRtID, _tmpUrl, _tmpImageUrl, _tmpMetadataJSON, _tmpDownloadedDir, _tmpDownloadedObjectJson, _tmpDownloadedTransJson, _tmpDownloadedMedia);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public WatchDownloaded findByRtId(String rtId) {
        // LIMIT 1 caps the cursor at one row; no ORDER BY decides which row that is when several
        // match.
        final String _sql = "SELECT * FROM watch_downloaded WHERE rt_id =? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null rtId binds SQL NULL, and rt_id = NULL is never true in SQL, so the query finds
        // nothing and the method returns null.
        if (rtId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rtId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfOpenTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "open_time");
            final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfRtID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rt_id");
            final int _cursorIndexOfUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfMetadataJSON = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metadataJSON");
            final int _cursorIndexOfDownloadedDir = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_dir");
            final int _cursorIndexOfDownloadedObjectJson = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_object_json");
            final int _cursorIndexOfDownloadedTransJson = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_trans_json");
            final int _cursorIndexOfDownloadedMedia = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_media_path");
            final WatchDownloaded _result;
            // moveToFirst returns false on an empty cursor, which sends control to the null result
            // instead of reading columns.
            if(_cursor.moveToFirst()) {
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpOpenTime;
                _tmpOpenTime = _cursor.getLong(_cursorIndexOfOpenTime);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpDesc;
                if (_cursor.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = null;
                } else {
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                }
                final String _tmpRtID;
                if (_cursor.isNull(_cursorIndexOfRtID)) {
                    _tmpRtID = null;
                } else {
                    _tmpRtID = _cursor.getString(_cursorIndexOfRtID);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpImageUrl;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImageUrl = null;
                } else {
                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                }
                final String _tmpMetadataJSON;
                if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
                    _tmpMetadataJSON = null;
                } else {
                    _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
                }
                final String _tmpDownloadedDir;
                if (_cursor.isNull(_cursorIndexOfDownloadedDir)) {
                    _tmpDownloadedDir = null;
                } else {
                    _tmpDownloadedDir = _cursor.getString(_cursorIndexOfDownloadedDir);
                }
                final String _tmpDownloadedObjectJson;
                if (_cursor.isNull(_cursorIndexOfDownloadedObjectJson)) {
                    _tmpDownloadedObjectJson = null;
                } else {
                    _tmpDownloadedObjectJson = _cursor.getString(_cursorIndexOfDownloadedObjectJson);
                }
                final String _tmpDownloadedTransJson;
                if (_cursor.isNull(_cursorIndexOfDownloadedTransJson)) {
                    _tmpDownloadedTransJson = null;
                } else {
                    _tmpDownloadedTransJson = _cursor.getString(_cursorIndexOfDownloadedTransJson);
                }
                final String _tmpDownloadedMedia;
                if (_cursor.isNull(_cursorIndexOfDownloadedMedia)) {
                    _tmpDownloadedMedia = null;
                } else {
                    _tmpDownloadedMedia = _cursor.getString(_cursorIndexOfDownloadedMedia);
                }
                _result = new WatchDownloaded(_tmpType, _tmpOpenTime, _tmpTitle, _tmpDesc, _tmpRtID, _tmpUrl, _tmpImageUrl, _tmpMetadataJSON, _tmpDownloadedDir, _tmpDownloadedObjectJson, _tmpDownloadedTransJson, _tmpDownloadedMedia);
            } else {
                // Callers must handle null, because it is the result whenever no row has this
                // rt_id.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countByRtId(String rtId) {
        // Counts every matching row, so a caller can test whether an rt_id is stored by comparing
        // the result with 0, without building an entity.
        final String _sql = "SELECT COUNT(*) FROM watch_downloaded WHERE rt_id =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in findByRtId, a null rtId binds NULL, and the count is then always 0.
        if (rtId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rtId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes one row through the insert adapter, replacing any row with a clashing key. setTransactionSuccessful() is
     * reached only if the insert returns without throwing; endTransaction() runs on every path.
     */
    @Override
    public void insert(WatchDownloaded record) {
        // Checked before beginTransaction, so a failing check leaves no transaction open.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter binds record through its bind method and executes the INSERT OR REPLACE
            // statement.
            __insertionAdapterOfWatchDownloaded.insert(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByRtId(String rtId) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts; binding only sets the
        // parameter and does not touch the table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRtId.acquire();
        int _argIndex = 1;
        // A null rtId binds NULL, and because rt_id = NULL is never true, the delete then removes
        // no rows.
        if (rtId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, rtId);
        }
        __db.beginTransaction();
        try {
            // The row count that executeUpdateDelete returns is not kept; deleteByRtId returns
            // nothing whether zero or many rows were removed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release sits in finally after endTransaction(), so the shared statement is handed back even when
            // the delete throws.
            __preparedStmtOfDeleteByRtId.release(_stmt);
        }
    }
}
