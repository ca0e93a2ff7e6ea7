/*
 * Room data access for Section rows in the dev_ielts table. getSectionsByTest selects every row of
 * one test and maps it by column name, and updateSection writes one Section back through an update
 * adapter inside a transaction. The adapter is built once in the constructor and reused for each
 * update.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SectionDao_Impl implements SectionDao {
  private final RoomDatabase database;

  /**
   * Created once per DAO; handle(section) binds the entity into the prepared UPDATE and runs it.
   */
  private final EntityDeletionOrUpdateAdapter<Section> updateAdapter;

  public SectionDao_Impl(RoomDatabase database) {
    this.database = database;
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Section>(database) {
      @Override
      public String createQuery() {
        // Every column, the id included, is rewritten, and the row is chosen by _id; since both
        // come from getId, the id itself never changes. A Section whose id matches no row updates
        // nothing and does not fail.
        return "UPDATE OR ABORT `dev_ielts` SET `test` = ?,`section` = ?,`download_url` = ?,`downloaded` = ?,`downloadedUrl` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Section value) {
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
        // Parameter 6 sets _id and parameter 7 selects the row; both use getId, so the bind order
        // must match the placeholder order in createQuery.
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
    // Room rejects this blocking update if it is made inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // setTransactionSuccessful() is reached only if handle(section) returns without throwing. endTransaction() runs in every case.
      updateAdapter.handle(section);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Section> getSectionsByTest(int test) {
    final String _sql = "SELECT * FROM dev_ielts WHERE test=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, test);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfTestNum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "test");
      final int _cursorIndexOfSection = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfDownloadUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
      final int _cursorIndexOfDownloadedInt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfDownloadedUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedUrl");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Sized from the cursor count; a test with no sections yields an empty list, never null.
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
        // The constructor has no id parameter, so _id is copied afterward; without this the
        // Section keeps id 0 and a later updateSection would target _id 0.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
