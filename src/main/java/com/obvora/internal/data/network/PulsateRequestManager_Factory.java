/*
 * Injection provider that builds a PulsateRequestManager from provided OkHttpClient and Gson
 * instances. get calls both providers and constructs a new manager on each call; create and
 * newInstance are static entry points for building the factory or the manager directly.
 */
package com.obvora.internal.data.network;

import com.google.gson.Gson;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PulsateRequestManager_Factory implements Provider<PulsateRequestManager> {

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Gson> gsonProvider;

    public PulsateRequestManager_Factory(
            Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public PulsateRequestManager get() {
        // Nothing is cached here, so any single-instance behaviour has to come from the scope that
        // wraps this provider.
        return newInstance(okHttpClientProvider.get(), gsonProvider.get());
    }

    public static PulsateRequestManager_Factory create(
            Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
        return new PulsateRequestManager_Factory(okHttpClientProvider, gsonProvider);
    }

    public static PulsateRequestManager newInstance(
            OkHttpClient okHttpClient, Gson gson) {
        return new PulsateRequestManager(okHttpClient, gson);
    }
}
