// Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore): one JSON file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public class DocumentReference {
    private final File file;
    private final String id;

    DocumentReference(File file, String id) {
        this.file = file;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** A missing file gives a snapshot whose exists() is false, as for a missing document. */
    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(id, file.isFile() ? Query.readJson(file) : null));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
