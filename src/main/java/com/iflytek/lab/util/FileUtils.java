/*
 * Reads whole files or assets as UTF-8 text, writes text to files, and deletes files or whole
 * folder trees. Both read methods go through one helper that closes the stream even when reading
 * fails.
 */
package com.iflytek.lab.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String readDataFromFile(String path) throws IOException {
        return read(new FileInputStream(path));
    }

    public static String readAssetsContent(Context context, String name) throws IOException {
        return read(context.getAssets().open(name));
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // All bytes are decoded at once, so a multi-byte character split across two buffer
            // reads is still decoded correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Writes content as UTF-8, replacing the file and making its folders.
     */
    public static void writeDataToFile(String path, String content) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are made first. If mkdirs fails, an IOException is thrown before
        // the file is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        // FileOutputStream truncates an existing file, so the old content is replaced and not
        // appended to.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Deletes a file or a folder with all it holds; true when nothing is left.
     */
    public static boolean delete(File file) {
        // listFiles returns null for a plain file, so only folders recurse. Children are deleted
        // first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A file that is already gone still counts as success.
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }
}
