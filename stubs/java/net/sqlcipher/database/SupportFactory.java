// Stand-in for SQLCipher for Android's net.sqlcipher.database.SupportFactory (the encrypted
// SupportSQLiteOpenHelper.Factory). SQLCipher's native libraries cannot load on a JVM, so this
// hands every open on to androidx.sqlite's plain framework SQLite factory; the passphrase is
// accepted and not used, so databases are not encrypted.
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {
    private final SupportSQLiteOpenHelper.Factory delegate = new FrameworkSQLiteOpenHelperFactory();

    /**
     * The passphrase array is left as passed, whereas SQLCipher's factory zeroes it by default
     * after opening.
     */
    public SupportFactory(byte[] passphrase) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return delegate.create(configuration);
    }
}
