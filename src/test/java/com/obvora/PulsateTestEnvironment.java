package com.obvora;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.debug.PulsateDebugLogs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.PulsateStubServer;

/**
 * Starts the SDK as the app does, with its server URL setting pointed at a local stand-in server. Surefire runs
 * each test class in its own JVM, because the SDK installs itself once per process.
 */
public class PulsateTestEnvironment {

    public static PulsateStubServer start() throws Exception {
        PulsateStubServer server = new PulsateStubServer().start();
        PulsateDebugLogs.MULTI_LOGIN_MODE = true;
        // Android installs the manifest's content providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Pulsate.initializeWithDefaults(RuntimeEnvironment.getApplication());
        AtomicBoolean stored = new AtomicBoolean();
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateSettings()
                .flatMapCompletable(settings -> Pulsate.mPulsateDaggerComponent.dataManager()
                        .updateSettings(PulsateSettingsDataManager.UPDATE_SERVER_URL, server.url()))
                .subscribe(() -> stored.set(true));
        await(stored::get);
        return server;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
