/*
 * Extracts every entry of a zip archive, read from a file path or from memory, under one output
 * folder, creating folders as entries need them and copying each file in 4096-byte chunks.
 * Failures are printed, never thrown.
 */
package com.iflytek.util.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks the zip file zipFile, or when it is null the zip bytes zipData, into the folder
     * outPath. Errors are logged; entries unpacked before an error stay.
     */
    public static void UnZipFolder(String zipFile, byte[] zipData, String outPath) {
        ZipInputStream in = null;
        try {
            // zipFile wins when both are given; with both null the byte stream constructor throws
            // and nothing is extracted.
            InputStream source = zipFile != null ? new FileInputStream(zipFile) : new ByteArrayInputStream(zipData);
            in = new ZipInputStream(source);
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // The entry name is joined to outPath as given, so entries with subfolders in
                // their names land in those subfolders.
                File file = new File(outPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here too, since an archive need not list folder entries
                // before their files.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    // in.read stops at the end of the current entry, so each file gets only its
                    // own bytes.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
