/*
 * Holds an app id and app key pair that is checked once, when it is built, so every instance
 * carries two non-null strings of exactly 64 characters each. Both fields are final, so the check
 * never has to be repeated.
 */
package com.obvora.internal.util;

public class AuthorizationData {
  public static final String TAG = "AuthorizationData";

  public final String APP_ID;
  public final String APP_KEY;

  public AuthorizationData(String appId, String appKey) {
    if (appId == null) {
      throw new IllegalStateException("AuthorizationData - APP_ID is null");
    }
    if (appKey == null) {
      throw new IllegalStateException("AuthorizationData - APP_KEY is null");
    }
    // The length checks run only after both null checks have passed, so a 63-character id fails
    // here with the length message rather than the null one.
    if (appId.length() != 64) {
      throw new IllegalStateException("AuthorizationData - APP_ID length must be 64");
    }
    if (appKey.length() != 64) {
      throw new IllegalStateException("AuthorizationData - APP_KEY length must be 64");
    }
    this.APP_ID = appId;
    this.APP_KEY = appKey;
  }

  @Override
  public String toString() {
    return TAG + "{" +
        "\nAPP_ID=" + APP_ID +
        ", \nAPP_KEY=" + APP_KEY +
        "\n}";
  }
}
