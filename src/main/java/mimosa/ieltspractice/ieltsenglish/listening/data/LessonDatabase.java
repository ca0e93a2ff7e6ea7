/*
 * Reads and updates lesson rows in a SQLite database shipped as the asset app.db, through the
 * shared helper returned by getInstance. Rows of table dev_all become LessonAll objects and rows
 * of dev_level become LessonLevel objects, each built by one column-mapping method that every
 * query shares. The update methods write the favorite or downloadedUrl column for one _id and
 * return the number of rows changed, or -1 when an exception was caught. Filters are built by
 * concatenating int values into the where clause, and each list query walks its cursor from the
 * first row to the last.
 */
package mimosa.ieltspractice.ieltsenglish.listening.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

import mimosa.ieltspractice.ieltsenglish.listening.model.LessonAll;
import mimosa.ieltspractice.ieltsenglish.listening.model.LessonLevel;

public class LessonDatabase extends SQLiteAssetHelper {

    /**
     * Shared instance for getInstance; it is set on the first call and never reset.
     */
    private static LessonDatabase instance = null;
    public LessonDatabase(Context context) {
        // SQLiteAssetHelper copies app.db from the app's assets on first open. 2 is the version
        // compared with the copy already on the device.
        super(context, "app.db", null, 2);
        // With forced upgrade, a version change replaces the device copy with the asset copy
        // instead of running upgrade steps. Favorites and downloaded urls written by the update
        // methods are therefore lost when the version number is raised.
        setForcedUpgrade();
    }

