/*
 * Stand-in for the showhidepasswordedittext library (com.scottyab.showhidepasswordedittext),
 * which is not served here: a password field with an eye icon at its end; tapping the icon shows
 * or hides the password. Only the members the app calls.
 */
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

public class ShowHidePasswordEditText extends AppCompatEditText {

    private int visibilityIndicatorShow = android.R.drawable.ic_menu_view;
    private int visibilityIndicatorHide = android.R.drawable.ic_menu_close_clear_cancel;
    private Integer tintColor;
    private boolean showingPassword;

    public ShowHidePasswordEditText(Context context) {
        super(context);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        applyState();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        applyState();
    }

    /** The icon shown while the password is hidden (tap it to show the password). */
    public void setVisibilityIndicatorShow(int drawableRes) {
        visibilityIndicatorShow = drawableRes;
        applyState();
    }

    /** The icon shown while the password is visible (tap it to hide the password). */
    public void setVisibilityIndicatorHide(int drawableRes) {
        visibilityIndicatorHide = drawableRes;
        applyState();
    }

    private void applyState() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        Typeface typeface = getTypeface();
        setInputType(InputType.TYPE_CLASS_TEXT | (showingPassword
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // A password input type switches to a monospace face; the field keeps its own.
        setTypeface(typeface);
        if (start >= 0 && end >= 0) {
            setSelection(start, end);
        }
        Drawable icon = ContextCompat.getDrawable(getContext(),
                showingPassword ? visibilityIndicatorHide : visibilityIndicatorShow);
        if (icon != null) {
            icon = icon.mutate();
            if (tintColor != null) {
                icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            }
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        Drawable[] current = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(current[0], current[1], icon, current[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawablesRelative()[2];
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            int iconWidth = icon.getBounds().width() + getPaddingEnd();
            boolean onIcon = rtl ? event.getX() <= iconWidth : event.getX() >= getWidth() - iconWidth;
            if (onIcon) {
                showingPassword = !showingPassword;
                applyState();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
