/*
 * Callback pair through which manager queries deliver either one result or a failure.
 */
package com.obvora.external.pulsate.listener;

import io.reactivex.annotations.NonNull;

public interface IPulsateValueListener<T> {
    void onSuccess(@NonNull T value);

    void onError(@NonNull Throwable e);
}
