/*
 * Applies a per-file action to the direct children of a list of directories, filtered by
 * last-modified time. FileTraverser does the listing and filtering in traverse and calls the
 * abstract visitFile for each matching entry. sumFileSizes plugs in a visitor that adds lengths
 * into the shared totalSize field, and deleteFiles one that deletes each entry. Each helper
 * creates a new traverser, so totals never carry over between calls.
 */
package com.netease.nimlib.util;

import com.netease.nimlib.util.config.ConfigHolder;

import java.io.File;
import java.util.List;

/**
 * Function: 文件工具类 <br/>
 */
public final class FileUtils {
    /**
     * 计算一个文件列表的文件总大小
     *
     * @param paths 文件列表
     * @param minEpochTimeInMS 最小时间
     * @param maxEpochTimeInMS 最大时间
     *
     * @return 总字节数
     */
    public static long sumFileSizes(List<String> paths, long minEpochTimeInMS, long maxEpochTimeInMS) {
        FileTraverser traverser = new FileTraverser() {
            @Override
            protected final void visitFile(File file) {
                // Accumulates into the traverser's field, which sumFileSizes reads back through
                // getTotalSize after traverse returns.
                totalSize += file.length();
            }
        };

        traverser.traverse(paths, minEpochTimeInMS, maxEpochTimeInMS);
        return traverser.getTotalSize();
    }

    /**
     *删除一个文件列表中的文件
     * @param paths 目录路径
     * @param minEpochTimeInMS 最小时间
     * @param maxEpochTimeInMS 最大时间
     */
    public static void deleteFiles(List<String> paths, long minEpochTimeInMS, long maxEpochTimeInMS) {
        FileTraverser traverser = new FileTraverser() {
            @Override
            protected final void visitFile(File file) {
                // The boolean result of delete is ignored, so entries that can't be removed are
                // passed over without notice.
                file.delete();
            }
        };

        traverser.traverse(paths, minEpochTimeInMS, maxEpochTimeInMS);
    }

    /**
     * 文件遍历器
     */
    abstract static class FileTraverser {
        protected long totalSize;

        /**
         * 遍历逻辑
         *
         * @param file 待处理的文件
         */
        protected abstract void visitFile(File file);

        /**
         * 遍历一个目录列表（默认只遍历列表中每个目录的根目录）
         * @param paths 目录列表
         * @param minEpochTimeInMS 最小时间
         * @param maxEpochTimeInMS 最大时间
         */
        public final void traverse(List<String> paths, long minEpochTimeInMS, long maxEpochTimeInMS) {
            // A null list or a disabled ConfigHolder makes the traversal do nothing, leaving
            // totalSize at 0.
            if (paths != null && ConfigHolder.getInstance().isEnabled()) {
                for (String path : paths) {
                    File dir = new File(path);
                    File[] files = dir.listFiles();
                    // 路径不存在或不是目录时跳过
                    if (files == null) {
                        continue;
                    }

                    // Only one level is scanned: subdirectories are handed to visitFile as entries
                    // themselves and are never descended into.
                    for (File file : files) {
                        long lastModify = file.lastModified();
                        // A bound of 0 turns off that side of the filter, and both bounds are
                        // inclusive; e.g. min 0 and max 1000 visits every entry whose lastModified
                        // is at most 1000 ms.
                        if ((minEpochTimeInMS == 0 || lastModify >= minEpochTimeInMS) && (maxEpochTimeInMS == 0 || lastModify <= maxEpochTimeInMS)) {
                            visitFile(file);
                        }
                    }
                }
            }
        }

        /**
         * 获取所有遍历处理后总文件大小
         *
         * @return 所有文件大小
         */
        public final long getTotalSize() {
            return totalSize;
        }
    }

}
