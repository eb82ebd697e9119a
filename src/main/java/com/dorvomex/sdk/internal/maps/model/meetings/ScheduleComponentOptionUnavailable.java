/*
 * Styles itself with the "unavailable" theme key, draws its text struck through and reports itself
 * as not tappable. Both change methods keep the base behavior and return this same object, so it
 * never becomes selected.
 */
package com.dorvomex.sdk.internal.maps.model.meetings;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

/**
 * An option that cannot be chosen (the room is booked then): struck through, not tappable.
 */
public class ScheduleComponentOptionUnavailable extends ScheduleComponentOption {
    public ScheduleComponentOptionUnavailable(String scheduleComponentLabel, View.OnClickListener onClickListener) {
        super(scheduleComponentLabel, onClickListener);
    }

    @Override
    public String getTextViewThemeString() {
        return THEME_PREFIX + "unavailable";
    }

    @Override
    public void applyAdditionalStyling(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public boolean isTapable() {
        return false;
    }
}
