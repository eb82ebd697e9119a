package com.dorvomex.sdk.utility;

import com.dorvomex.sdk.configuration.Configuration;

/**
 * Where a POI's image is: an absolute URL stays as it is, a path is resolved against the
 * account's assets (Configuration.assetsBase + accountId).
 */
public class Images {
    public static String getImageURL(String imagePath) {
        if (StringUtilities.nullOrEmptyString(imagePath)) {
            return imagePath;
        }
        if (imagePath.contains("://")) {
            return imagePath;
        }
        String base = Configuration.shared.getAssetsBase();
        if (!base.endsWith("/")) {
            base += "/";
        }
        String path = imagePath.startsWith("/") ? imagePath.substring(1) : imagePath;
        return base + Configuration.shared.getAccountId() + "/" + path;
    }
}
