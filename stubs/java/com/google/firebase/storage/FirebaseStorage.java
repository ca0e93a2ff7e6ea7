// Stand-in for com.google.firebase.storage.FirebaseStorage (Cloud Storage for Firebase, refused by
// Maven Central). Objects are the files under <stubs.data>/storage/ (see FirebaseApp.dataDir).
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File root() {
        return new File(FirebaseApp.dataDir(), "storage");
    }
}
