package com.obvora.internal.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Clickable image, such as a toolbar button, that shows a borderless ripple when touched unless
 * the layout gives it a background of its own.
 */
public class PulsateRippleImageView extends AppCompatImageView {

    public PulsateRippleImageView(Context context) {
        this(context, null);
    }

    public PulsateRippleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PulsateRippleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        if (getBackground() == null) {
            TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackgroundBorderless});
            setBackground(typedArray.getDrawable(0));
            typedArray.recycle();
        }
    }
}
