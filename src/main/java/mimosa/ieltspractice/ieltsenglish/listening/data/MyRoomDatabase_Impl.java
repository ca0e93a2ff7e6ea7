/*
 * Implements MyRoomDatabase on top of the Room library. It declares seven SQLite tables, hands out
 * one lazily built DAO per DAO interface, and registers the tables for change tracking.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops, validates and opens the
 * schema at version 2; the base class later reaches the SQLite file through the helper it returns.
 * The getters share the instance monitor and the volatile fields, and each DAO is constructed with
 * this database object. clearAllTables empties every table in one transaction, then checkpoints
 * and compacts the file.
 */
package mimosa.ieltspractice.ieltsenglish.listening.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mimosa.ieltspractice.ieltsenglish.listening.model.LevelDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.LevelTransDaoImpl;
import mimosa.ieltspractice.ieltsenglish.listening.model.LevelWithTransDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.LevelWithTransDaoImpl;
import mimosa.ieltspractice.ieltsenglish.listening.model.RoomLevelDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.SectionDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.SectionDao_Impl;
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingDaoImpl;
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingTransDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingTransDaoImpl;
import mimosa.ieltspractice.ieltsenglish.listening.model.TransDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchDownloadedDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchDownloadedDaoImpl;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistoryDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistoryDaoImpl;

/**
 * Concrete database class; its overrides supply the DAO instances, the invalidation tracker, the
 * open helper, table clearing and the converter requirements for MyRoomDatabase.
 */
public final class MyRoomDatabase_Impl extends MyRoomDatabase {

    /**
     * Cached LevelDao, null until getLevelDao first runs. It is volatile so a thread that skips
     * the lock still sees the fully built RoomLevelDao written by another thread.
     */
    private volatile LevelDao levelDao;

    /**
     * Holds the TransDao built as LevelTransDaoImpl; getTransDao fills it.
     */
    private volatile TransDao transDao;

    /**
     * Cached ThingDao backed by ThingDaoImpl. It is set once by getThingDao and read without
     * locking afterwards.
     */
    private volatile ThingDao thingDao;

    /**
     * Cached ThingTransDao backed by ThingTransDaoImpl. Like the other DAO fields, it stays null
     * until its getter runs, and nothing in this class resets it.
     */
    private volatile ThingTransDao thingTransDao;

    /**
     * Holds the SectionDao built as SectionDao_Impl; getSectionDao fills it.
     */
    private volatile SectionDao sectionDao;

    /**
     * Holds the LevelWithTransDao; getLevelWithTransDao fills it.
     */
    private volatile LevelWithTransDao levelWithTransDao;

    /**
     * Holds the WatchHistoryDao; getWatchHistoryDao fills it.
     */
    private volatile WatchHistoryDao watchHistoryDao;

    /**
     * Holds the WatchDownloadedDao; getWatchDownloadedDao fills it.
     */
    private volatile WatchDownloadedDao watchDownloadedDao;

    // Each DAO is created lazily on first access (double-checked locking).
    @Override
    public LevelDao getLevelDao() {
        // Fast path: once the field is set, callers return without taking the monitor, which is
        // why the field has to be volatile.
        if (levelDao != null) {
            return levelDao;
        }
        // All eight getters lock on the same object, so two threads building different DAOs for
        // the first time wait on each other; construction itself happens only once per field.
        synchronized (this) {
            // Re-check under the lock because another thread may have set the field between the
            // unlocked test and acquiring the monitor. Without it, two RoomLevelDao objects could
            // be made and callers could end up holding different instances.
            if (levelDao == null) {
                levelDao = new RoomLevelDao(this);
            }
            return levelDao;
        }
    }

    @Override
    public TransDao getTransDao() {
        // Same double-checked pattern as getLevelDao. The TransDao handed out is a
        // LevelTransDaoImpl, and getRequiredTypeConverters pairs TransDao.class with
        // LevelTransDaoImpl's converters, so both places name the same implementation.
        if (transDao != null) {
            return transDao;
        }
        synchronized (this) {
            if (transDao == null) {
                transDao = new LevelTransDaoImpl(this);
            }
            return transDao;
        }
    }

