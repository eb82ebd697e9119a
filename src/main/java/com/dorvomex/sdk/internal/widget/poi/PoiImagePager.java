/*
 * Sizes a ViewPager's height from its measured width at a fixed ratio, falling back to a dimension
 * resource. onMeasure measures once. If the height differs from the wanted one, it stores the
 * wanted height in the layout params and measures again.
 */
package com.dorvomex.sdk.internal.widget.poi;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;

import java.util.Locale;

final class PoiImagePager extends ViewPager {
    private static final float IMAGE_HEIGHT_TO_WIDTH_ASPECT_RATIO = 0.56266665f;

    private final int defaultHeight;

    public PoiImagePager(final Context context) {
        this(context, null);
    }

    public PoiImagePager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final Resources resources = context.getResources();
        defaultHeight = resources.getDimensionPixelSize(R.dimen.ll_poi_image_height);
    }

    /**
     * Example: a width of 1000 gives 562.66665, which rounds to 563. A result below half the
     * default height is replaced by the default, as is a width of 0.
     */
    private int imageHeight(final int width) {
        if (width == 0) {
            return defaultHeight;
        }
        final int computed = toInt(width * IMAGE_HEIGHT_TO_WIDTH_ASPECT_RATIO);
        return computed < (defaultHeight / 2) ? defaultHeight : computed;
    }

    private static int toInt(final float f) {
        return (int)(f + 0.5f);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        final int expectedHeight = imageHeight(width);
        if (height != expectedHeight) {
            Logger.debug(String.format(Locale.getDefault(), "adjusting height for poi image pager(old: %d, new: %d)", height, expectedHeight));
            // The new height stays in the layout params, which the parent reads when it builds
            // this view's height spec on later passes.
            getLayoutParams().height = expectedHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
