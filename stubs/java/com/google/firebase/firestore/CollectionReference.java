// Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore): a folder of
// JSON documents.
package com.google.firebase.firestore;

import java.io.File;

public class CollectionReference extends Query {
    CollectionReference(File folder) {
        super(folder, null, null, null);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(new File(folder, documentPath + ".json"), documentPath);
    }
}