    @Override
    public LevelWithTransDao getLevelWithTransDao() {
        // Fast path for LevelWithTransDao. getRequiredTypeConverters pairs this interface with
        // LevelWithTransDaoImpl, so changing the class built here means changing that entry too.
        if (levelWithTransDao != null) {
            return levelWithTransDao;
        }
        synchronized (this) {
            if (levelWithTransDao == null) {
                levelWithTransDao = new LevelWithTransDaoImpl(this);
            }
            return levelWithTransDao;
        }
    }

    @Override
    public SectionDao getSectionDao() {
        // SectionDao is served by SectionDao_Impl; after the first call, every caller receives
        // this same instance.
        if (sectionDao != null) {
            return sectionDao;
        }
        synchronized (this) {
            if (sectionDao == null) {
                sectionDao = new SectionDao_Impl(this);
            }
            return sectionDao;
        }
    }

    @Override
    public ThingDao getThingDao() {
        // ThingDao follows the same lazy pattern; the ThingDaoImpl built below receives this
        // database object, like every other DAO here.
        if (thingDao != null) {
            return thingDao;
        }
        synchronized (this) {
            if (thingDao == null) {
                thingDao = new ThingDaoImpl(this);
            }
            return thingDao;
        }
    }

    @Override
    public ThingTransDao getThingTransDao() {
        // ThingTransDao is built from ThingTransDaoImpl at most once; later calls return the
        // cached field without locking.
        if (thingTransDao != null) {
            return thingTransDao;
        }
        synchronized (this) {
            if (thingTransDao == null) {
                thingTransDao = new ThingTransDaoImpl(this);
            }
            return thingTransDao;
        }
    }

    @Override
    public WatchDownloadedDao getWatchDownloadedDao() {
        // WatchDownloadedDao is shared by all callers once built, and it is created with this
        // database object.
        if (watchDownloadedDao != null) {
            return watchDownloadedDao;
        }
        synchronized (this) {
            if (watchDownloadedDao == null) {
                watchDownloadedDao = new WatchDownloadedDaoImpl(this);
            }
            return watchDownloadedDao;
        }
    }

