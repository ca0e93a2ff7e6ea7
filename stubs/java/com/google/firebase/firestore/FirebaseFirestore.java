// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore, refused by Maven
// Central). Documents are the files <stubs.data>/firestore/<collection>/<document id>.json (see
// FirebaseApp.dataDir), read when a query runs.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File(new File(FirebaseApp.dataDir(), "firestore"), collectionPath));
    }
}
