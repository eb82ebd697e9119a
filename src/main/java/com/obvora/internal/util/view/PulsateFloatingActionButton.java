/*
 * Keeps a disabled flag that setVisibility and show both consult. While it is set, every
 * visibility request becomes GONE and show does nothing; setButtonEnabled(true) clears it and
 * makes the button VISIBLE.
 */
package com.obvora.internal.util.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Floating action button that can be switched off: while disabled it stays gone, whatever
 * visibility or show() calls it gets.
 */
public class PulsateFloatingActionButton extends FloatingActionButton {

    private boolean mButtonDisabled = false;

    public PulsateFloatingActionButton(Context context) {
        super(context);
    }

    public PulsateFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulsateFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setButtonEnabled(boolean enabled) {
        // The flag is updated before setVisibility because the override reads it. Enabling must
        // clear it first, or VISIBLE would be turned into GONE.
        mButtonDisabled = !enabled;
        setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // While disabled, VISIBLE or INVISIBLE is replaced by GONE. While enabled, the requested
        // value passes unchanged.
        super.setVisibility(mButtonDisabled ? GONE : visibility);
    }

    @Override
    public void show() {
        if (!mButtonDisabled) {
            super.show();
        }
    }
}
