package aero.developer.aca.foo.venue;

import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.VenueMapManager;
import aero.developer.aca.foo.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.AppStubServer;

/**
 * Starts the app as the host does: its first activity resumes, so VenueMapManager installs the map pack, initializes
 * the venue SDK and loads the venue (from the venue engine stand-in's data). Bluetooth is permitted, as a user's
 * device grants it.
 */
final class VenueTestApp {

    static AppStubServer start() throws Exception {
        AppStubServer server = AppTestEnvironment.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestEnvironment.await(VenueMapManager::isInitialized);
        return server;
    }

    /** The value an asynchronous call hands its callback, once it has. */
    static <T> T result(Consumer<Consumer<T>> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        call.accept(value -> {
            result.set(value);
            done.set(true);
        });
        AppTestEnvironment.await(done::get);
        return result.get();
    }
}
