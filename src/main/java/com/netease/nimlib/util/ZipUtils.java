/*
 * Writes a list of files and directories into one zip archive. zipFiles opens the output, passes
 * each path to addToZip, then finishes and closes the stream; the close runs even if a copy fails.
 * addToZip copies a regular file as one entry or recurses into a directory's children. Entry names
 * are the path strings exactly as given or built, so absolute inputs produce absolute-looking
 * entry names.
 */
package com.netease.nimlib.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩相关
 */
public final class ZipUtils {

    private static void addToZip(String pathName, ZipOutputStream zipStream) throws IOException {
        if (zipStream == null) {
            return;
        }
        File file = new File(pathName);
        if (file.isFile()) {
            // The entry is named by the full path string passed in, not by a path relative to any
            // root.
            ZipEntry zipEntry = new ZipEntry(pathName);
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(
                    file));
            try {
                zipStream.putNextEntry(zipEntry);
                int c;
                byte[] buffer = new byte[4096];
                while ((c = inputStream.read(buffer)) != -1) {
                    zipStream.write(buffer, 0, c);
                }
                zipStream.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            // 压缩目录
            String[] filePaths = file.list();
            // 路径不存在时跳过
            if (filePaths == null) {
                return;
            }
            // An empty directory gets its own entry ending in the separator so it still appears in
            // the archive; a non-empty one is represented only by its children's entries.
            if (filePaths.length <= 0) {
                ZipEntry entry = new ZipEntry(pathName + File.separator);
                zipStream.putNextEntry(entry);
                zipStream.closeEntry();
            }
            for (int i = 0; i < filePaths.length; i++) {
                // 递归压缩文件
                addToZip(pathName + File.separator + filePaths[i], zipStream);
            }
        }
    }

    public static void zipFiles(List<String> pathNames, String zipFileName)
            throws IOException {
        // Creates or overwrites zipFileName before any input is read; if pathNames is null, the
        // loop throws NullPointerException and the finally block still closes the stream.
        ZipOutputStream zipStream = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFileName)));
        try {
            for (String pathName : pathNames) {
                addToZip(pathName, zipStream);
            }
            zipStream.finish();
        } finally {
            zipStream.close();
        }
    }
}
