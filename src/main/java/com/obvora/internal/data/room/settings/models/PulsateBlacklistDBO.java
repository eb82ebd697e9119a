package com.obvora.internal.data.room.settings.models;

/**
 * An API access token the server has refused; requests with it are not sent.
 */
public class PulsateBlacklistDBO {

    public final String apiAccessToken;

    public PulsateBlacklistDBO(String apiAccessToken) {
        this.apiAccessToken = apiAccessToken;
    }

}
