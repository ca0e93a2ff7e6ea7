package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.database.Cursor;

import androidx.room.e0;
import androidx.room.s0;
import androidx.room.v0;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SectionDao_Impl implements SectionDao {
  private final s0 database;

  private final e0<Section> updateAdapter;

  public SectionDao_Impl(s0 database) {
    this.database = database;
    this.updateAdapter = new e0<Section>(database) {
      @Override
      public String d() {
        // _id is written back with the same value it is matched on, so the row key never changes.
        // If no row has that _id, nothing is updated. OR ABORT stops the statement on a constraint
        // conflict.
        return "UPDATE OR ABORT `dev_ielts` SET `test` = ?,`section` = ?,`download_url` = ?,`downloaded` = ?,`downloadedUrl` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void g(SupportSQLiteStatement stmt, Section value) {
        // Positions 1 to 6 follow the SET list. Position 7 is the WHERE _id.
        stmt.bindLong(1, value.getTestNum());
        stmt.bindLong(2, value.getSection());
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDownloadUrl());
        }
        stmt.bindLong(4, value.getDownloaded());
        if (value.getDownloadedUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDownloadedUrl());
        }
        // Positions 6 and 7 are deliberately the same id.
        stmt.bindLong(6, value.getId());
        stmt.bindLong(7, value.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void updateSection(Section section) {
    database.b();
    database.c();
    try {
      // A() is reached only if h(section) returns without throwing. g() runs in every case.
      updateAdapter.h(section);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public List<Section> getSectionsByTest(int test) {
    final String _sql = "SELECT * FROM dev_ielts WHERE test=?";
    final v0 _statement = v0.g(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, test);
    database.b();
    final Cursor _cursor = androidx.room.b1.c.b(database, _statement, false, null);
    try {
      // Columns are looked up by name because of SELECT *. A null download_url or downloadedUrl is
      // passed through as null.
      final int _cursorIndexOfTestNum = androidx.room.b1.b.e(_cursor, "test");
      final int _cursorIndexOfSection = androidx.room.b1.b.e(_cursor, "section");
      final int _cursorIndexOfDownloadUrl = androidx.room.b1.b.e(_cursor, "download_url");
      final int _cursorIndexOfDownloadedInt = androidx.room.b1.b.e(_cursor, "downloaded");
      final int _cursorIndexOfDownloadedUrl = androidx.room.b1.b.e(_cursor, "downloadedUrl");
      final int _cursorIndexOfId = androidx.room.b1.b.e(_cursor, "_id");
      final List<Section> _result = new ArrayList<Section>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Section _item;
        final int _tmpTestNum;
        _tmpTestNum = _cursor.getInt(_cursorIndexOfTestNum);
        final int _tmpSection;
        _tmpSection = _cursor.getInt(_cursorIndexOfSection);
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        final int _tmpDownloadedInt;
        _tmpDownloadedInt = _cursor.getInt(_cursorIndexOfDownloadedInt);
        final String _tmpDownloadedUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadedUrl)) {
          _tmpDownloadedUrl = null;
        } else {
          _tmpDownloadedUrl = _cursor.getString(_cursorIndexOfDownloadedUrl);
        }
        _item = new Section(_tmpTestNum,_tmpSection,_tmpDownloadUrl,_tmpDownloadedInt,_tmpDownloadedUrl);
        // id is not a constructor argument, so it is set after construction.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.k();
    }
  }
}
