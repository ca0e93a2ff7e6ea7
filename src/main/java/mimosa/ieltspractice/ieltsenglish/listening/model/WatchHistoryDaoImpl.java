/*
 * Reads and writes the watch_history table as WatchHistory objects, through a RoomDatabase passed
 * to the constructor. The constructor builds one insertion adapter and keeps it in a field; insert
 * runs it inside a transaction. The three read methods each acquire a pooled query, bind their
 * arguments, read a cursor, and close the cursor and release the query in finally. The eight
 * columns keep one order across the INSERT column list, the bind indices 1 to 8 and the
 * WatchHistory constructor call, so all three must change together. Each public method calls
 * assertNotSuspendingTransaction before touching the database.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings(value = "unchecked")
public final class WatchHistoryDaoImpl implements WatchHistoryDao {
  /**
   * Database that every statement and transaction here goes through; it is assigned once in the
   * constructor.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor; insert reuses it for every record.
   */
  private final EntityInsertionAdapter<WatchHistory> __insertionAdapterOfWatchHistory;

  /**
   * Only creates statement objects; no SQL runs until a method is called.
   */
  public WatchHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWatchHistory = new EntityInsertionAdapter<WatchHistory>(__db) {
      @Override
      public String createQuery() {
        // On a clash with a unique or primary key, SQLite deletes the stored row and inserts this
        // one rather than failing.
        return "INSERT OR REPLACE INTO `watch_history` (`type`,`open_time`,`title`,`desc`,`rt_id`,`url`,`image_url`,`metadataJSON`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final WatchHistory value) {
        // type and open_time fill slots 1 and 2 as longs; the six string columns follow in slots 3
        // to 8, and each is bound as NULL when its getter returns null.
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
        if (value.getRtId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRtId());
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
      }
    };
    // Update adapter; created but never used.
    new EntityDeletionOrUpdateAdapter<WatchHistory>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders: the eight SET values, then the WHERE rt_id, so bind repeats rt_id at
        // index 9 after writing it at index 5.
        return "UPDATE OR REPLACE `watch_history` SET `type` = ?,`open_time` = ?,`title` = ?,`desc` = ?,`rt_id` = ?,`url` = ?,`image_url` = ?,`metadataJSON` = ? WHERE `rt_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final WatchHistory value) {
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
        if (value.getRtId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRtId());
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
        if (value.getRtId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRtId());
        }
      }
    };
  }

  /**
   * Returns an empty list because every column is bound and read as a plain long, int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes one row. setTransactionSuccessful() is reached only if the insert returns without throwing, and endTransaction() runs on
   * every path.
   */
  @Override
  public void insert(final WatchHistory record) {
    // Checked before beginTransaction, so a failing check leaves no transaction open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatchHistory.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WatchHistory> getByUrls(final String[] urls) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // The SQL text is built on each call because the number of placeholders depends on the array
    // length.
    _stringBuilder.append("SELECT * FROM watch_history WHERE url in(");
    final int _inputSize = urls.length;
    // Writes one ? per element, separated by commas; for three urls the text becomes url
    // in(?,?,?).
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Results are sorted newest first by open_time, whatever order the urls were passed in.
    _stringBuilder.append(") ORDER BY open_time DESC");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments come before the list, so the bind count equals the array length.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the elements in array order to indices 1 upward. A null element binds NULL, which
    // matches no row because url = NULL is never true. Repeated urls only repeat a value in the IN
    // list and do not repeat rows.
    for (String _item : urls) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop, so a missing column throws
      // here and the column order of SELECT * does not matter.
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOpenTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "open_time");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfRtID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rt_id");
      final int _cursorIndexOfUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfMetadataJSON = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metadataJSON");
      // Presized from the row count; with no matches the list is empty, not null.
      final List<WatchHistory> _result = new ArrayList<WatchHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WatchHistory _item_1;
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
        // Arguments follow the WatchHistory constructor order, which matches the INSERT column
        // list.
        _item_1 = new WatchHistory(_tmpType,_tmpOpenTime,_tmpTitle,_tmpDesc,_tmpRtID,_tmpUrl,_tmpImageUrl,_tmpMetadataJSON);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WatchHistory> getByType(final int type) {
    // Selects rows with the given type, newest open_time first; rows with equal open_time have no
    // fixed order.
    final String _sql = "SELECT * FROM watch_history WHERE type =? ORDER BY open_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is bound as a long, so for example type 3 matches rows whose type column is 3.
    _statement.bindLong(_argIndex, type);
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
      // With no rows of this type, the method returns an empty list, never null.
      final List<WatchHistory> _result = new ArrayList<WatchHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WatchHistory _item;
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
        _item = new WatchHistory(_tmpType,_tmpOpenTime,_tmpTitle,_tmpDesc,_tmpRtID,_tmpUrl,_tmpImageUrl,_tmpMetadataJSON);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // COUNT(*) returns one row even on an empty table, so an empty table gives 0 from the query
    // itself.
    final String _sql = "SELECT COUNT(*) FROM watch_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The else branch covers a cursor with no row at all and also returns 0, so column 0 is read
      // only when a row exists.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Runs after the cursor is closed and even if reading throws, handing the query object back
      // to Room's pool.
      _statement.release();
    }
  }
}
