/*
 * Renders each custom view inside a plain AppCompatActivity and checks what it shows and how it
 * draws. setUp gives every test a fresh activity whose content is a vertical LinearLayout. Each
 * test adds a view, then calls layOut to run the pending measure and layout on the main looper. It
 * then uses assertShown to prove the view is attached, visible along its whole parent chain and
 * sized. draw paints a view into a bitmap of its own size for pixel checks, and countPixels counts
 * exact colour matches.
 */
package aero.developer.aca.foo.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.custom_progress_dialog.ProgressWheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each custom view inflated in an activity with the app theme, showing what it is given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class CustomViewsTest {

    private AppCompatActivity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
    }

    /**
     * Layout runs as queued work on the main looper, and without idling, widths stay zero, so
     * assertShown and draw would fail.
     */
    private void layOut() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShown(View view) {
        assertTrue(view.isAttachedToWindow());
        // Climbs from the view through each parent that is a View and stops at the first parent
        // that is not one.
        for (View v = view; v != null; ) {
            assertEquals(View.VISIBLE, v.getVisibility());
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static Bitmap draw(View view) {
        // createBitmap rejects a zero width or height, so draw needs a view that has been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int countPixels(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact ARGB matches count, so blended edge pixels are left out.
                if (bitmap.getPixel(x, y) == color) count++;
            }
        }
        return count;
    }

    @Test
    public void concourseButtonShowsItsNameOnARoundedBackground() {
        ConcourseButton button = new ConcourseButton(activity);
        // A fixed 240 by 160 size keeps the drawn bitmap the same on every run.
        root.addView(button, new LinearLayout.LayoutParams(240, 160));
        button.setButtonString("Concourse D");
        button.setButtonStringColor(Color.WHITE);
        RoundedImageView background = button.findViewById(R.id.img_background);
        background.setImageDrawable(new ColorDrawable(Color.BLUE));
        layOut();

        TextView label = button.findViewById(R.id.textView);
        assertShown(label);
        assertEquals("Concourse D", label.getText().toString());
        assertShown(background);
        Bitmap picture = draw(background);
        // The centre shows the blue image while the corner is fully transparent, which shows the
        // rounded clip is applied.
        assertEquals(Color.BLUE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals(0, Color.alpha(picture.getPixel(0, 0)));
    }

    @Test
    public void autoResizeTextViewShrinksLongTextToOneLineAndGrowsBackForShortText() {
        AutoResizeTextView text = new AutoResizeTextView(activity);
        text.setMaxLines(1);
        // Text starts at 40 px with a 12 px floor, and the 200 px width is too narrow for the long
        // string at full size on one line.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        text.setMinTextSize(12);
        root.addView(text, new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));

        text.setText("Security wait times at checkpoint 5");
        layOut();
        assertShown(text);
        assertEquals("Security wait times at checkpoint 5", text.getText().toString());
        // The shrunk size must fall between 12 inclusive and 40 exclusive, and the text must still
        // be one line.
        assertTrue(text.getTextSize() < 40 && text.getTextSize() >= 12);
        assertEquals(1, text.getLayout().getLineCount());

        text.setText("Gate");
        layOut();
        // Short text grows back to the full 40 px instead of keeping the shrunk size.
        assertEquals(40, text.getTextSize(), 0);
    }

    @Test
    public void mainButtonInfoShowsItsAttributesThenWhatItIsGiven() {
        // The constructor reads these attributes, which set the label text and the card colour.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.infoButtonString, "Drive my car")
                .addAttribute(R.attr.infoButtonColor, "#FF073661")
                .build();
        MainButtonInfo button = new MainButtonInfo(activity, attrs);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
        layOut();

        TextView label = button.findViewById(R.id.textView);
        assertShown(label);
        assertEquals("Drive my car", label.getText().toString());
        // No text colour attribute is given, and the label is expected to be white.
        assertEquals(Color.WHITE, label.getCurrentTextColor());
        assertEquals(0xFF073661, button.getCardBackgroundColor().getDefaultColor());

        // Setters called afterwards override the attribute values on the same label.
        button.setbuttonString("Return rental car");
        button.setbuttonStringColor(Color.BLACK);
        button.setButtonTextSize(30);
        assertEquals("Return rental car", label.getText().toString());
        assertEquals(Color.BLACK, label.getCurrentTextColor());
        assertEquals(30, label.getTextSize(), 0);
    }

    @Test
    public void favouriteTileShowsInitialsUnderTheImage() {
        View item = activity.getLayoutInflater().inflate(R.layout.favourite_button_item, root, false);
        root.addView(item);
        RoundCornerLetterView letters = item.findViewById(R.id.favourite_button_round_corner_letter_view);
        letters.setTitleText("AB");
        layOut();

        assertShown(letters);
        Bitmap tile = draw(letters);
        int primary = ContextCompat.getColor(activity, R.color.primary);
        // Two pixels down at mid width lies inside the tile, which is filled with the primary
        // colour. The corner is transparent from the rounded corners, and the white pixels come
        // from the initials.
        assertEquals(primary, tile.getPixel(tile.getWidth() / 2, 2));
        assertEquals(0, Color.alpha(tile.getPixel(0, 0)));
        assertTrue(countPixels(tile, Color.WHITE) > 0);
        // The image, drawn after the tile, covers it once loaded.
        ViewGroup frame = (ViewGroup) letters.getParent();
        assertEquals(R.id.rounded_network_image_view, frame.getChildAt(1).getId());
    }

    @Test
    public void profileImageIsACircleWithAWhiteBorder() {
        View header = activity.getLayoutInflater().inflate(R.layout.nav_header_main, root, false);
        root.addView(header);
        ProfileBorderedCircularImageView image = header.findViewById(R.id.profile_image);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        layOut();

        assertShown(image);
        Bitmap picture = draw(image);
        int size = picture.getWidth();
        assertEquals(Color.RED, picture.getPixel(size / 2, size / 2));
        // One pixel down at mid width falls in the white border ring, while the centre shows the
        // red image.
        assertEquals(Color.WHITE, picture.getPixel(size / 2, 1));
        assertEquals(0, Color.alpha(picture.getPixel(0, 0)));
    }

    @Test
    public void progressWheelTurnsOnceStarted() {
        View dialog = activity.getLayoutInflater().inflate(R.layout.custom_dialog_view_layout, root, false);
        root.addView(dialog);
        ProgressWheel wheel = dialog.findViewById(R.id.pw_spinner);
        layOut();
        assertShown(wheel);

        Bitmap before = draw(wheel);
        // Before spinning starts, two draws give identical bitmaps, so the wheel is still.
        assertTrue(before.sameAs(draw(wheel)));
        wheel.startSpinning();
        Bitmap first = draw(wheel);
        // Once spinning, two draws in a row differ, so each draw shows the wheel in a new
        // position.
        assertFalse(first.sameAs(draw(wheel)));
    }
}
