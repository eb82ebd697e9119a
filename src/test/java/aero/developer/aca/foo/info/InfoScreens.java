package aero.developer.aca.foo.info;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.activities.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The airport-info screens' tests start as the app does: the stand-ins, then the realtime database's tree read
 * into the repository (as the splash screen has it read), then the home screen.
 */
public abstract class InfoScreens {

    static MainActivity startMain() throws Exception {
        AppTestEnvironment.start();
        AppTestEnvironment.readData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The window is shown, as the window manager tells a phone's views (Robolectric's leaves it "gone", and
        // marking the whole window visible would have it drawn frame by frame).
        main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        return main;
    }

    /** Opens the drawer and taps its item, scrolling down to it; the screen it starts, of the given class. */
    static <T extends Activity> T openDrawerItem(MainActivity main, String item, Class<T> screen) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppTestEnvironment.idle(Duration.ofSeconds(1));
        scrollTo(main, (RecyclerView) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0), item);
        tap(main, item);
        return AppTestEnvironment.next(screen);
    }

    /** Scrolls the list down, as a finger would, until the text is shown (or the list's end). */
    static void scrollTo(Activity activity, RecyclerView list, String text) {
        for (int i = 0; i < 10 && AppTestEnvironment.findText(activity, text) == null; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            AppTestEnvironment.idle(Duration.ofMillis(200));
        }
    }

    /** Taps the shown text's nearest tappable view (the text itself, its row, or its item in a list). */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        TextView shown = AppTestEnvironment.findText(root, text);
        assertNotNull("not shown: " + text, shown);
        View view = shown;
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        AppTestEnvironment.idle(Duration.ofMillis(500));
    }

    /** The content of the popup window shown last (a popup menu's list). */
    static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup was shown", popup);
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The next intent started, which must be for an outside app. */
    static Intent nextOutside() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }
}
