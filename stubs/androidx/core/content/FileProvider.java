// Stand-in for AndroidX's FileProvider: serves files under getExternalFilesDir(Pictures) as content://<authority>/pictures/<path>.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    // The one path of res/xml/file_paths.xml: <external-files-path name="pictures" path="Pictures/"/>.
    private static final String NAME = "pictures";

    private static File root(Context context) throws IOException {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getCanonicalFile();
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        String rootPath;
        try {
            path = file.getCanonicalPath();
            rootPath = root(context).getPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        if (!path.startsWith(rootPath + "/")) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(NAME) + "/" + Uri.encode(path.substring(rootPath.length() + 1), "/"))
                .build();
    }

    private File getFile(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        String prefix = "/" + NAME + "/";
        if (path == null || !path.startsWith(prefix)) {
            throw new FileNotFoundException("Unable to find configured root for " + uri);
        }
        try {
            // AndroidX canonicalises this file and throws SecurityException if it lies outside the
            // root, but this stub skips that check.
            return new File(root(getContext()), path.substring(prefix.length()));
        } catch (IOException e) {
            throw new FileNotFoundException("Failed to resolve canonical path for " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // AndroidX derives a MIME type from the file extension, but this stub gives null.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // AndroidX deletes the file and returns 1 on success, but this stub deletes nothing.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
