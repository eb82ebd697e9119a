package com.dorvomex.sdk.internal.maps.model.meetings;

import android.view.View;
import android.widget.TextView;

import com.dorvomex.sdk.R;

/**
 * One choice in a row of meeting-reservation choices (a duration, a date or a start time). Its
 * state (selected, unselected, unavailable) decides its look and whether it can be tapped.
 */
public abstract class ScheduleComponentOption {
    protected static final String THEME_PREFIX = "view.poi.meeting_room.schedule_component.";

    private final String scheduleComponentLabel;
    private final View.OnClickListener onClickListener;

    public ScheduleComponentOption(String scheduleComponentLabel, View.OnClickListener onClickListener) {
        this.scheduleComponentLabel = scheduleComponentLabel;
        this.onClickListener = onClickListener;
    }

    public String getScheduleComponentLabel() {
        return scheduleComponentLabel;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * The layout of the option's row.
     */
    public int getItemViewType() {
        return R.layout.ll_meeting_reservation_schedule_component_item;
    }

    public abstract String getTextViewThemeString();

    public String getComponentBackgroundTintThemeString() {
        return getTextViewThemeString() + ".color.background";
    }

    public String getComponentBackgroundStrokeThemeString() {
        return getTextViewThemeString() + ".color.border";
    }

    public void applyAdditionalStyling(TextView textView) {
    }

    public boolean isTapable() {
        return true;
    }

    public ScheduleComponentOption changeSelectedToUnselected() {
        return this;
    }

    public ScheduleComponentOption changeUnselectedToSelected() {
        return this;
    }
}