    @Override
    public WatchHistoryDao getWatchHistoryDao() {
        // WatchHistoryDao is the last of the eight lazily built DAOs; its implementation class
        // must match the WatchHistoryDao entry in getRequiredTypeConverters.
        if (watchHistoryDao != null) {
            return watchHistoryDao;
        }
        synchronized (this) {
            if (watchHistoryDao == null) {
                watchHistoryDao = new WatchHistoryDaoImpl(this);
            }
            return watchHistoryDao;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: no table here shadows another and no views are declared, so the
        // tracker watches only the seven plain tables named below.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // These names must match the tables created in createAllTables. A table left out of this
        // list would not have its changes reported to observers of this database.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "levels", "levels_trans", "thing", "thing_trans", "dev_ielts", "watch_history", "watch_downloaded");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate version 2 is the database version the delegate handles. The first of the two
        // hash strings after the delegate is the same one createAllTables writes into
        // room_master_table, which RoomOpenHelper compares when an existing file is opened.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes each statement harmless when the table is already there.
                // Because levels uses AUTOINCREMENT on _id, SQLite does not reuse ids of deleted
                // rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `levels` (`level` INTEGER NOT NULL, `content` TEXT NOT NULL, `last_seen` INTEGER, `is_live` INTEGER, `is_sent` INTEGER, `is_exam` INTEGER, `is_role` INTEGER, `is_finish` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // level_id is a plain NOT NULL integer with no foreign key or index, so SQLite
                // enforces no link between this table and levels.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `levels_trans` (`level_id` INTEGER NOT NULL, `lang_code` TEXT NOT NULL, `content` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // In thing, level_id, person, gender, content and the three duration columns are
                // required. Columns such as the record scores, note and like_date_long may stay
                // NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `thing` (`level_id` INTEGER NOT NULL, `person` TEXT NOT NULL, `gender` TEXT NOT NULL, `content` TEXT NOT NULL, `is_favorite` INTEGER, `english_bow` TEXT, `english_pos` TEXT, `duration_df` INTEGER NOT NULL, `duration_us` INTEGER NOT NULL, `duration_uk` INTEGER NOT NULL, `is_record` INTEGER, `best_record_score` INTEGER, `last_record_score` INTEGER, `last_record_path` TEXT, `note` TEXT, `like_date_long` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // thing_id has no foreign key or index, so rows here are not tied to thing by
                // SQLite and are not removed when a thing row is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `thing_trans` (`thing_id` INTEGER NOT NULL, `lang_code` TEXT NOT NULL, `content` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // dev_ielts keys on _id without AUTOINCREMENT. Either the inserted value or
                // SQLite's next rowid is used, and ids of deleted rows can come back.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `dev_ielts` (`test` INTEGER NOT NULL, `section` INTEGER NOT NULL, `download_url` TEXT NOT NULL, `downloaded` INTEGER NOT NULL, `downloadedUrl` TEXT NOT NULL, `_id` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                // watch_history is keyed by the text column rt_id, so a second row with the same
                // rt_id conflicts with the first; how that is resolved depends on the DAO's insert
                // statement.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `watch_history` (`type` INTEGER NOT NULL, `open_time` INTEGER NOT NULL, `title` TEXT NOT NULL, `desc` TEXT NOT NULL, `rt_id` TEXT NOT NULL, `url` TEXT NOT NULL, `image_url` TEXT NOT NULL, `metadataJSON` TEXT NOT NULL, PRIMARY KEY(`rt_id`))");
                // watch_downloaded repeats the eight watch_history columns with the same key and
                // adds four nullable download columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `watch_downloaded` (`type` INTEGER NOT NULL, `open_time` INTEGER NOT NULL, `title` TEXT NOT NULL, `desc` TEXT NOT NULL, `rt_id` TEXT NOT NULL, `url` TEXT NOT NULL, `image_url` TEXT NOT NULL, `metadataJSON` TEXT NOT NULL, `downloaded_dir` TEXT, `downloaded_object_json` TEXT, `downloaded_trans_json` TEXT, `downloaded_media_path` TEXT, PRIMARY KEY(`rt_id`))");
                // room_master_table holds the schema identity that RoomOpenHelper checks on later
                // opens of this file.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row for this id. The hash written here equals
                // the first hash argument passed to RoomOpenHelper below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '430b7427456849779fcf2010fe635100')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Tables are dropped in the order they are created; since no foreign keys are
                // declared, the order does not affect SQLite.
                _db.execSQL("DROP TABLE IF EXISTS `levels`");
                _db.execSQL("DROP TABLE IF EXISTS `levels_trans`");
                _db.execSQL("DROP TABLE IF EXISTS `thing`");
                _db.execSQL("DROP TABLE IF EXISTS `thing_trans`");
                _db.execSQL("DROP TABLE IF EXISTS `dev_ielts`");
                _db.execSQL("DROP TABLE IF EXISTS `watch_history`");
                _db.execSQL("DROP TABLE IF EXISTS `watch_downloaded`");
                // Registered callbacks hear about the destructive migration only after every table
                // is gone. The null check covers a database that has no callback list.
                if (MyRoomDatabase_Impl.this.mCallbacks != null) {
            // The size is read once, so the loop walks the list as it stood when dropping
            // finished.
            final int size = MyRoomDatabase_Impl.this.mCallbacks.size();
            for (int i = 0; i < size; i++) {
                MyRoomDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(_db);
            }
        }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // RoomOpenHelper calls this after createAllTables on a newly created file, so
                // callbacks see the complete but empty schema.
                if (MyRoomDatabase_Impl.this.mCallbacks != null) {
            final int size = MyRoomDatabase_Impl.this.mCallbacks.size();
            for (int i = 0; i < size; i++) {
                MyRoomDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
            }
        }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before the tracker setup and callbacks run, so code
                // reached from them that goes through this database object finds it open.
                MyRoomDatabase_Impl.this.mDatabase = _db;
                // Prepares the invalidation tracker on this connection before any user callback
                // runs.
                MyRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (MyRoomDatabase_Impl.this.mCallbacks != null) {
            final int size = MyRoomDatabase_Impl.this.mCallbacks.size();
            for (int i = 0; i < size; i++) {
                MyRoomDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
            }
        }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers in the file before migration steps run.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares the expected layout of every table with the one found in the database.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected columns of levels. The Column arguments are name, SQL type, NOT NULL
                // flag, position in the primary key (1 for _id, 0 otherwise) and default value.
                // The map size hint matches the nine columns.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLevels = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
                _columnsLevels.put("level", new androidx.room.util.TableInfo.Column("level", "INTEGER", true, 0, null, 1));
                _columnsLevels.put("content", new androidx.room.util.TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsLevels.put("last_seen", new androidx.room.util.TableInfo.Column("last_seen", "INTEGER", false, 0, null, 1));
                _columnsLevels.put("is_live", new androidx.room.util.TableInfo.Column("is_live", "INTEGER", false, 0, null, 1));
                _columnsLevels.put("is_sent", new androidx.room.util.TableInfo.Column("is_sent", "INTEGER", false, 0, null, 1));
                _columnsLevels.put("is_exam", new androidx.room.util.TableInfo.Column("is_exam", "INTEGER", false, 0, null, 1));
                _columnsLevels.put("is_role", new androidx.room.util.TableInfo.Column("is_role", "INTEGER", false, 0, null, 1));
                _columnsLevels.put("is_finish", new androidx.room.util.TableInfo.Column("is_finish", "INTEGER", false, 0, null, 1));
                // _id is NOT NULL with key position 1, matching INTEGER PRIMARY KEY AUTOINCREMENT
                // NOT NULL in createAllTables. A file whose _id lacked NOT NULL would fail this
                // check.
                _columnsLevels.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                // levels declares no foreign keys or indices, so both expected sets are empty.
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLevels = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesLevels = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoLevels = new androidx.room.util.TableInfo("levels", _columnsLevels, _foreignKeysLevels, _indicesLevels);
                // Reads the layout the file actually has for levels, which is then compared as a
                // whole with the expected TableInfo.
                final androidx.room.util.TableInfo _existingLevels = androidx.room.util.TableInfo.read(_db, "levels");
                // Suppose an older file declared last_seen as INTEGER NOT NULL. The found column
                // then has notNull true while the expected one has false, equals fails, and the
                // result names levels and its Level entity with both layouts.
                if (!_infoLevels.equals(_existingLevels)) {
                    // Returns at the first mismatch, so later tables are not checked and the
                    // message describes only this table.
                    return new RoomOpenHelper.ValidationResult(false, "levels(mimosa.ieltspractice.ieltsenglish.listening.model.Level).\n"
                            + " Expected:\n" + _infoLevels + "\n"
                            + " Found:\n" + _existingLevels);
                }
        // levels_trans check: four required columns with _id as the only key column, the same
        // shape as thing_trans except for the link column name.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLevelsTrans = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                _columnsLevelsTrans.put("level_id", new androidx.room.util.TableInfo.Column("level_id", "INTEGER", true, 0, null, 1));
                _columnsLevelsTrans.put("lang_code", new androidx.room.util.TableInfo.Column("lang_code", "TEXT", true, 0, null, 1));
                _columnsLevelsTrans.put("content", new androidx.room.util.TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsLevelsTrans.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLevelsTrans = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesLevelsTrans = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoLevelsTrans = new androidx.room.util.TableInfo("levels_trans", _columnsLevelsTrans, _foreignKeysLevelsTrans, _indicesLevelsTrans);
        final androidx.room.util.TableInfo _existingLevelsTrans = androidx.room.util.TableInfo.read(_db, "levels_trans");
        if (!_infoLevelsTrans.equals(_existingLevelsTrans)) {
            return new RoomOpenHelper.ValidationResult(false, "levels_trans(mimosa.ieltspractice.ieltsenglish.listening.model.LevelTrans).\n"
        + " Expected:\n" + _infoLevelsTrans + "\n"
        + " Found:\n" + _existingLevelsTrans);
    }
        // thing has seventeen columns. An insert that leaves any duration column NULL is rejected
        // by SQLite, while the record, note and like columns may be NULL.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsThing = new HashMap<String, androidx.room.util.TableInfo.Column>(17);
                _columnsThing.put("level_id", new androidx.room.util.TableInfo.Column("level_id", "INTEGER", true, 0, null, 1));
                _columnsThing.put("person", new androidx.room.util.TableInfo.Column("person", "TEXT", true, 0, null, 1));
                _columnsThing.put("gender", new androidx.room.util.TableInfo.Column("gender", "TEXT", true, 0, null, 1));
                _columnsThing.put("content", new androidx.room.util.TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsThing.put("is_favorite", new androidx.room.util.TableInfo.Column("is_favorite", "INTEGER", false, 0, null, 1));
                _columnsThing.put("english_bow", new androidx.room.util.TableInfo.Column("english_bow", "TEXT", false, 0, null, 1));
                _columnsThing.put("english_pos", new androidx.room.util.TableInfo.Column("english_pos", "TEXT", false, 0, null, 1));
                _columnsThing.put("duration_df", new androidx.room.util.TableInfo.Column("duration_df", "INTEGER", true, 0, null, 1));
                _columnsThing.put("duration_us", new androidx.room.util.TableInfo.Column("duration_us", "INTEGER", true, 0, null, 1));
                _columnsThing.put("duration_uk", new androidx.room.util.TableInfo.Column("duration_uk", "INTEGER", true, 0, null, 1));
                _columnsThing.put("is_record", new androidx.room.util.TableInfo.Column("is_record", "INTEGER", false, 0, null, 1));
                _columnsThing.put("best_record_score", new androidx.room.util.TableInfo.Column("best_record_score", "INTEGER", false, 0, null, 1));
                _columnsThing.put("last_record_score", new androidx.room.util.TableInfo.Column("last_record_score", "INTEGER", false, 0, null, 1));
                _columnsThing.put("last_record_path", new androidx.room.util.TableInfo.Column("last_record_path", "TEXT", false, 0, null, 1));
                _columnsThing.put("note", new androidx.room.util.TableInfo.Column("note", "TEXT", false, 0, null, 1));
                _columnsThing.put("like_date_long", new androidx.room.util.TableInfo.Column("like_date_long", "INTEGER", false, 0, null, 1));
                _columnsThing.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysThing = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesThing = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoThing = new androidx.room.util.TableInfo("thing", _columnsThing, _foreignKeysThing, _indicesThing);
        final androidx.room.util.TableInfo _existingThing = androidx.room.util.TableInfo.read(_db, "thing");
        if (!_infoThing.equals(_existingThing)) {
            return new RoomOpenHelper.ValidationResult(false, "thing(mimosa.ieltspractice.ieltsenglish.listening.model.Thing).\n"
        + " Expected:\n" + _infoThing + "\n"
        + " Found:\n" + _existingThing);
    }
        // thing_trans check: thing_id, lang_code and content are required and _id is the key,
        // mirroring levels_trans.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsThingTrans = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                _columnsThingTrans.put("thing_id", new androidx.room.util.TableInfo.Column("thing_id", "INTEGER", true, 0, null, 1));
                _columnsThingTrans.put("lang_code", new androidx.room.util.TableInfo.Column("lang_code", "TEXT", true, 0, null, 1));
                _columnsThingTrans.put("content", new androidx.room.util.TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsThingTrans.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysThingTrans = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesThingTrans = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoThingTrans = new androidx.room.util.TableInfo("thing_trans", _columnsThingTrans, _foreignKeysThingTrans, _indicesThingTrans);
        final androidx.room.util.TableInfo _existingThingTrans = androidx.room.util.TableInfo.read(_db, "thing_trans");
        if (!_infoThingTrans.equals(_existingThingTrans)) {
            return new RoomOpenHelper.ValidationResult(false, "thing_trans(mimosa.ieltspractice.ieltsenglish.listening.model.ThingTrans).\n"
        + " Expected:\n" + _infoThingTrans + "\n"
        + " Found:\n" + _existingThingTrans);
    }
        // dev_ielts is checked against the Section entity. TableInfo compares name, type,
        // nullability, default and key position, so the missing AUTOINCREMENT on _id makes no
        // difference here.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDevIelts = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
                _columnsDevIelts.put("test", new androidx.room.util.TableInfo.Column("test", "INTEGER", true, 0, null, 1));
                _columnsDevIelts.put("section", new androidx.room.util.TableInfo.Column("section", "INTEGER", true, 0, null, 1));
                _columnsDevIelts.put("download_url", new androidx.room.util.TableInfo.Column("download_url", "TEXT", true, 0, null, 1));
                _columnsDevIelts.put("downloaded", new androidx.room.util.TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                _columnsDevIelts.put("downloadedUrl", new androidx.room.util.TableInfo.Column("downloadedUrl", "TEXT", true, 0, null, 1));
                _columnsDevIelts.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDevIelts = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDevIelts = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDevIelts = new androidx.room.util.TableInfo("dev_ielts", _columnsDevIelts, _foreignKeysDevIelts, _indicesDevIelts);
        final androidx.room.util.TableInfo _existingDevIelts = androidx.room.util.TableInfo.read(_db, "dev_ielts");
        if (!_infoDevIelts.equals(_existingDevIelts)) {
            return new RoomOpenHelper.ValidationResult(false, "dev_ielts(mimosa.ieltspractice.ieltsenglish.listening.model.Section).\n"
        + " Expected:\n" + _infoDevIelts + "\n"
        + " Found:\n" + _existingDevIelts);
    }
        // watch_history uses rt_id as its TEXT primary key at position 1, unlike the integer _id
        // key of the first five tables.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsWatchHistory = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
                _columnsWatchHistory.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsWatchHistory.put("open_time", new androidx.room.util.TableInfo.Column("open_time", "INTEGER", true, 0, null, 1));
                _columnsWatchHistory.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsWatchHistory.put("desc", new androidx.room.util.TableInfo.Column("desc", "TEXT", true, 0, null, 1));
                _columnsWatchHistory.put("rt_id", new androidx.room.util.TableInfo.Column("rt_id", "TEXT", true, 1, null, 1));
                _columnsWatchHistory.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsWatchHistory.put("image_url", new androidx.room.util.TableInfo.Column("image_url", "TEXT", true, 0, null, 1));
                _columnsWatchHistory.put("metadataJSON", new androidx.room.util.TableInfo.Column("metadataJSON", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysWatchHistory = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesWatchHistory = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoWatchHistory = new androidx.room.util.TableInfo("watch_history", _columnsWatchHistory, _foreignKeysWatchHistory, _indicesWatchHistory);
        final androidx.room.util.TableInfo _existingWatchHistory = androidx.room.util.TableInfo.read(_db, "watch_history");
        if (!_infoWatchHistory.equals(_existingWatchHistory)) {
            return new RoomOpenHelper.ValidationResult(false, "watch_history(mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistory).\n"
        + " Expected:\n" + _infoWatchHistory + "\n"
        + " Found:\n" + _existingWatchHistory);
    }
        // watch_downloaded: the first eight columns match watch_history, and the four download
        // columns are expected to be nullable.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsWatchDownloaded = new HashMap<String, androidx.room.util.TableInfo.Column>(12);
                _columnsWatchDownloaded.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsWatchDownloaded.put("open_time", new androidx.room.util.TableInfo.Column("open_time", "INTEGER", true, 0, null, 1));
                _columnsWatchDownloaded.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsWatchDownloaded.put("desc", new androidx.room.util.TableInfo.Column("desc", "TEXT", true, 0, null, 1));
                _columnsWatchDownloaded.put("rt_id", new androidx.room.util.TableInfo.Column("rt_id", "TEXT", true, 1, null, 1));
                _columnsWatchDownloaded.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsWatchDownloaded.put("image_url", new androidx.room.util.TableInfo.Column("image_url", "TEXT", true, 0, null, 1));
                _columnsWatchDownloaded.put("metadataJSON", new androidx.room.util.TableInfo.Column("metadataJSON", "TEXT", true, 0, null, 1));
                _columnsWatchDownloaded.put("downloaded_dir", new androidx.room.util.TableInfo.Column("downloaded_dir", "TEXT", false, 0, null, 1));
                _columnsWatchDownloaded.put("downloaded_object_json", new androidx.room.util.TableInfo.Column("downloaded_object_json", "TEXT", false, 0, null, 1));
                _columnsWatchDownloaded.put("downloaded_trans_json", new androidx.room.util.TableInfo.Column("downloaded_trans_json", "TEXT", false, 0, null, 1));
                _columnsWatchDownloaded.put("downloaded_media_path", new androidx.room.util.TableInfo.Column("downloaded_media_path", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysWatchDownloaded = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesWatchDownloaded = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoWatchDownloaded = new androidx.room.util.TableInfo("watch_downloaded", _columnsWatchDownloaded, _foreignKeysWatchDownloaded, _indicesWatchDownloaded);
        final androidx.room.util.TableInfo _existingWatchDownloaded = androidx.room.util.TableInfo.read(_db, "watch_downloaded");
        if (!_infoWatchDownloaded.equals(_existingWatchDownloaded)) {
            return new RoomOpenHelper.ValidationResult(false, "watch_downloaded(mimosa.ieltspractice.ieltsenglish.listening.model.WatchDownloaded).\n"
        + " Expected:\n" + _infoWatchDownloaded + "\n"
        + " Found:\n" + _existingWatchDownloaded);
    }
        // Reached only when all seven tables match. A false result anywhere above makes
        // RoomOpenHelper refuse to open the database, reporting the returned message.
        return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "430b7427456849779fcf2010fe635100", "93b40d30c75ebdb588670655dfb84e15");
        // The configuration carries the context, the file name from the database builder and the
        // RoomOpenHelper as callback, so SQLite create, upgrade and open events reach the delegate
        // above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the database configuration, so the builder chooses the concrete
        // SQLite helper; this method only supplies the callback and name.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // because deleting every row and vacuuming can take long.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction. If any statement throws, setTransactionSuccessful
            // is skipped and endTransaction rolls every table back.
            super.beginTransaction();
            // Tables are emptied in the order they were created; with no foreign keys declared,
            // the order has no effect on success.
            _db.execSQL("DELETE FROM `levels`");
            _db.execSQL("DELETE FROM `levels_trans`");
            _db.execSQL("DELETE FROM `thing`");
            _db.execSQL("DELETE FROM `thing_trans`");
            _db.execSQL("DELETE FROM `dev_ielts`");
            _db.execSQL("DELETE FROM `watch_history`");
            _db.execSQL("DELETE FROM `watch_downloaded`");
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded, so the checkpoint and VACUUM also follow
            // a rolled-back clear.
            super.endTransaction();
            // A full WAL checkpoint writes the log back into the main file before compaction. The
            // cursor is closed at once since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. When the caller already holds an outer
            // transaction, compaction is skipped and only the deletes take place.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports needing, so
        // the base class can check the converters supplied when the database is built.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each key is an interface returned by a getter, and each value comes from the class that
        // getter constructs; for example, LevelDao pairs with RoomLevelDao. The eight entries must
        // change together with the getters.
        _typeConvertersMap.put(LevelDao.class, RoomLevelDao.getRequiredConverters());
        _typeConvertersMap.put(TransDao.class, LevelTransDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ThingDao.class, ThingDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ThingTransDao.class, ThingTransDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SectionDao.class, SectionDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LevelWithTransDao.class, LevelWithTransDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(WatchHistoryDao.class, WatchHistoryDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(WatchDownloadedDao.class, WatchDownloadedDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
