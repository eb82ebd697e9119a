/*
 * Resolves and writes the SDK's files through an Android Context, logging write errors instead of
 * throwing them.
 */
package com.dorvomex.sdk.utility;

import android.content.Context;

import com.dorvomex.sdk.configuration.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's files: venue data kept on the device lives under dorvomexCacheDirectory().
 */
public class FileManager {
    private static final String TAG = "FileManager";
    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    public File dorvomexCacheDirectory() {
        // mkdirs runs on every call and creates the directory under the app's private files dir if
        // it is absent; its result is ignored, so the File is returned either way.
        File directory = new File(context.getFilesDir(), "dorvomex");
        directory.mkdirs();
        return directory;
    }

    public void writeStringToFileDirect(String path, String contents) {
        // path is a full path, not one relative to the cache directory; an existing file is
        // overwritten with UTF-8 text, and the stream is closed even when writing fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(contents.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error(TAG, "Could not write [" + path + "] because [" + e + "]");
        }
    }
}
