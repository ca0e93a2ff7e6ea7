/*
 * Reads one LevelTrans row from the levels_trans table by its _id through Room. It also builds an
 * insertion adapter whose SQL and bindings map a LevelTrans onto that table. The entity's position
 * property is the table's _id column in both directions: bind writes getPosition into _id, and
 * findTrans copies _id back with setPosition after construction, because the constructor takes
 * only level, language and content.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class LevelTransDaoImpl implements TransDao {
  private final RoomDatabase database;

  public LevelTransDaoImpl(RoomDatabase database) {
    this.database = database;
    new EntityInsertionAdapter<LevelTrans>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a position of 0 into NULL, which lets SQLite pick the _id itself; any
        // other position is stored as given. OR ABORT makes a key conflict fail the statement.
        return "INSERT OR ABORT INTO `levels_trans` (`level_id`,`lang_code`,`content`,`_id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LevelTrans value) {
        stmt.bindLong(1, value.getLevelId());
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
        stmt.bindLong(4, value.getPosition());
      }
    };
  }

  /**
   * Returns an empty list, since this mapping uses only int and string columns and names no
   * converter classes.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LevelTrans findTrans(int id) {
    final String _sql = "SELECT * FROM levels_trans WHERE _id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room rejects this blocking call if it is made inside a suspending transaction; otherwise the
    // query runs on the calling thread.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLevelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      final int _cursorIndexOfLangCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lang_code");
      final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final LevelTrans _result;
      // Only the first row is read; if no row has this _id the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpLevelId;
        _tmpLevelId = _cursor.getInt(_cursorIndexOfLevelId);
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
        _result = new LevelTrans(_tmpLevelId,_tmpLangCode,_tmpContent);
        _result.setPosition(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
