package com.obvora;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.debug.PulsateDebugLogs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /** Starts a session (for the alias, when one is given) and waits until it has started. */
    public static void startSession(IPulsateManager manager, String alias) throws InterruptedException {
        SuccessListener started = new SuccessListener();
        if (alias == null) {
            manager.startPulsateSession(started);
        } else {
            manager.startPulsateSessionForAlias(alias, started);
        }
        await(started::succeeded);
    }

    /** The value a query hands its listener, once it has; an error fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T read(Consumer<IPulsateValueListener<T>> query) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        query.accept(new IPulsateValueListener<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onError(Throwable e) {
                result.set(e);
            }
        });
        await(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }

    /** Records that the request succeeded; an error fails the test. */
    public static class SuccessListener implements IPulsateRequestListener {

        private final AtomicBoolean mSucceeded = new AtomicBoolean();

        @Override
        public void onSucess() {
            mSucceeded.set(true);
        }

        @Override
        public void onError(Throwable throwable) {
            throw new AssertionError(throwable);
        }

        public boolean succeeded() {
            return mSucceeded.get();
        }
    }
}
