/*
 * Saves and loads Level rows in the `levels` table through a Room database. save binds every Level
 * property into one UPDATE statement and runs it inside a transaction, and findById runs a SELECT
 * by `_id` and rebuilds a Level from the first row. Nullable Boolean properties are stored as 1, 0
 * or NULL and read back by testing for non-zero. The `_id` column is paired with the Level's
 * progress value both ways: save binds it from getProgress and findById passes it to setProgress.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class RoomLevelDao implements LevelDao {
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused by every save; it holds the UPDATE text and the
     * binding of a Level to its ten placeholders.
     */
    private final EntityDeletionOrUpdateAdapter<Level> __updateAdapterOfLevel;

    public RoomLevelDao(RoomDatabase database) {
        this.database = database;
        this.__updateAdapterOfLevel = new EntityDeletionOrUpdateAdapter<Level>(database) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 9 are the SET values in the column order listed, and
                // placeholder 10 is the WHERE key, so bind below must fill them in exactly this
                // order. Only an existing row with a matching `_id` is changed; an UPDATE inserts
                // nothing when no row matches.
                return "UPDATE OR REPLACE `levels` SET `level` = ?,`content` = ?,`last_seen` = ?,`is_live` = ?,`is_sent` = ?,`is_exam` = ?,`is_role` = ?,`is_finish` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Level entity) {
                // SQLite placeholders are numbered from 1; column `level` takes the Level's id.
                stmt.bindLong(1, (long)entity.getLevelId());
                if (entity.getContent() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getContent());
                }

                if (entity.getLastSeen() == null) {
                    stmt.bindNull(3);
                } else {
                    // The Integer is unboxed to int and widened to long, so a stored 1700 comes
                    // back as 1700 through getInt in findById.
                    stmt.bindLong(3, (long)entity.getLastSeen().intValue());
                }

                // One scratch Integer is reused for all five nullable Booleans: true becomes 1,
                // false becomes 0, and null stays null so the column gets SQL NULL.
                Integer _tmp;
                if (entity.getLive() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.getLive() ? 1 : 0;
                }

                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, (long)_tmp);
                }

                if (entity.getSent() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.getSent() ? 1 : 0;
                }

                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, (long)_tmp);
                }

                if (entity.getExam() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.getExam() ? 1 : 0;
                }

                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, (long)_tmp);
                }

                if (entity.getRole() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.getRole() ? 1 : 0;
                }

                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, (long)_tmp);
                }

                if (entity.getFinish() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.getFinish() ? 1 : 0;
                }

                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, (long)_tmp);
                }

                // The same progress value fills both the new `_id` (9) and the WHERE key (10), so
                // a save never changes the row's key.
                stmt.bindLong(9, (long)entity.getProgress());
                stmt.bindLong(10, (long)entity.getProgress());
            }
        };
    }

    /**
     * Empty because every column maps to a String, Integer or Boolean that is handled inline, with
     * no custom type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void save(Level level) {
        // Room check that throws if this blocking call is made from inside a suspending
        // transaction on this thread.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // handle binds the Level and executes the UPDATE; if it throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the work back.
            this.__updateAdapterOfLevel.handle(level);
            this.database.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure, so the transaction is always closed.
            this.database.endTransaction();
        }
    }

    @Override
    public Level findById(int level) {
        // Takes a pooled statement sized for one argument; it must be released after use, which
        // the finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM levels WHERE _id =?", 1);
        _statement.bindLong(1, (long)level);
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is not copied; no cancellation signal is passed, and the cursor
        // is read directly and closed below.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        Level _result = null;
        try {
            // Indexes are looked up by name, so a missing column throws before any row is read
            // instead of reading the wrong column.
            int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
            int _cursorIndexOfLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
            int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sent");
            int _cursorIndexOfExam = CursorUtil.getColumnIndexOrThrow(_cursor, "is_exam");
            int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "is_role");
            int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Only the first row is used; with no matching `_id`, _result stays null and null is
            // returned.
            if (_cursor.moveToFirst()) {
                int _tmpLevelId;
                _tmpLevelId = _cursor.getInt(_cursorIndexOfLevel);
                String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }

                Integer _tmpLastSeen;
                if (_cursor.isNull(_cursorIndexOfLastSeen)) {
                    _tmpLastSeen = null;
                } else {
                    _tmpLastSeen = _cursor.getInt(_cursorIndexOfLastSeen);
                }

                Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfLive)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfLive);
                }

                Boolean _tmpLive;
                if (_tmp == null) {
                    _tmpLive = null;
                } else {
                    // Any non-zero stored value reads as true, e.g. 1 or 5 give true and 0 gives
                    // false; NULL stays null.
                    _tmpLive = _tmp != 0;
                }

                Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSent)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfSent);
                }

                Boolean _tmpSent;
                if (_tmp_1 == null) {
                    _tmpSent = null;
                } else {
                    _tmpSent = _tmp_1 != 0;
                }

                Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfExam)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfExam);
                }

                Boolean _tmpExam;
                if (_tmp_2 == null) {
                    _tmpExam = null;
                } else {
                    _tmpExam = _tmp_2 != 0;
                }

                Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfRole);
                }

                Boolean _tmpRole;
                if (_tmp_3 == null) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _tmp_3 != 0;
                }

                Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfFinish)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfFinish);
                }

                Boolean _tmpFinish;
                if (_tmp_4 == null) {
                    _tmpFinish = null;
                } else {
                    _tmpFinish = _tmp_4 != 0;
                }

                // The constructor takes the eight non-key columns in table order; the key is
                // applied afterwards.
                _result = new Level(_tmpLevelId, _tmpContent, _tmpLastSeen, _tmpLive, _tmpSent, _tmpExam, _tmpRole, _tmpFinish);
                // The `_id` column is read into progress, which mirrors save writing progress into
                // `_id`.
                _result.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            }
        } finally {
            // Closing the cursor and returning the statement to the pool happen even if reading a
            // column throws.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }
}
