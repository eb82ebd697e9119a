/*
 * Shows a title above a horizontally scrolling row of square menu thumbnails and reports whether
 * any of them could be shown. init builds the title and the scroll row once, and setData clears
 * the row and adds one 96 dp thumbnail per image URL, each loaded by Picasso with its own
 * callback. The callbacks of one setData call share a failure count and an enabled flag, so true
 * is sent at most once and false only after every load fails. A tap passes the whole list and the
 * thumbnail's index to openMenu.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.activities.FullScreenMenuScreen;
import aero.developer.aca.foo.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mia.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled row of a restaurant's menu pages as thumbnails. A tap opens FullScreenMenuScreen on
 * that page. The listener hears enabled once the first thumbnail has loaded, or disabled when
 * none could be.
 */
public class MenuStrip extends LinearLayout {

    public interface StateListener {
        void onStateChanged(boolean enabled);
    }

    private LinearLayout listLayout;

    public MenuStrip(Context context) {
        super(context);
        init();
    }

    public MenuStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(R.string.menu_strip_title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        int padding = (int) AppUtils.dpToPx(8);
        title.setPadding(0, padding, 0, padding);
        addView(title);

        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        // listLayout is the scroll view's only child and holds the thumbnails, since a
        // HorizontalScrollView takes just one direct child.
        listLayout = new LinearLayout(getContext());
        listLayout.setOrientation(HORIZONTAL);
        scrollView.addView(listLayout);
        addView(scrollView);
    }

    private void openMenu(ArrayList<String> menuImages, int position) {
        Intent intent = new Intent(getContext(), FullScreenMenuScreen.class);
        intent.putStringArrayListExtra("menuImages", menuImages);
        intent.putExtra("menuPosition", position);
        getContext().startActivity(intent);
    }

    public void setData(List<String> menuImages, final StateListener listener) {
        // Copied into an ArrayList because putStringArrayListExtra needs one; the tap handlers and
        // the failure check both use this copy.
        final ArrayList<String> images = new ArrayList<>(menuImages);
        final int size = (int) AppUtils.dpToPx(96);
        // One-element arrays let the anonymous callbacks change these values; each setData call
        // gets its own pair.
        final int[] failed = {0};
        final boolean[] enabled = {false};
        listLayout.removeAllViews();
        // With no images no Picasso callback will ever run, so disabled is reported here instead.
        if (images.isEmpty()) {
            listener.onStateChanged(false);
        }

        for (int i = 0; i < images.size(); i++) {
            final ImageView thumbnail = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd((int) AppUtils.dpToPx(8));
            thumbnail.setLayoutParams(params);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            thumbnail.setOnClickListener(v -> openMenu(images, position));
            listLayout.addView(thumbnail);

            Picasso.get().load(images.get(i).replace(" ", "%20")).into(thumbnail, new Callback() {
                @Override
                public void onSuccess() {
                    if (!enabled[0]) {
                        enabled[0] = true;
                        listener.onStateChanged(true);
                    }
                }

                @Override
                public void onError(Exception e) {
                    thumbnail.setVisibility(GONE);
                    failed[0]++;
                    // E.g. three images with one success and two failures reach 2, not 3, so false
                    // is never sent.
                    if (failed[0] == images.size()) {
                        listener.onStateChanged(false);
                    }
                }
            });
        }
    }
}
