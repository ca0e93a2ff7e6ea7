/*
 * Stores and reads thing_trans rows through Room, each row holding one text for a thing_id in one
 * lang_code. insertAll writes a list in one transaction, using an insertion adapter built in the
 * constructor. findTrans returns one matching row or null, and findByLang returns up to five
 * random rows in one language. Both queries bind their arguments, read columns by name, and close
 * the cursor and release the pooled statement in finally.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ThingTransDaoImpl implements ThingTransDao {
  private final RoomDatabase __db;

  /**
   * Room insertion adapter; createQuery supplies its SQL and bind fills it from each ThingTrans.
   */
  private final EntityInsertionAdapter<ThingTrans> __insertionAdapterOfThingTrans;

  public ThingTransDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThingTrans = new EntityInsertionAdapter<ThingTrans>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so an object whose getPlayCount is 0 gets no
        // explicit key from this statement. A nonzero value such as 7 is written as _id 7, and OR
        // REPLACE deletes any row it conflicts with first.
        return "INSERT OR REPLACE INTO `thing_trans` (`thing_id`,`lang_code`,`content`,`_id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ThingTrans value) {
        stmt.bindLong(1, value.getThingId());
        if (value.getLangCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLangCode());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        // The _id value comes from getPlayCount, the same property the queries below fill from the
        // _id column.
        stmt.bindLong(4, value.getPlayCount());
      }
    };
  }

  @Override
  public void insertAll(final List<ThingTrans> trans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfThingTrans.insert(trans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the first matching row, or null when none match. A null lang is bound as SQL NULL, and
   * since lang_code = NULL is never true in SQL, such a call always returns null.
   */
  @Override
  public ThingTrans findTrans(final int thingId, final String lang) {
    final String _sql = "SELECT * FROM thing_trans WHERE thing_id =? AND lang_code =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, thingId);
    _argIndex = 2;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
      final int _cursorIndexOfLangCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_code");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final ThingTrans _result;
      // Only the first row is read; any further rows with the same thing_id and lang_code are
      // ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpThingId;
        _tmpThingId = _cursor.getInt(_cursorIndexOfThingId);
        final String _tmpLangCode;
        if (_cursor.isNull(_cursorIndexOfLangCode)) {
          _tmpLangCode = null;
        } else {
          _tmpLangCode = _cursor.getString(_cursorIndexOfLangCode);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result = new ThingTrans(_tmpThingId,_tmpLangCode,_tmpContent);
        // _id is not a constructor argument, so it is copied into playCount afterwards.
        _result.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to five rows in the given language in random order, or an empty list when none
   * match; a null lang also gives an empty list, for the same NULL comparison reason as in
   * findTrans.
   */
  @Override
  public List<ThingTrans> findByLang(final String lang) {
    final String _sql = "SELECT * FROM thing_trans WHERE lang_code =? ORDER BY RANDOM() LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
      final int _cursorIndexOfLangCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_code");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<ThingTrans> _result = new ArrayList<ThingTrans>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ThingTrans _item;
        final int _tmpThingId;
        _tmpThingId = _cursor.getInt(_cursorIndexOfThingId);
        final String _tmpLangCode;
        if (_cursor.isNull(_cursorIndexOfLangCode)) {
          _tmpLangCode = null;
        } else {
          _tmpLangCode = _cursor.getString(_cursorIndexOfLangCode);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item = new ThingTrans(_tmpThingId,_tmpLangCode,_tmpContent);
        _item.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column maps to an int or a String with no custom conversion.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
