/*
 * Gives JavaScript access to the device file system through a proxy object. It answers existence
 * checks for single or multiple paths, lists directories, writes data files and reports the SDK
 * cache directory, returning results as JSON text. Listing and saving are limited to paths inside
 * the cache directory by a canonical-path check, while the existence checks accept any path.
 * Construction reads DorvoMex.shared, so the SDK must be initialized first.
 */
package com.dorvomex.sdk.configuration;

import com.google.gson.Gson;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyObject;
import com.dorvomex.sdk.utility.FileManager;

import java.io.File;
import java.io.IOException;

/**
 * Called from JavaScript through the proxy registered as dorvomex.maps.NativeDataAccess. Each
 * method answers with a JSON string.
 */
public class NativeDataAccess {
    /**
     * Marked transient so that Gson serialization of this object skips it.
     */
    private final transient JavaScriptProxyObject javaScriptProxyObject;
    private final transient FileManager fileManager;

    public NativeDataAccess(JavaScriptEnvironment javaScriptEnvironment) {
        javaScriptProxyObject = new JavaScriptProxyObject(javaScriptEnvironment, this, "dorvomex.maps.NativeDataAccess");
        // Requires DorvoMex to be initialized, because shared is read here.
        fileManager = new FileManager(DorvoMex.shared.applicationContext);
    }

    /**
     * The proxy's uuid is what identifies this object to the JavaScript side.
     */
    public String getUuid() {
        return javaScriptProxyObject.uuid;
    }

    /**
     * The argument is used directly as a file path, and the result is the JSON text true or false.
     */
    public String hasMethod(String jsonPath) {
        File file = new File(jsonPath);
        boolean hasFile = file.exists();
        Gson gson = new Gson();
        return gson.toJson(hasFile);
    }

    /**
     * Expects a JSON array of paths and answers with booleans in the same order. For example,
     * ["/a","/b"] where only /a exists gives [true,false].
     */
    public String hasAllMethod(String jsonPaths) {
        Gson gson = new Gson();
        String[] components = gson.fromJson(jsonPaths, String[].class);
        boolean [] result = new boolean[components.length];
        int index = 0;
        for (String component : components) {
            File file = new File(component);
            boolean hasFile = file.exists();
            result[index++] = hasFile;
        }
        return gson.toJson(result);
    }

    public String listMethod(String jsonPath) {
        File directory = new File(jsonPath);
        Gson gson = new Gson();
        // Returns the JSON null both for paths outside the cache root and when list() returns
        // null, for example when the path is not a directory.
        String[] filenames = isInsideLocalRoot(directory) ? directory.list() : null;
        String filenamesJson = gson.toJson(filenames);
        Logger.debug("NativeDataAccess listMethod [" + filenamesJson + "] from path [" + jsonPath + "]");
        return filenamesJson;
    }

    /**
     * The file holds a JavaScript statement that calls dorvomex.elvis2.loaded, not raw JSON.
     * dataJson is inserted unquoted, so it must already be a valid JavaScript expression.
     */
    public void saveMethod(String dataName, String filePathAndNameJson, String dataJson) {
        File file = new File(filePathAndNameJson);
        if (!isInsideLocalRoot(file)) {
            Logger.debug("NativeDataAccess saveMethod skipped path outside local root [" + filePathAndNameJson + "]");
            return;
        }

        // create the parent directory before writing the file
        File parentDirectory = file.getParentFile();
        parentDirectory.mkdirs();

        // For example, dataName "venue" with dataJson {"a":1} writes
        // dorvomex.elvis2.loaded("venue",{"a":1});
        String javascriptCommand = "dorvomex.elvis2.loaded(\"" + dataName + "\"," + dataJson + ");";
        fileManager.writeStringToFileDirect(file.getAbsolutePath(), javascriptCommand);
    }

    /**
     * Returns the cache directory's absolute path as a quoted JSON string.
     */
    public String getLocalRootMethod() {
        File cacheDirectory = fileManager.dorvomexCacheDirectory();
        File localRootDirectory = cacheDirectory;
        Gson gson = new Gson();
        String jsonResult = gson.toJson(localRootDirectory.getAbsolutePath());
        return jsonResult;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
     * separator keeps a sibling directory such as /x/cache2 from matching the root /x/cache. A
     * path that cannot be resolved is treated as outside the root.
     */
    private boolean isInsideLocalRoot(File file) {
        try {
            String root = fileManager.dorvomexCacheDirectory().getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(root) || path.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
