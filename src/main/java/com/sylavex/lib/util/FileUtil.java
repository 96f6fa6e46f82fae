package com.sylavex.lib.util;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

public class FileUtil {

    private static final String NAME_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    // 上传文件的大小上限
    private static final long MAX_UPLOAD_SIZE = 100L * 1024 * 1024;

    /**
     * A random file name of ten letters and digits.
     */
    public static String getTenFileName() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(NAME_CHARS.charAt(random.nextInt(NAME_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * How many picked items have a path, that is how many an upload batch sends.
     */
    public static int countWithPath(List<LocalMedia> mediaList) {
        int count = 0;
        for (LocalMedia media : mediaList) {
            if (!TextUtils.isEmpty(media.getPath())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The MD5 of the file's content in lower-case hex, null when it can't be read.
     */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The extension of a file name, without the dot; the whole name when it has none.
     */
    public static String getExtensionName(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot > -1 && dot < filename.length() - 1 ? filename.substring(dot + 1) : filename;
    }

    public static boolean fileSizeIsAvail(long size) {
        return size <= MAX_UPLOAD_SIZE;
    }
}
