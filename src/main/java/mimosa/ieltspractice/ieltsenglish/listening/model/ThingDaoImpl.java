/*
 * Reads and writes rows of the thing table through Room as Thing objects. The constructor builds
 * one update adapter, and insertThing uses its SQL and bind method to write every column of an
 * existing row matched by _id. Each of the three query methods acquires a pooled statement, opens
 * a cursor, finds column positions by name and turns each row into a Thing, with nullable booleans
 * stored as 0/1 integers. Each query closes its cursor and releases its statement in a finally
 * block. No type converters are registered, because every conversion is written inline.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ThingDaoImpl implements ThingDao {
  /**
   * The database every statement and transaction in this class runs against; it is passed in once
   * and never reassigned.
   */
  private final RoomDatabase __db;

  /**
   * Room's shared-statement adapter for the UPDATE below; it prepares the SQL from createQuery and
   * fills it through bind for each Thing handled.
   */
  private final EntityDeletionOrUpdateAdapter<Thing> __updateAdapterOfThing;

  public ThingDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__updateAdapterOfThing = new EntityDeletionOrUpdateAdapter<Thing>(__db) {
      @Override
      public String createQuery() {
        // The 18 placeholders are positional: 1 to 16 set the data columns in the listed order, 17
        // sets _id and 18 is the WHERE key, so bind must use exactly these indexes. OR REPLACE
        // makes SQLite resolve a constraint conflict during the update by deleting the conflicting
        // row instead of failing.
        return "UPDATE OR REPLACE `thing` SET `level_id` = ?,`person` = ?,`gender` = ?,`content` = ?,`is_favorite` = ?,`english_bow` = ?,`english_pos` = ?,`duration_df` = ?,`duration_us` = ?,`duration_uk` = ?,`is_record` = ?,`best_record_score` = ?,`last_record_score` = ?,`last_record_path` = ?,`note` = ?,`like_date_long` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Thing entity) {
        // levelId and the three durations are primitive ints, so they are bound directly with no
        // null branch.
        stmt.bindLong(1, entity.getLevelId());
        if (entity.getPerson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getPerson());
        }
        if (entity.getGender() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getGender());
        }
        if (entity.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getContent());
        }
        // A Boolean is stored as an integer: null stays NULL, true becomes 1 and false 0, so a
        // favorite Thing writes is_favorite = 1, the exact value getThings filters on.
        final Integer _tmp;
        if (entity.getFavorite() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getFavorite() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (entity.getEnglishBow() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getEnglishBow());
        }
        if (entity.getEnglishPos() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getEnglishPos());
        }
        stmt.bindLong(8, entity.getDurationDf());
        stmt.bindLong(9, entity.getDurationUs());
        stmt.bindLong(10, entity.getDurationUk());
        // is_record uses the same three-way mapping as is_favorite, which keeps a missing flag
        // distinct from false.
        final Integer _tmp_1;
        if (entity.getRecord() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getRecord() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_1);
        }
        if (entity.getBestRecordScore() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, entity.getBestRecordScore());
        }
        if (entity.getLastRecordScore() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, entity.getLastRecordScore());
        }
        if (entity.getLastRecordPath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, entity.getLastRecordPath());
        }
        if (entity.getNote() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, entity.getNote());
        }
        // like_date_long is bound as a long; getThings sorts on this same column in descending
        // order.
        if (entity.getFavoriteDateLong() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, entity.getFavoriteDateLong());
        }
        // The _id value comes from getPracticeCount and is bound twice, as the new _id and as the
        // WHERE key, so the statement targets that row and writes its key back unchanged.
        stmt.bindLong(17, entity.getPracticeCount());
        stmt.bindLong(18, entity.getPracticeCount());
      }
    };
  }

  /**
   * Runs the UPDATE above in its own transaction; handle changes only a row whose _id already
   * equals the Thing's, so a Thing with no matching row leaves the table as it was.
   */
  @Override
  public void insertThing(final Thing thing) {
    // Room throws here if a suspending transaction is active but this thread is not part of it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfThing.handle(thing);
      // Reached only if handle returns normally; endTransaction in finally then commits, or rolls
      // back if handle threw.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns up to five rows picked at random; ORDER BY RANDOM() gives a fresh order on each call,
   * so two calls can return different Things, and a table with three rows gives a list of three.
   */
  @Override
  public List<Thing> getAllThings() {
    final String _sql = "SELECT * FROM thing ORDER BY RANDOM() LIMIT 5";
    // The second argument is the number of bind arguments, zero here since the SQL has no
    // placeholders; acquire takes the object from a shared pool, which is why release must follow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory, and null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by name once, before the loop, and getColumnIndexOrThrow throws if
      // a column is missing, so a schema without one of these columns fails here instead of
      // reading the wrong data.
      final int _cursorIndexOfLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      final int _cursorIndexOfPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "person");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfEnglishBow = CursorUtil.getColumnIndexOrThrow(_cursor, "english_bow");
      final int _cursorIndexOfEnglishPos = CursorUtil.getColumnIndexOrThrow(_cursor, "english_pos");
      final int _cursorIndexOfDurationDf = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_df");
      final int _cursorIndexOfDurationUs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_us");
      final int _cursorIndexOfDurationUk = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_uk");
      final int _cursorIndexOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "is_record");
      final int _cursorIndexOfBestRecordScore = CursorUtil.getColumnIndexOrThrow(_cursor, "best_record_score");
      final int _cursorIndexOfLastRecordScore = CursorUtil.getColumnIndexOrThrow(_cursor, "last_record_score");
      final int _cursorIndexOfLastRecordPath = CursorUtil.getColumnIndexOrThrow(_cursor, "last_record_path");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfFavoriteDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "like_date_long");
      // The _id column is mapped onto the practiceCount property and set after construction,
      // because the Thing constructor takes only the other sixteen values.
      final int _cursorIndexOfPracticeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // getCount sizes the list to the rows the cursor holds, at most five here; an empty table
      // yields an empty list, never null.
      final List<Thing> _result = new ArrayList<Thing>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and returns
      // false after the last.
      while (_cursor.moveToNext()) {
        final Thing _item;
        final int _tmpLevelId;
        _tmpLevelId = _cursor.getInt(_cursorIndexOfLevelId);
        final String _tmpPerson;
        // Each nullable column is checked with isNull and mapped to a Java null, keeping absent
        // values distinct from real ones.
        if (_cursor.isNull(_cursorIndexOfPerson)) {
          _tmpPerson = null;
        } else {
          _tmpPerson = _cursor.getString(_cursorIndexOfPerson);
        }
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final Boolean _tmpFavorite;
        final Integer _tmp;
        // An is_favorite of NULL reads back as a null Boolean, 0 as false and any other integer as
        // true, so a stored 2 would read as true.
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        }
        if (_tmp == null) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _tmp != 0;
        }
        final String _tmpEnglishBow;
        if (_cursor.isNull(_cursorIndexOfEnglishBow)) {
          _tmpEnglishBow = null;
        } else {
          _tmpEnglishBow = _cursor.getString(_cursorIndexOfEnglishBow);
        }
        final String _tmpEnglishPos;
        if (_cursor.isNull(_cursorIndexOfEnglishPos)) {
          _tmpEnglishPos = null;
        } else {
          _tmpEnglishPos = _cursor.getString(_cursorIndexOfEnglishPos);
        }
        final int _tmpDurationDf;
        _tmpDurationDf = _cursor.getInt(_cursorIndexOfDurationDf);
        final int _tmpDurationUs;
        _tmpDurationUs = _cursor.getInt(_cursorIndexOfDurationUs);
        final int _tmpDurationUk;
        _tmpDurationUk = _cursor.getInt(_cursorIndexOfDurationUk);
        // is_record is decoded the same way, so a flag written by insertThing as null, true or
        // false reads back as null, true or false.
        final Boolean _tmpRecord;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRecord)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRecord);
        }
        if (_tmp_1 == null) {
          _tmpRecord = null;
        } else {
          _tmpRecord = _tmp_1 != 0;
        }
        // Scores are Integer, so a NULL column yields null while a stored score of 0 stays 0.
        final Integer _tmpBestRecordScore;
        if (_cursor.isNull(_cursorIndexOfBestRecordScore)) {
          _tmpBestRecordScore = null;
        } else {
          _tmpBestRecordScore = _cursor.getInt(_cursorIndexOfBestRecordScore);
        }
        final Integer _tmpLastRecordScore;
        if (_cursor.isNull(_cursorIndexOfLastRecordScore)) {
          _tmpLastRecordScore = null;
        } else {
          _tmpLastRecordScore = _cursor.getInt(_cursorIndexOfLastRecordScore);
        }
        final String _tmpLastRecordPath;
        if (_cursor.isNull(_cursorIndexOfLastRecordPath)) {
          _tmpLastRecordPath = null;
        } else {
          _tmpLastRecordPath = _cursor.getString(_cursorIndexOfLastRecordPath);
        }
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        // The column is read with getLong and kept as a Long, to match the constructor's
        // parameter type.
        final Long _tmpFavoriteDateLong;
        if (_cursor.isNull(_cursorIndexOfFavoriteDateLong)) {
          _tmpFavoriteDateLong = null;
        } else {
          _tmpFavoriteDateLong = _cursor.getLong(_cursorIndexOfFavoriteDateLong);
        }
        // Arguments follow the constructor's parameter order, which matches the column order of
        // the UPDATE statement without _id.
        _item = new Thing(_tmpLevelId,_tmpPerson,_tmpGender,_tmpContent,_tmpFavorite,_tmpEnglishBow,_tmpEnglishPos,_tmpDurationDf,_tmpDurationUs,_tmpDurationUk,_tmpRecord,_tmpBestRecordScore,_tmpLastRecordScore,_tmpLastRecordPath,_tmpNote,_tmpFavoriteDateLong);
        _item.setPracticeCount(_cursor.getInt(_cursorIndexOfPracticeCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and returning the statement to the pool both run in finally, so they
      // happen even if a column lookup or read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most five favorite rows, newest like_date_long first; rows whose is_favorite is 0
   * or NULL are left out because only 1 matches. For example, dates 300, 100 and 200 come back as
   * 300, 200, 100, and SQLite puts NULL dates after all others in descending order.
   */
  @Override
  public List<Thing> getThings() {
    final String _sql = "SELECT * FROM thing WHERE is_favorite = 1 ORDER BY like_date_long DESC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based column lookup as getAllThings, so both methods build identical Thing
      // objects from identical rows.
      final int _cursorIndexOfLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      final int _cursorIndexOfPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "person");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfEnglishBow = CursorUtil.getColumnIndexOrThrow(_cursor, "english_bow");
      final int _cursorIndexOfEnglishPos = CursorUtil.getColumnIndexOrThrow(_cursor, "english_pos");
      final int _cursorIndexOfDurationDf = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_df");
      final int _cursorIndexOfDurationUs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_us");
      final int _cursorIndexOfDurationUk = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_uk");
      final int _cursorIndexOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "is_record");
      final int _cursorIndexOfBestRecordScore = CursorUtil.getColumnIndexOrThrow(_cursor, "best_record_score");
      final int _cursorIndexOfLastRecordScore = CursorUtil.getColumnIndexOrThrow(_cursor, "last_record_score");
      final int _cursorIndexOfLastRecordPath = CursorUtil.getColumnIndexOrThrow(_cursor, "last_record_path");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfFavoriteDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "like_date_long");
      final int _cursorIndexOfPracticeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<Thing> _result = new ArrayList<Thing>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Thing _item;
        final int _tmpLevelId;
        _tmpLevelId = _cursor.getInt(_cursorIndexOfLevelId);
        final String _tmpPerson;
        if (_cursor.isNull(_cursorIndexOfPerson)) {
          _tmpPerson = null;
        } else {
          _tmpPerson = _cursor.getString(_cursorIndexOfPerson);
        }
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final Boolean _tmpFavorite;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        }
        if (_tmp == null) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _tmp != 0;
        }
        final String _tmpEnglishBow;
        if (_cursor.isNull(_cursorIndexOfEnglishBow)) {
          _tmpEnglishBow = null;
        } else {
          _tmpEnglishBow = _cursor.getString(_cursorIndexOfEnglishBow);
        }
        final String _tmpEnglishPos;
        if (_cursor.isNull(_cursorIndexOfEnglishPos)) {
          _tmpEnglishPos = null;
        } else {
          _tmpEnglishPos = _cursor.getString(_cursorIndexOfEnglishPos);
        }
        final int _tmpDurationDf;
        _tmpDurationDf = _cursor.getInt(_cursorIndexOfDurationDf);
        final int _tmpDurationUs;
        _tmpDurationUs = _cursor.getInt(_cursorIndexOfDurationUs);
        final int _tmpDurationUk;
        _tmpDurationUk = _cursor.getInt(_cursorIndexOfDurationUk);
        final Boolean _tmpRecord;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRecord)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRecord);
        }
        if (_tmp_1 == null) {
          _tmpRecord = null;
        } else {
          _tmpRecord = _tmp_1 != 0;
        }
        final Integer _tmpBestRecordScore;
        if (_cursor.isNull(_cursorIndexOfBestRecordScore)) {
          _tmpBestRecordScore = null;
        } else {
          _tmpBestRecordScore = _cursor.getInt(_cursorIndexOfBestRecordScore);
        }
        final Integer _tmpLastRecordScore;
        if (_cursor.isNull(_cursorIndexOfLastRecordScore)) {
          _tmpLastRecordScore = null;
        } else {
          _tmpLastRecordScore = _cursor.getInt(_cursorIndexOfLastRecordScore);
        }
        final String _tmpLastRecordPath;
        if (_cursor.isNull(_cursorIndexOfLastRecordPath)) {
          _tmpLastRecordPath = null;
        } else {
          _tmpLastRecordPath = _cursor.getString(_cursorIndexOfLastRecordPath);
        }
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        final Long _tmpFavoriteDateLong;
        if (_cursor.isNull(_cursorIndexOfFavoriteDateLong)) {
          _tmpFavoriteDateLong = null;
        } else {
          _tmpFavoriteDateLong = _cursor.getLong(_cursorIndexOfFavoriteDateLong);
        }
        _item = new Thing(_tmpLevelId,_tmpPerson,_tmpGender,_tmpContent,_tmpFavorite,_tmpEnglishBow,_tmpEnglishPos,_tmpDurationDf,_tmpDurationUs,_tmpDurationUk,_tmpRecord,_tmpBestRecordScore,_tmpLastRecordScore,_tmpLastRecordPath,_tmpNote,_tmpFavoriteDateLong);
        _item.setPracticeCount(_cursor.getInt(_cursorIndexOfPracticeCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose level_id equals the argument, with no LIMIT and no ORDER BY, so the
   * order is whatever SQLite yields; a level with no rows gives an empty list.
   */
  @Override
  public List<Thing> getThingsById(final int levelId) {
    final String _sql = "SELECT * FROM thing WHERE level_id =?";
    // One placeholder is declared, and levelId is bound at index 1 because SQL parameters count
    // from 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, levelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      final int _cursorIndexOfPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "person");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfEnglishBow = CursorUtil.getColumnIndexOrThrow(_cursor, "english_bow");
      final int _cursorIndexOfEnglishPos = CursorUtil.getColumnIndexOrThrow(_cursor, "english_pos");
      final int _cursorIndexOfDurationDf = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_df");
      final int _cursorIndexOfDurationUs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_us");
      final int _cursorIndexOfDurationUk = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_uk");
      final int _cursorIndexOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "is_record");
      final int _cursorIndexOfBestRecordScore = CursorUtil.getColumnIndexOrThrow(_cursor, "best_record_score");
      final int _cursorIndexOfLastRecordScore = CursorUtil.getColumnIndexOrThrow(_cursor, "last_record_score");
      final int _cursorIndexOfLastRecordPath = CursorUtil.getColumnIndexOrThrow(_cursor, "last_record_path");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfFavoriteDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "like_date_long");
      final int _cursorIndexOfPracticeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // With no LIMIT, the list holds as many rows as that level has.
      final List<Thing> _result = new ArrayList<Thing>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Thing _item;
        final int _tmpLevelId;
        _tmpLevelId = _cursor.getInt(_cursorIndexOfLevelId);
        final String _tmpPerson;
        if (_cursor.isNull(_cursorIndexOfPerson)) {
          _tmpPerson = null;
        } else {
          _tmpPerson = _cursor.getString(_cursorIndexOfPerson);
        }
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final Boolean _tmpFavorite;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        }
        if (_tmp == null) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _tmp != 0;
        }
        final String _tmpEnglishBow;
        if (_cursor.isNull(_cursorIndexOfEnglishBow)) {
          _tmpEnglishBow = null;
        } else {
          _tmpEnglishBow = _cursor.getString(_cursorIndexOfEnglishBow);
        }
        final String _tmpEnglishPos;
        if (_cursor.isNull(_cursorIndexOfEnglishPos)) {
          _tmpEnglishPos = null;
        } else {
          _tmpEnglishPos = _cursor.getString(_cursorIndexOfEnglishPos);
        }
        final int _tmpDurationDf;
        _tmpDurationDf = _cursor.getInt(_cursorIndexOfDurationDf);
        final int _tmpDurationUs;
        _tmpDurationUs = _cursor.getInt(_cursorIndexOfDurationUs);
        final int _tmpDurationUk;
        _tmpDurationUk = _cursor.getInt(_cursorIndexOfDurationUk);
        final Boolean _tmpRecord;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRecord)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRecord);
        }
        if (_tmp_1 == null) {
          _tmpRecord = null;
        } else {
          _tmpRecord = _tmp_1 != 0;
        }
        final Integer _tmpBestRecordScore;
        if (_cursor.isNull(_cursorIndexOfBestRecordScore)) {
          _tmpBestRecordScore = null;
        } else {
          _tmpBestRecordScore = _cursor.getInt(_cursorIndexOfBestRecordScore);
        }
        final Integer _tmpLastRecordScore;
        if (_cursor.isNull(_cursorIndexOfLastRecordScore)) {
          _tmpLastRecordScore = null;
        } else {
          _tmpLastRecordScore = _cursor.getInt(_cursorIndexOfLastRecordScore);
        }
        final String _tmpLastRecordPath;
        if (_cursor.isNull(_cursorIndexOfLastRecordPath)) {
          _tmpLastRecordPath = null;
        } else {
          _tmpLastRecordPath = _cursor.getString(_cursorIndexOfLastRecordPath);
        }
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        final Long _tmpFavoriteDateLong;
        if (_cursor.isNull(_cursorIndexOfFavoriteDateLong)) {
          _tmpFavoriteDateLong = null;
        } else {
          _tmpFavoriteDateLong = _cursor.getLong(_cursorIndexOfFavoriteDateLong);
        }
        _item = new Thing(_tmpLevelId,_tmpPerson,_tmpGender,_tmpContent,_tmpFavorite,_tmpEnglishBow,_tmpEnglishPos,_tmpDurationDf,_tmpDurationUs,_tmpDurationUk,_tmpRecord,_tmpBestRecordScore,_tmpLastRecordScore,_tmpLastRecordPath,_tmpNote,_tmpFavoriteDateLong);
        // As in the other queries, _id is copied in through setPracticeCount after the constructor
        // runs.
        _item.setPracticeCount(_cursor.getInt(_cursorIndexOfPracticeCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because the only conversions, Boolean to integer and back, are written inline in bind
   * and in the read loops.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
