// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase: only getBytes, which
// turns a passphrase's chars into the UTF-8 bytes SupportFactory takes.
package net.sqlcipher.database;

import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SQLiteDatabase {
    public static byte[] getBytes(char[] chars) {
        java.nio.ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        return Arrays.copyOf(buffer.array(), buffer.limit());
    }
}
