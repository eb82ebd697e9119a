package aero.developer.aca.foo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.AppStubServer;

/**
 * Runs the app as the host would, against its stand-ins: the REST server (`aero.api.baseUrl` points at it, with
 * stubs/stubserver/app-server-data.json loaded), the realtime database tree and the venue engine at their default
 * files. Screen checks see only what is shown: a view and every parent up to the window VISIBLE.
 */
public class AppTestEnvironment {

    private static AppStubServer server;

    /** Installs the manifest's content providers (Robolectric leaves that to the test) and starts the REST server. */
    public static AppStubServer start() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // The Facebook SDK starts from its provider; its Graph requests go to graph.localhost, on this machine.
        FacebookSdk.setFacebookDomain("localhost");
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        if (server == null) {
            server = new AppStubServer().start();
            server.loadFile("stubs/stubserver/app-server-data.json");
            System.setProperty("aero.api.baseUrl", server.url());
        }
        return server;
    }

    /** Reads the realtime database's tree into the repository, as the splash screen has it read, and waits for it. */
    public static void readData() throws InterruptedException {
        AtomicBoolean read = new AtomicBoolean();
        AppController.getInstance().startDataListener(() -> read.set(true));
        await(read::get);
    }

    /** Lets the main looper's clock run, so posted and timed UI work happens. */
    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Waits, letting the clock and the stand-ins' threads run, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The activity that was started next, which must be of the given class, created from its intent. */
    public static <T extends Activity> T next(Class<T> activityClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Tells the activity's window that the app is visible, as the window manager does on a device: Robolectric leaves
     * its windows marked hidden, so views that start work when their window shows (onWindowVisibilityChanged) wait.
     */
    public static void windowShown(Activity activity) {
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Whether the view and every parent up to the window are VISIBLE. */
    public static boolean shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        ViewParent parent = view.getParent();
        return !(parent instanceof View) || shown((View) parent);
    }

    /** A shown text view under the view whose text contains the given text, or null. */
    public static TextView findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return shown(view) ? (TextView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A shown text on the activity's screen. */
    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }
}