    /**
     * The first call's context creates the helper. Later calls return that same instance and
     * ignore the context they pass.
     */
    public static LessonDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LessonDatabase(context);
        }
        return instance;
    }

    /**
     * Maps the cursor's current row to a LessonAll, so the cursor must already be positioned on a
     * row. Columns do not match the setters one-to-one: audio fills the cover url, content the
     * description, favorite the order and downloadedUrl the progress.
     */
    private LessonAll readLessonAll(Cursor cursor) {

        LessonAll lesson = new LessonAll();

        lesson.setLessonId(cursor.getInt(cursor.getColumnIndex("_id")));
        lesson.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        lesson.setCoverUrl(cursor.getString(cursor.getColumnIndex("audio")));
        lesson.setDescription(cursor.getString(cursor.getColumnIndex("content")));
        // favorite is read as text and parsed, so a stored 1 gives order 1. A row holding NULL in
        // that column makes Integer.parseInt throw NumberFormatException.
        lesson.setOrder(Integer.parseInt(cursor.getString(cursor.getColumnIndex("favorite"))));
        lesson.setProgress(cursor.getString(cursor.getColumnIndex("downloadedUrl")));

        return lesson;
    }

    /**
     * Maps the current row to a LessonLevel. type becomes the sort order, content the subtitle,
     * question the description, audio the image url, the parsed favorite the question count and
     * downloadedUrl the progress.
     */
    private LessonLevel readLessonLevel(Cursor cursor) {

        LessonLevel level = new LessonLevel();

        level.setLessonId(cursor.getInt(cursor.getColumnIndex("_id")));
        level.setSortOrder(cursor.getInt(cursor.getColumnIndex("type")));
        level.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        level.setSubtitle(cursor.getString(cursor.getColumnIndex("content")));
        level.setDescription(cursor.getString(cursor.getColumnIndex("question")));
        level.setImageUrl(cursor.getString(cursor.getColumnIndex("audio")));
        level.setQuestionCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("favorite"))));
        level.setProgress(cursor.getString(cursor.getColumnIndex("downloadedUrl")));

        return level;
    }

    /**
     * Sets favorite on the dev_all row with this _id and returns the rows changed: 1 for an
     * existing id, 0 for an unknown one. getFavoriteLessons matches only the value 1, so any other
     * value, for example 0 or 2, takes the lesson out of that list.
     */
    public int updateLessonFavorite(int lessonId, int value) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("favorite", value);
            return db.update("dev_all", cv,
                    "_id = " + lessonId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 separates a caught exception from the 0 returned when no row matched.
        return -1;
    }

    /**
     * Writes to dev_level, unlike updateLessonDownloadedUrl, which writes to dev_all. The value
     * passed as lessonId is matched against dev_level._id.
     */
    public int updateLevelDownloadedUrl(int lessonId, String downloadedUrl) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("downloadedUrl", downloadedUrl);
            return db.update("dev_level", cv,
                    "_id = " + lessonId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns every dev_all row whose favorite equals 1, in the order the query yields them, or an
     * empty list when none match.
     */
    public ArrayList<LessonAll> getFavoriteLessons() {
        ArrayList<LessonAll> lessons = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("dev_all", null, "favorite = 1", null, null, null, null);

        if (cursor != null) {
            // moveToFirst reads the first row, then moveToNext walks the rest. With three matching
            // rows, the if adds one and the loop adds two before moveToNext returns false. With
            // none, both calls return false and the list stays empty.
            if (cursor.moveToFirst()) {
                LessonAll lesson = readLessonAll(cursor);
                lessons.add(lesson);
            }
            while (cursor.moveToNext()) {
                LessonAll lesson = readLessonAll(cursor);
                lessons.add(lesson);
            }
        }

        return lessons;
    }

    /**
     * Runs one query per id and appends the results in the array's order. An id of 0 is skipped,
     * an id with no row adds nothing, and a repeated id adds its lesson again, so {5, 0, 5} gives
     * two copies of lesson 5 when it exists. An empty array returns an empty list without opening
     * the database.
     */
    public ArrayList<LessonAll> getLessonsByIds(int[] lessonIds) {
        ArrayList<LessonAll> lessons = new ArrayList<>();

        for (int i = 0; i < lessonIds.length; i++) {

            if (lessonIds[i] == 0) {
                continue;
            }

            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.query("dev_all", null, "_id = " + lessonIds[i], null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    LessonAll lesson = readLessonAll(cursor);
                    lessons.add(lesson);
                }
                while (cursor.moveToNext()) {
                    LessonAll lesson = readLessonAll(cursor);
                    lessons.add(lesson);
                }
            }
        }

        return lessons;
    }

    /**
     * Returns the first dev_all row with this _id as a LessonAll, or null when no row matches.
     */
    public LessonAll getLessonById(int lessonId) {

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("dev_all", null, "_id = " + lessonId, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                LessonAll lesson = readLessonAll(cursor);
                return lesson;
            }
        }

        return null;
    }

    /**
     * Returns every dev_all row with no filter, walked with the same first-then-next pattern.
     */
    public ArrayList<LessonAll> getAllLessons() {
        ArrayList<LessonAll> lessons = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query("dev_all", null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                LessonAll lesson = readLessonAll(cursor);
                lessons.add(lesson);
            }
            while (cursor.moveToNext()) {
                LessonAll lesson = readLessonAll(cursor);
                lessons.add(lesson);
            }
        }

        return lessons;
    }

    /**
     * Looks in dev_level rather than dev_all, and returns the first matching row as a LessonLevel
     * or null.
     */
    public LessonLevel getLevelById(int lessonId) {

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("dev_level", null, "_id = " + lessonId, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                LessonLevel lesson = readLessonLevel(cursor);
                return lesson;
            }
        }

        return null;
    }

    /**
     * Filters dev_level on type, the column that readLessonLevel stores as the sort order, so each
     * returned level's sort order equals the type argument.
     */
    public ArrayList<LessonLevel> getLevelsByType(int type) {
        ArrayList<LessonLevel> lessonLevels = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query("dev_level", null, "type = " + type, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                LessonLevel lesson = readLessonLevel(cursor);
                lessonLevels.add(lesson);
            }
            while (cursor.moveToNext()) {
                LessonLevel lesson = readLessonLevel(cursor);
                lessonLevels.add(lesson);
            }
        }

        return lessonLevels;
    }

    /**
     * Writes downloadedUrl in dev_all, the column readLessonAll exposes as the lesson's progress.
     * Returns the rows changed, or -1 when an exception is caught.
     */
    public int updateLessonDownloadedUrl(int lessonId, String downloadedUrl) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("downloadedUrl", downloadedUrl);
            return db.update("dev_all", cv,
                    "_id = " + lessonId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
