/*
 * Copies an offline map pack out of the APK assets into the SDK's local cache directory on a new
 * thread, then reports the outcome back on the main thread. installMapPack works out the asset
 * path and calls the recursive copyAssets. copyAssets mirrors each file below the pack root into
 * the cache directory and returns how many it wrote. A count of zero is treated as a missing pack.
 * Any exception is logged and passed to the listener with success false.
 */
package com.dorvomex.sdk.mappacks;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.utility.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the offline venue data ("map pack") that ships in the app's assets, under
 * dorvomex/mappacks/<accountId>/, into the SDK's local root (FileManager.dorvomexCacheDirectory),
 * where the map engine reads it through NativeDataAccess. The copy runs on a background thread;
 * the listener is called on the main thread.
 */
public class DorvoMex_MapPackFinder {
    /**
     * Serves as both the log tag and the name of the copy thread.
     */
    private static final String TAG = "DorvoMex_MapPackFinder";
    public static final String MAP_PACKS_ASSET_DIRECTORY = "dorvomex/mappacks";

    /**
     * Called once per install, either with true and a null exception, or with false and the
     * exception that stopped it.
     */
    public interface OnMapPackInstalledListener {
        void onMapPackInstalled(boolean success, Exception exception);
    }

    /**
     * mapPackAssetPath names the asset directory of the pack; null means
     * dorvomex/mappacks/<accountId>.
     */
    public static void installMapPack(final Context context, final String accountId, final String mapPackAssetPath, final OnMapPackInstalledListener listener) {
        // The background thread keeps the application context rather than the caller's. It falls
        // back to the given context when getApplicationContext returns null.
        final Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Bound to the main looper, so the listener runs on the main thread whichever thread
        // called installMapPack.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                Exception exception = null;
                try {
                    // For accountId "1234" and no explicit path this gives
                    // "dorvomex/mappacks/1234".
                    String assetPath = mapPackAssetPath != null ? mapPackAssetPath : MAP_PACKS_ASSET_DIRECTORY + "/" + accountId;
                    File localRoot = new FileManager(applicationContext).dorvomexCacheDirectory();
                    // rootPath and assetPath start equal, so the pack's files land directly under
                    // localRoot with the pack directory name stripped.
                    int copied = copyAssets(applicationContext.getAssets(), assetPath, assetPath, localRoot);
                    // A missing path and an empty directory both copy zero files, so both end up
                    // here as a failure.
                    if (copied == 0) {
                        throw new FileNotFoundException("No map pack in assets at " + assetPath);
                    }
                    Logger.info(TAG, "Installed map pack " + assetPath + " (" + copied + " files)");
                    success = true;
                } catch (Exception e) {
                    Logger.warning(TAG, "Map pack not installed because [" + e + "]");
                    exception = e;
                }
                // Copies into final locals so the posted Runnable can capture them.
                final boolean finalSuccess = success;
                final Exception finalException = exception;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed; the copy still runs and is only logged.
                        if (listener != null) {
                            listener.onMapPackInstalled(finalSuccess, finalException);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * Copies the asset file or directory at assetPath, which lies under rootPath, into the same
     * place under directory; returns the number of files.
     */
    private static int copyAssets(AssetManager assetManager, String rootPath, String assetPath, File directory) throws IOException {
        // AssetManager.list returns the children of an asset directory and an empty array for a
        // plain file, so an empty result falls through to opening it as a file.
        String[] children = assetManager.list(assetPath);
        if (children != null && children.length > 0) {
            int copied = 0;
            for (String child : children) {
                // rootPath is passed down unchanged so every level can work out its path relative
                // to the pack root.
                copied += copyAssets(assetManager, rootPath, assetPath + "/" + child, directory);
            }
            return copied;
        }
        InputStream in;
        try {
            in = assetManager.open(assetPath);
        } catch (FileNotFoundException e) {
            // A path that neither lists children nor opens counts as zero files.
            return 0;
        }
        // With root "dorvomex/mappacks/1234" and asset "dorvomex/mappacks/1234/venue/data.json",
        // the target is "venue/data.json". When the root itself is a file, only its last name is
        // kept.
        String relativePath = assetPath.equals(rootPath) ? new File(assetPath).getName() : assetPath.substring(rootPath.length() + 1);
        File target = new File(directory, relativePath);
        // Creates any missing parent directories; FileOutputStream then replaces an existing file
        // of the same name.
        target.getParentFile().mkdirs();
        // Both streams are closed even if reading or writing throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // A single file was written.
        return 1;
    }
}
