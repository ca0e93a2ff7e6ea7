// Stand-in for com.google.firebase.storage.StorageReference (Cloud Storage for Firebase): one
// object path, read from the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(part);
        }
        return new StorageReference(joined.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    private File file() {
        return new File(FirebaseStorage.root(), path);
    }

    /** Fails when the object is missing or larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = file();
        // Failures here carry FileNotFoundException or IOException, whereas the real
        // StorageReference fails its tasks with StorageException, whose error code separates a
        // missing object from an oversized one.
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + getPath()));
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException("the maximum allowed buffer size was exceeded: " + getPath()));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** A file: Uri of the local copy. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + getPath()));
        // The real StorageReference gives an https download URL from the storage service here, not
        // a local file path.
        return Tasks.forResult(Uri.fromFile(file.getAbsoluteFile()));
    }

    @Override
    public String toString() {
        return "local-storage:/" + path;
    }
}
