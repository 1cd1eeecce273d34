/*
 * Inflates a whole gzip byte array into memory, 4096 bytes at a time, and returns the unpacked
 * bytes.
 */
package com.iflytek.util.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class Compress {

    /**
     * Unpacks gzip data; throws IOException if data is not gzip.
     */
    public static byte[] unGZip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read gives -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            // Closing in also closes the wrapped byte stream; this runs even when read throws on
            // corrupt data.
            in.close();
        }
    }
}
