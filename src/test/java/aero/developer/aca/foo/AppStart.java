package aero.developer.aca.foo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.activities.BluetoothActivity;
import aero.developer.aca.foo.activities.InvitationScreenActivity;
import aero.developer.aca.foo.activities.LanguageActivity;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.WelcomeScreenActivity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher would (`mvn -B -ntp test -Dtest=AppStart`): the manifest's launcher activity
 * against the stand-ins, then each screen it opens, tapped through as a user on a first launch does (language when
 * asked, welcome "get started", Bluetooth "not now", invitation "guest"), then the main screen's five tabs. Prints
 * what each screen shows and saves its picture as target/start/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int shots;

    @Test
    public void start() throws Exception {
        AppTestEnvironment.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        List<String> path = new ArrayList<>();
        Activity activity = build(launch);
        Activity opener = null;
        while (!(activity instanceof MainActivity)) {
            path.add(activity.getClass().getSimpleName());
            AppTestEnvironment.idle(Duration.ofMillis(500));
            show(activity, activity.getClass().getSimpleName());
            tapOn(activity);
            if (activity.isFinishing() && opener != null) {
                // a screen started for a result hands it back to the one that started it
                shadowOf(opener).receiveResult(new Intent(opener, activity.getClass()),
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                activity = opener;
                opener = null;
            }
            Intent next = awaitNextStarted();
            opener = activity.isFinishing() ? null : activity;
            activity = build(next);
        }
        path.add("MainActivity");
        System.out.println("START " + String.join(" -> ", path));
        // the home tour, played on the first start: a tap beside the highlighted view goes to the next step
        View decor = activity.getWindow().getDecorView();
        for (int step = 1; tourStep(decor) != null; step++) {
            show(activity, "MainActivity-tour" + step);
            View frame = tourStep(decor);
            long now = SystemClock.uptimeMillis();
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, frame.getHeight() - 1, 0));
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, frame.getHeight() - 1, 0));
            AppTestEnvironment.idle(Duration.ofMillis(500));
            assertTrue("the tour does not end", step < 10);
        }
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            AppTestEnvironment.idle(Duration.ofSeconds(1));
            show(activity, "MainActivity-tab" + i);
        }
        assertEquals(5, tabs.getTabCount());
    }

    /** The tour's step on the screen (the library's frame over the window), or null. */
    private static View tourStep(View decor) {
        ViewGroup group = (ViewGroup) decor;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getClass().getName().startsWith("tourguide.")) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /** The next started activity's intent, letting the clock and the stand-ins run until one is started. */
    private static Intent awaitNextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        AppTestEnvironment.await(() ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Activity build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps what a user on a first launch taps to go on. */
    private static void tapOn(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (activity instanceof LanguageActivity) {
            tap(root, R.id.Btn_English);
        } else if (activity instanceof WelcomeScreenActivity) {
            tap(root, R.id.intro_btn_continue);
            AppTestEnvironment.idle(Duration.ofMillis(500));
            tap(root, R.id.intro_btn_getstarted);
        } else if (activity instanceof BluetoothActivity) {
            tap(root, R.id.bluetooth_not_now_button);
        } else if (activity instanceof InvitationScreenActivity) {
            tap(root, R.id.activity_invitation_guest_button);
        }
    }

    /** Clicks the shown view with the id. */
    private static void tap(View root, int id) {
        View view = findShown(root, id);
        assertNotNull("not shown: " + root.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
    }

    private static View findShown(View view, int id) {
        if (view.getId() == id && AppTestEnvironment.shown(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the shown texts of the screen and saves its picture. */
    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + name + ": " + String.join(" | ", texts));
    }

    private void collectTexts(View view, List<String> texts) {
        // shown and on the screen (not on a page or a drawer outside it)
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || !Rect.intersects(new Rect(0, 0, 480, 800),
                new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()))) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
