/*
 * Reads a whole stream into a String.
 */
package com.dorvomex.sdk.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers.
 */
public class InputStreamUtilities {
    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String readAll(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two 8192-byte reads still decodes correctly; the stream is closed even
            // if reading throws.
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            inputStream.close();
        }
    }
}
