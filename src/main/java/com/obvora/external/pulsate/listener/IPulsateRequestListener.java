package com.obvora.external.pulsate.listener;

/**
 * Receives the outcome of a request: onSucess when it completes, onError with the cause otherwise.
 */
public interface IPulsateRequestListener {
    void onSucess();

    void onError(Throwable e);
}
