/*
 * Styles itself with the "unselected" theme key. On selection it returns a new selected option
 * with the same label and listener, and leaves this object unchanged.
 */
package com.dorvomex.sdk.internal.maps.model.meetings;

import android.view.View;

/**
 * An option that can be chosen.
 */
public class ScheduleComponentOptionUnselected extends ScheduleComponentOption {
    public ScheduleComponentOptionUnselected(String scheduleComponentLabel, View.OnClickListener onClickListener) {
        super(scheduleComponentLabel, onClickListener);
    }

    @Override
    public String getTextViewThemeString() {
        return THEME_PREFIX + "unselected";
    }

    @Override
    public ScheduleComponentOption changeUnselectedToSelected() {
        return new ScheduleComponentOptionSelected(getScheduleComponentLabel(), getOnClickListener());
    }
}
