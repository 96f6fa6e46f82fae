/*
 * Resolves a Uri to a file path. A file Uri gives its own path; any other Uri is looked up in the
 * MediaStore DATA column.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked media Uri.
 */
public class MediaPathUtil {

    public static String getPath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // With no cursor, or with a cursor that has no row, the Uri's own path is returned
        // instead.
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            // finally closes the cursor on every path, including when getString throws.
            cursor.close();
        }
    }
}
