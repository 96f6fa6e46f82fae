package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures picked from the phone: read for a preview, or encoded as Base64 for an upload form.
 */
public class ImageUtils {

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static String encodeImage(String path) {
        Bitmap bitmap = getBitmap(path);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The picture at a picked file's path, as the fused replies show one. */
    public static Bitmap toBitmap(String path) {
        return getBitmap(path);
    }
}
