/*
 * Supplies the app database by passing the Application to PulsateAppDatabase.getInstance.
 */
package com.obvora.internal.dagger.module;

import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;

public class PulsateRoomManagerModule {

    PulsateAppDatabase provideAppDatabase(Application application) {
        return PulsateAppDatabase.getInstance(application);
    }
}
