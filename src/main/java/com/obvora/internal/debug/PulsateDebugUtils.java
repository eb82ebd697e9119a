/*
 * Debug helpers that read network state synchronously and format timestamps. Both network calls
 * block the caller until the reactive check produces its first result, so calling them on the main
 * thread freezes it until then.
 */
package com.obvora.internal.debug;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;

import com.obvora.internal.Pulsate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PulsateDebugUtils {
    public static Connectivity getConnectivityData(){
        return ReactiveNetwork.observeNetworkConnectivity(Pulsate.mPulsateDaggerComponent.application()).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .blockingFirst();
    }

    /**
     * Gives the date as day.month.year in the default locale, then a space, then the time in the
     * default locale's time format.
     */
    public static String getReadableTime(Long millis) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                .format(millis) + " " +
                DateFormat.getTimeInstance().format(new Date(millis));
    }


    public static boolean getInternetConnection() {
        return ReactiveNetwork.checkInternetConnectivity().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .blockingGet();
    }
}
