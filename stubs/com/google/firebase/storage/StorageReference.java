// Stand-in for Firebase Storage's StorageReference (not served): a path whose bytes live in a file
// under the app's files directory; the download URL is that file's file: Uri.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder result = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (result.length() > 0) {
                    result.append('/');
                }
                result.append(segment);
            }
        }
        return new StorageReference(result.toString());
    }

    /** Writes the bytes to this reference's file; the task reports on the main looper. */
    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        Exception failure = null;
        File file = file();
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Could not create " + parent);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (IOException e) {
            failure = e;
        }
        Exception error = failure;
        post(() -> {
            if (error == null) {
                source.setResult(new UploadTask.TaskSnapshot());
            } else {
                source.setException(error);
            }
        });
        return new UploadTask(source.getTask());
    }

    /** The file: Uri of the stored bytes; fails when nothing was stored here. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        post(() -> {
            if (file.isFile()) {
                source.setResult(Uri.fromFile(file));
            } else {
                source.setException(new FileNotFoundException("Object does not exist at location: " + path));
            }
        });
        return source.getTask();
    }

    private File file() {
        return new File(FirebaseStorage.directory(), path);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public String toString() {
        return "gs://stand-in/" + path;
    }
}
