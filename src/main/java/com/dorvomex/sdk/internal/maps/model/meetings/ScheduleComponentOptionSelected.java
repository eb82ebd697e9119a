/*
 * Styles itself with the "selected" theme key. On deselection it returns a new unselected option
 * with the same label and listener, and leaves this object unchanged.
 */
package com.dorvomex.sdk.internal.maps.model.meetings;

import android.view.View;

/**
 * The chosen option of its row.
 */
public class ScheduleComponentOptionSelected extends ScheduleComponentOption {
    public ScheduleComponentOptionSelected(String scheduleComponentLabel, View.OnClickListener onClickListener) {
        super(scheduleComponentLabel, onClickListener);
    }

    @Override
    public String getTextViewThemeString() {
        return THEME_PREFIX + "selected";
    }

    @Override
    public ScheduleComponentOption changeSelectedToUnselected() {
        return new ScheduleComponentOptionUnselected(getScheduleComponentLabel(), getOnClickListener());
    }
}
