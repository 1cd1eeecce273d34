package com.iflytek.util.common;

import java.io.File;

public class FileEngine {

    /**
     * Deletes dir with all it holds; true if nothing of it is left.
     */
    public static boolean delDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delDir(child);
            }
        }
        // Also true when dir never existed: delete fails, but nothing of it is left.
        return dir.delete() || !dir.exists();
    }
}
