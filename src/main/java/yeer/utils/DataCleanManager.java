package yeer.utils;

import java.io.File;

/**
 * 数据清理
 */
public class DataCleanManager {

    /**
     * Deletes everything inside directory, sub-folders included, and keeps the directory itself. A
     * missing directory or a plain file is left alone.
     */
    public static void deleteFilesByDirectory(File directory) {
        // listFiles gives null for a missing directory or a plain file, which ends the recursion.
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            // Contents go first, because File.delete only removes an empty directory.
            deleteFilesByDirectory(item);
            item.delete();
        }
    }
}
