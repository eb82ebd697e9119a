/*
 * Holds the service host name and two key-name strings. HTTPS_PATH is built at class load by
 * joining the scheme constant to DOMAIN_URL.
 */
package com.obvora.internal.util;

import com.obvora.internal.Pulsate;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public class PulsateConstants {
  public static final String DOMAIN_URL = "app.service.example";
  public static final String PULSATE_API_KEY = "PulsateAppKey";
  public static final String PULSATE_APP_ID = "PulsateAppId";
  public static final String HTTPS = "https://";
  public static final String HTTPS_PATH = HTTPS + DOMAIN_URL;

  public static final String SDK_VERSION = "3.6.0";

  /**
   * Stores appid followed directly by appkey, with no separator, under the UPDATE_SERVER_URL
   * setting, so "ab" and "cd" are saved as "abcd". Failures are only printed.
   */
  public static void changeData(final String appkey, String appid, boolean production) {
    Pulsate.mPulsateDaggerComponent.dataManager().updateSettings(
        "UPDATE_SERVER_URL",
        appid + appkey
    ).subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onComplete() {
      }

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }
    });
  }


}
