// Stand-in for com.google.firebase.database.Logger (Firebase Realtime Database): log levels.
package com.google.firebase.database;

public interface Logger {
    enum Level { DEBUG, INFO, WARN, ERROR, NONE }
}
