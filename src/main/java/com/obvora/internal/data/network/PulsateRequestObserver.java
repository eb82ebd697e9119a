/*
 * An RxJava observer that ignores values and completion and only reacts to HTTP errors. A 410 with
 * the message "Application Unavailable" generates the API access token and stores it in a
 * blacklist through the data manager; a 460 turns off location updates. Subclasses can override
 * onNext and the other callbacks to use results.
 */
package com.obvora.internal.data.network;

import com.obvora.internal.Pulsate;
import com.obvora.internal.pulsate.PulsateManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public class PulsateRequestObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) { }

    @Override
    public void onNext(T object) { }

    /**
     * Errors that are not HttpException, such as IO failures, are dropped without any output.
     */
    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            throwable.printStackTrace();
            handleHttpException((HttpException) throwable);
        }
    }

    @Override
    public void onComplete() { }

    private void handleHttpException(HttpException throwable) {
        int responseCode = throwable.code();
        String message = throwable.message();

        // Both the code and the exact message text must match, so a 410 with any other message is
        // ignored.
        if (responseCode == 410 && message.equals("Application Unavailable")) {
            Pulsate.mPulsateDaggerComponent.utils()
                    .generateApiAccessToken()
                    .subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String applicationHash) {
                            //Save application hash in blacklist
                            Pulsate.mPulsateDaggerComponent.dataManager().insertBlacklist(applicationHash);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (responseCode == 460) {
            PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
            if (pulsateManager != null) {
                pulsateManager.setLocationUpdatesEnabled(false);
            }
        }
    }
}
