/*
 * Bitmap helpers: one re-encodes an image as JPEG at falling quality to shrink it. The others read
 * a file's pixel size without decoding its pixels.
 */
package com.sylavex.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitMapUtil {

    // 压缩后的图片大小上限(KB)
    private static final int MAX_KB = 100;

    /**
     * Lowers the JPEG quality until the image fits in MAX_KB.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The size is counted in whole KB by integer division, so anything under 101 KB passes.
        // Quality steps down 100, 90, … 10 and stops at 10 even if the image is still too big.
        while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    public static int getSmallBitmapWidth(String filePath) {
        return decodeBounds(filePath).outWidth;
    }

    public static int getSmallBitmapHeight(String filePath) {
        return decodeBounds(filePath).outHeight;
    }

    private static BitmapFactory.Options decodeBounds(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no bitmap is returned and only outWidth and outHeight are
        // filled. An undecodable file leaves them at -1.
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }
}
