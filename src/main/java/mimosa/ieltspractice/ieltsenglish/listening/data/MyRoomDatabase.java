/*
 * Opens one shared Room database over an encrypted SQLite file and hands out its DAOs. The static
 * getters and setters wrap one volatile field, and Companion.getInstance fills it on first use
 * under a lock. Building the database takes a key from JNIUtils, turns it into bytes for a
 * SQLCipher SupportFactory, seeds the file from a packaged asset, and registers a 1-to-2 migration
 * that adds the watch history and downloaded tables.
 */
package mimosa.ieltspractice.ieltsenglish.listening.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import mimosa.ieltspractice.ieltsenglish.listening.encrypt.JNIUtils;
import mimosa.ieltspractice.ieltsenglish.listening.model.LevelWithTransDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.SectionDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.ThingTransDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.TransDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchDownloadedDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistoryDao;
import mimosa.ieltspractice.ieltsenglish.listening.model.LevelDao;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

public abstract class MyRoomDatabase extends RoomDatabase {


    /**
     * Singleton holder; the static getInstance(Context) delegates to it.
     */
    public static final MyRoomDatabase.Companion Companion = new MyRoomDatabase.Companion(null);
    /**
     * Volatile, so the unlocked first read in Companion.getInstance sees a reference that another
     * thread set inside the lock.
     */
    private static volatile MyRoomDatabase instance;
    // Adds the watch history and downloaded tables.
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // trimIndent drops the blank first and last lines and the shared indent; IF NOT EXISTS
            // keeps the step from failing when the table is already present, and rt_id as primary
            // key allows one row per id.
            database.execSQL(StringsKt.trimIndent("\n                CREATE TABLE IF NOT EXISTS watch_history (type INTEGER NOT NULL, open_time INTEGER NOT NULL, title TEXT NOT NULL, desc TEXT NOT NULL, rt_id TEXT NOT NULL, url TEXT NOT NULL, image_url TEXT NOT NULL, metadataJSON TEXT NOT NULL, PRIMARY KEY(rt_id))\n                "));
            // Same columns as watch_history plus four nullable columns for download paths and
            // JSON.
            database.execSQL(StringsKt.trimIndent("\n                CREATE TABLE IF NOT EXISTS watch_downloaded (type INTEGER NOT NULL, open_time INTEGER NOT NULL, title TEXT NOT NULL, desc TEXT NOT NULL, rt_id TEXT NOT NULL, url TEXT NOT NULL, image_url TEXT NOT NULL, metadataJSON TEXT NOT NULL, downloaded_dir TEXT, downloaded_object_json TEXT, downloaded_trans_json TEXT, downloaded_media_path TEXT, PRIMARY KEY(rt_id))\n                "));
        }
    };

    public abstract LevelDao getLevelDao();

    public abstract TransDao getTransDao();

    public abstract LevelWithTransDao getLevelWithTransDao();

    public abstract SectionDao getSectionDao();

    public abstract ThingDao getThingDao();

    public abstract ThingTransDao getThingTransDao();

    public abstract WatchDownloadedDao getWatchDownloadedDao();

    public abstract WatchHistoryDao getWatchHistoryDao();

    /**
     * Returns the current value without building anything, so it is null until the first
     * getInstance(Context) or setInstance.
     */
    public static final MyRoomDatabase getInstance() {
        return instance;
    }

    /** The shared database, built on first use (Companion.getInstance, reachable from Kotlin). */
    public static MyRoomDatabase getInstance(Context context) {
        return Companion.getInstance(context);
    }


    /**
     * Companion calls this only inside its synchronized block, after building.
     */
    public static final void setInstance(MyRoomDatabase database) {
        instance = database;
    }

    public static final Migration getMigration1To2() {
        return migration1To2;
    }



    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The first read skips the lock once the database exists. The second read inside
         * synchronized(this) on the single Companion means that when two threads both see null,
         * only the first builds, and the second returns that result.
         */
        public MyRoomDatabase getInstance(Context context) {
            // Double-checked locking around the shared instance.
            MyRoomDatabase instance = MyRoomDatabase.getInstance();
            if (instance == null) {
                synchronized(this) {
                    instance = MyRoomDatabase.getInstance();
                    if (instance == null) {
                        instance = MyRoomDatabase.Companion.buildDatabase(context);
                        MyRoomDatabase.setInstance(instance);
                    }
                }
            }

            return instance;
        }

        /**
         * Same as getInstance(Context).
         */
        public MyRoomDatabase getDatabase(Context context) {
            return getInstance(context);
        }

        /**
         * createFromAsset copies databases/mimosa_data.db only when mmsadmob.db does not exist
         * yet. That copy and every later open use the SupportFactory key, and the registered
         * migration runs when Room finds a version 1 file.
         */
        private MyRoomDatabase buildDatabase(Context context) {
            String dbSecureIP = JNIUtils.getDBSecureIP("nopassword", "DB_KEY_PLACEHOLDER");
            char[] chars = dbSecureIP.toCharArray();
            // SQLCipher's getBytes converts the key characters into the byte form that
            // SupportFactory takes.
            byte[] password = SQLiteDatabase.getBytes(chars);
            SupportFactory factory = new SupportFactory(password);
            RoomDatabase.Builder<MyRoomDatabase> builder = Room.databaseBuilder(context, MyRoomDatabase.class, "mmsadmob.db");
            builder.createFromAsset("databases/mimosa_data.db");
            builder.addMigrations(MyRoomDatabase.getMigration1To2());
            builder.openHelperFactory(factory);
            return builder.build();
        }

    }
}
