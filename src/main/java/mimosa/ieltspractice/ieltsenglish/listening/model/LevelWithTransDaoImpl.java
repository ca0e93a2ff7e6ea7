/*
 * Runs one parameterized LEFT JOIN from levels to levels_trans and maps each result row into a
 * LevelWithTrans. Rows are read by fixed column position, so the order of the SELECT list and the
 * index used for each field must change together.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LevelWithTransDaoImpl implements LevelWithTransDao {
  private final RoomDatabase database;

  public LevelWithTransDaoImpl(RoomDatabase database) {
    this.database = database;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<LevelWithTrans> getLevelsWithTrans(int level, String langCode) {
    // The language test sits in the ON clause, not WHERE, so a level with no translation in that
    // language still appears once with _trans_id and trans_content null. A level with several
    // matching translations appears once per match.
    final String _sql = "SELECT levels.content AS content, levels._id AS _id ,levels.level AS level ,levels.is_finish AS is_finish ,levels.last_seen AS last_seen ,levels_trans._id AS _trans_id, levels_trans.content AS trans_content FROM levels LEFT JOIN levels_trans ON levels._id = levels_trans.level_id AND levels_trans.lang_code =? WHERE levels.level =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null langCode binds NULL, and lang_code = NULL is never true in SQL, so every row then
    // comes back without a translation.
    if (langCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, langCode);
    }
    // The first placeholder belongs to the ON clause and the second to WHERE, so the language is
    // bound before the level.
    _argIndex = 2;
    _statement.bindLong(_argIndex, level);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final List<LevelWithTrans> _result = new ArrayList<LevelWithTrans>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LevelWithTrans _item;
        final String _tmpContent;
        if (_cursor.isNull(0)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(0);
        }
        final Integer _tmp_id;
        if (_cursor.isNull(1)) {
          _tmp_id = null;
        } else {
          _tmp_id = _cursor.getInt(1);
        }
        final Integer _tmpLevel;
        if (_cursor.isNull(2)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getInt(2);
        }
        final Boolean _tmpIs_finish;
        final Integer _tmp;
        if (_cursor.isNull(3)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(3);
        }
        // The flag is stored as an integer: NULL stays null, 0 becomes false, and any other value,
        // such as 1 or 2, becomes true.
        _tmpIs_finish = _tmp == null ? null : _tmp != 0;
        final Integer _tmpLast_seen;
        if (_cursor.isNull(4)) {
          _tmpLast_seen = null;
        } else {
          _tmpLast_seen = _cursor.getInt(4);
        }
        final Integer _tmp_trans_id;
        if (_cursor.isNull(5)) {
          _tmp_trans_id = null;
        } else {
          _tmp_trans_id = _cursor.getInt(5);
        }
        final String _tmpTrans_content;
        if (_cursor.isNull(6)) {
          _tmpTrans_content = null;
        } else {
          _tmpTrans_content = _cursor.getString(6);
        }
        _item = new LevelWithTrans(_tmpContent,_tmpTrans_content,_tmp_id,_tmpLevel,_tmp_trans_id,_tmpIs_finish,_tmpLast_seen);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
