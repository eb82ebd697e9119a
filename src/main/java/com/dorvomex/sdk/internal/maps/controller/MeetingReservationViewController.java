/*
 * Runs the meeting-room booking bottom sheet for a point of interest. It fetches the resource's
 * existing bookings and lets the user pick a date, a duration and a start time that avoid them. It
 * then checks the title and participant e-mail fields, shows a review screen and submits the
 * booking. Three content layouts (input, confirmation, in-progress) share one scroll view:
 * showContentViewGroupAndHideOthers shows the target among them and pushes it on
 * contentScrollViewBackStack, which onBackPressed unwinds. The chosen schedule lives in one
 * Calendar plus the dateIsSet, timeIsSet and durationType fields, and each setter re-renders the
 * summary line. Lookup and submission go through handlers from Configuration.shared whose
 * listeners swap the visible layout and raise dialogs; setTheme must run before a lookup succeeds,
 * because the input screen reads colours from theme.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.tomeees.scrollpicker.ScrollPicker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Configuration;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.model.meetings.ScheduleComponentOption;
import com.dorvomex.sdk.internal.maps.model.meetings.ScheduleComponentOptionSelected;
import com.dorvomex.sdk.internal.maps.model.meetings.ScheduleComponentOptionUnavailable;
import com.dorvomex.sdk.internal.maps.model.meetings.ScheduleComponentOptionUnselected;
import com.dorvomex.sdk.internal.maps.view.BackStackItem;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.view.CustomerDidNotSetActivitySupplier;
import com.dorvomex.sdk.meetingreservations.MeetingReservationHandler;
import com.dorvomex.sdk.meetingreservations.MeetingReservationScheduleLookupHandler;
import com.dorvomex.sdk.meetingreservations.model.MeetingDuration;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;

/**
 * Implements BackStackItem so back presses reach onBackPressed. The instance registers itself
 * through mapViewController.addToBackStackMaybe when the sheet opens. It registers again after
 * each handled back press that leaves the sheet open.
 */
public class MeetingReservationViewController implements BackStackItem {
    private static final String TAG = "MeetingResVC";
    private final ViewGroup meetingReservationCoordinator;
    private final ViewGroup meetingReservationCustomDurationLayout;
    private final MapViewController mapViewController;
    private final ViewGroup meetingReservationBottomSheetLayout;
    private final ViewGroup meetingReservationContentScrollView;
    private final ViewGroup meetingReservationContentScrollViewContentLayout;
    private final ViewGroup meetingReservationInputLayout;
    private final TextView meetingReservationReserveAMeetingTextView;
    private final ViewGroup meetingReservationDateLayout;
    private final ViewGroup meetingReservationDurationLayout;
    private final ViewGroup meetingReservationStartTimeLayout;
    private final TextView meetingReservationScheduleSummaryTextView;
    private final EditText meetingReservationMeetingTitleEditText;
    private final View meetingReservationMeetingTitleUnderline;
    private final TextView meetingReservationMeetingTitleValidationTextView;
    private final TextView meetingReservationMeetingTitleLengthTextView;
    private final EditText meetingReservationMeetingParticipantsEditText;
    private final View meetingReservationMeetingParticipantsUnderline;
    private final TextView meetingReservationMeetingParticipantsValidationTextView;
    private final View meetingReservationMeetingParticipantsValidationImageView;
    private final ViewGroup meetingReservationCancelButtonLayout;
    private final ImageView meetingReservationCancelButtonImageView;
    private final TextView meetingReservationCancelButtonTextView;
    private final ViewGroup meetingReservationSubmitButtonLayout;
    private final ImageView meetingReservationSubmitButtonImageView;
    private final TextView meetingReservationSubmitButtonTextView;
    private final ViewGroup meetingReservationConfirmationLayout;
    private final ViewGroup meetingReservationConfirmButtonLayout;
    private final TextView meetingReservationConfirmButtonTextView;
    private final ViewGroup meetingReservationModifyButtonLayout;
    private final TextView meetingReservationModifyButtonTextView;
    private final TextView meetingConfirmationMeetingTitleTextView;
    private final TextView meetingConfirmationScheduleSummaryTextView;
    private final TextView meetingConfirmationMeetingParticipantsTextView;
    private final TextView confirmBookingLabelTextView;
    private final TextView pleaseReviewTheDetailsTextView;
    private final TextView meetingTitleLabelTextView;
    private final TextView dateAndTimeLabelTextView;
    private final TextView participantsEmailLabelTextView;
    private final ViewGroup meetingReservationConfirmationInProgressLayout;
    private final ImageView meetingReservationConfirmingAnimationView;
    private final ViewGroup meetingReservationSuccessAlertLayout;
    private final TextView meetingReservationSuccessAlertTextView;
    private final TextView meetingReservationSuccessAlertYourBookingHasBeenConfirmedTextView;
    private final TextView meetingReservationSuccessAlertDateAndTimeTextView;
    private final ViewGroup meetingReservationSuccessAlertOkButtonLayout;
    private final TextView meetingReservationSuccessAlertOkButtonTextView;
    private final ViewGroup meetingReservationFailureAlertLayout;
    private final TextView meetingReservationFailureAlertTextView;
    private final TextView meetingReservationFailureAlertDetailsTextView;
    private final TextView meetingReservationFailureAlertInstructionsTextView;
    private final ViewGroup meetingReservationFailureAlertOkButtonLayout;
    private final TextView meetingReservationFailureAlertOkButtonTextView;
    private final ViewGroup meetingReservationCustomDurationBottomSheetLayout;
    private final TextView customMeetingDurationHoursLabelTextView;
    private final TextView customMeetingDurationMinutesLabelTextView;
    private final ScrollPicker customMeetingDurationHoursScrollPicker;
    private final ScrollPicker customMeetingDurationMinutesScrollPicker;
    private final TextView customMeetingDurationSetTextView;
    private final TextView customMeetingDurationCancelTextView;
    /**
     * History of the content layouts shown in the scroll view. showContentViewGroupAndHideOthers
     * pushes on every show, and removeFromBackStackMaybe pops only when the given layout is on
     * top. onBackPressed treats a size of exactly one as the bottom and closes the sheet.
     */
    private final Stack<ViewGroup> contentScrollViewBackStack = new Stack<>();
    /**
     * The three layouts that take turns in the scroll view, filled in the constructor. Showing one
     * sets it VISIBLE and the others GONE, so a layout left out of this list would never be hidden
     * by that method.
     */
    private final List<ViewGroup> contentScrollViewViewGroups = new ArrayList<>();
    /**
     * Picker items for the custom-duration sheet, rebuilt by populateCustomDurationOptions from
     * the configured interval and maximum.
     */
    private final List<Integer> customMeetingDurationHoursOptions;
    private final List<Integer> customMeetingDurationMinutesOptions;
    private BottomSheetBehavior meetingReservationBottomSheetBehavior;
    private BottomSheetBehavior meetingReservationCustomDurationBottomSheetBehavior;
    private POI poi;
    private Venue venue;
    private BottomSheetHeaderViewController bottomSheetHeaderViewController;
    /**
     * Set by setMeetingDateTimeAsCalendar and reset to false only when the input screen is
     * rebuilt. validateAllInput and formatReservationScheduleSummary read them to know which parts
     * of meetingDateTimeAsCalendar hold a real choice.
     */
    private boolean dateIsSet;
    private boolean timeIsSet;
    /**
     * Single calendar that collects the chosen date (year, month, day) and start time (hour to
     * millisecond) field by field. It is both the meeting start passed to scheduleResource and the
     * source of the summary text.
     */
    private Calendar meetingDateTimeAsCalendar = Calendar.getInstance();
    private static final String EMAIL_DELIMITER = ",";
    private static final int MEETING_TITLE_MAX_LEN = 50;
    private AnimationDrawable loadingDirectionsAnimationDrawable;
    private Theme theme;
    private ScheduleComponentViewController meetingReservationDateViewController;
    private ScheduleComponentViewController meetingReservationDurationViewController;
    private ScheduleComponentViewController meetingReservationStartTimeViewController;
    /**
     * Chooses which duration fields effectiveMeetingDuration reads. NO_DURATION means nothing is
     * chosen and makes isDurationSet return false.
     */
    private DurationType durationType;
    private enum DurationType {
        NO_DURATION,
        STANDARD_DURATION,
        CUSTOM_DURATION
    }
    /**
     * Stored in the duration fields on reset and returned by effectiveMeetingDuration while
     * durationType is NO_DURATION. The slot builder and the summary check isDurationSet before
     * using a duration as minutes.
     */
    private final static int NO_DURATION_VALUE = -9445;
    private int meetingDurationStandard;
    private int meetingDurationCustomHours;
    private int meetingDurationCustomMinutes;
    /**
     * Custom-duration step, minimum and maximum in minutes, read once from Configuration.shared in
     * the constructor. populateCustomDurationOptions builds picker items from them, and
     * clampCustomDurationOptionsToValidRange enforces the minimum and maximum.
     */
    private int customMeetingDurationInterval;
    private int customMeetingDurationMin;
    private int customMeetingDurationMax;
    private View.OnClickListener onMeetingDurationCustomOptionClickListener;
    /**
     * Existing bookings from the schedule lookup. isTimeSlotAvailable scans the whole list, so its
     * answer does not depend on the order.
     */
    private List<MeetingDuration> scheduledMeetings;
    /**
     * Static, so it is shared by every instance and reassigned each time an input screen is built.
     * It holds the moment of that call, in the time zone of the configured earliest start. It is
     * the reset value of meetingDateTimeAsCalendar and the target day for start-time options
     * before a date is chosen.
     */
    private static Calendar BEGINNING_OF_TIME;
    /**
     * Bounds of the day loop in populateDateOptions, as returned by the schedule lookup; the end
     * day itself is excluded because the loop tests cursor < end.
     */
    private Calendar availabilityStartDate;
    private Calendar availabilityEndDate;
    /**
     * Configured earliest and latest start times in the venue time zone.
     * Util.fuseCalendarComponents fuses them with a target day before they are compared with real
     * times. Slots run between them inclusive.
     */
    private Calendar startTimeEarliest;
    private Calendar startTimeLatest;
    /**
     * Minutes between candidate start times; also the slot length for the per-day free-slot test,
     * and for start-time options while no duration is chosen.
     */
    private int startTimeInterval;


    /**
     * Looks up each widget once, inflates the two alert layouts detached from any parent, reads
     * the custom-duration limits and then runs the init steps. The order matters: the limits must
     * be read before initCustomDurationPicker builds picker items from them.
     * initCustomDurationPicker must also create the sheet behavior that initScheduleComponents
     * hides. theme is still null here, so nothing is themed until setTheme.
     */
    MeetingReservationViewController(ViewGroup meetingReservationCoordinator, ViewGroup meetingReservationCustomDurationLayout, MapViewController mapViewController) {
        this.meetingReservationCoordinator = meetingReservationCoordinator;
        this.meetingReservationCustomDurationLayout = meetingReservationCustomDurationLayout;
        this.mapViewController = mapViewController;
        meetingReservationBottomSheetLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationBottomSheetLayout);
        meetingReservationContentScrollView = meetingReservationCoordinator.findViewById(R.id.meetingReservationContentScrollView);
        meetingReservationContentScrollViewContentLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationContentScrollViewContentLayout);
        meetingReservationInputLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationInputLayout);
        meetingReservationReserveAMeetingTextView = meetingReservationCoordinator.findViewById(R.id.meetingReservationReserveAMeetingTextView);
        meetingReservationDateLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationDateLayout);
        meetingReservationDurationLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationDurationLayout);
        meetingReservationStartTimeLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationStartTimeLayout);
        meetingReservationScheduleSummaryTextView = meetingReservationCoordinator.findViewById(R.id.meetingReservationScheduleSummaryTextView);
        meetingReservationMeetingTitleEditText = meetingReservationCoordinator.findViewById(R.id.meetingReservationMeetingTitleEditText);
        meetingReservationMeetingTitleUnderline = meetingReservationCoordinator.findViewById(R.id.meetingReservationMeetingTitleUnderline);
        meetingReservationMeetingTitleValidationTextView = meetingReservationCoordinator.findViewById(R.id.meetingReservationMeetingTitleValidationTextView);
        meetingReservationMeetingTitleLengthTextView = meetingReservationCoordinator.findViewById(R.id.meetingReservationMeetingTitleLengthTextView);
        meetingReservationMeetingParticipantsEditText = meetingReservationCoordinator.findViewById(R.id.meetingReservationMeetingParticipantsEditText);
        meetingReservationMeetingParticipantsUnderline = meetingReservationCoordinator.findViewById(R.id.meetingReservationMeetingParticipantsUnderline);
        meetingReservationMeetingParticipantsValidationTextView = meetingReservationCoordinator.findViewById(R.id.meetingReservationMeetingParticipantsValidationTextView);
        meetingReservationMeetingParticipantsValidationImageView = meetingReservationCoordinator.findViewById(R.id.meetingReservationMeetingParticipantsValidationImageView);
        meetingReservationCancelButtonLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationCancelButtonLayout);
        meetingReservationCancelButtonImageView = meetingReservationCancelButtonLayout.findViewById(R.id.meetingReservationCancelButtonImageView);
        meetingReservationCancelButtonTextView = meetingReservationCancelButtonLayout.findViewById(R.id.meetingReservationCancelButtonTextView);
        meetingReservationSubmitButtonLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationSubmitButtonLayout);
        meetingReservationSubmitButtonImageView = meetingReservationSubmitButtonLayout.findViewById(R.id.meetingReservationSubmitButtonImageView);
        meetingReservationSubmitButtonTextView = meetingReservationSubmitButtonLayout.findViewById(R.id.meetingReservationSubmitButtonTextView);

        meetingReservationConfirmationLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationConfirmationLayout);
        meetingReservationConfirmButtonLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationConfirmButtonLayout);
        meetingReservationConfirmButtonTextView = meetingReservationCoordinator.findViewById(R.id.meetingReservationConfirmButtonTextView);
        meetingReservationModifyButtonLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationModifyButtonLayout);
        meetingReservationModifyButtonTextView = meetingReservationCoordinator.findViewById(R.id.meetingReservationModifyButtonTextView);
        meetingConfirmationMeetingTitleTextView = meetingReservationCoordinator.findViewById(R.id.meetingConfirmationMeetingTitleTextView);
        meetingConfirmationScheduleSummaryTextView = meetingReservationCoordinator.findViewById(R.id.meetingConfirmationScheduleSummaryTextView);
        meetingConfirmationMeetingParticipantsTextView = meetingReservationCoordinator.findViewById(R.id.meetingConfirmationMeetingParticipantsTextView);
        confirmBookingLabelTextView = meetingReservationCoordinator.findViewById(R.id.confirmBookingLabelTextView);
        pleaseReviewTheDetailsTextView = meetingReservationCoordinator.findViewById(R.id.pleaseReviewTheDetailsTextView);
        meetingTitleLabelTextView = meetingReservationCoordinator.findViewById(R.id.meetingTitleLabelTextView);
        dateAndTimeLabelTextView = meetingReservationCoordinator.findViewById(R.id.dateAndTimeLabelTextView);
        participantsEmailLabelTextView = meetingReservationCoordinator.findViewById(R.id.participantsEmailLabelTextView);

        meetingReservationConfirmationInProgressLayout = meetingReservationCoordinator.findViewById(R.id.meetingReservationConfirmationInProgressLayout);
        meetingReservationConfirmingAnimationView = meetingReservationConfirmationInProgressLayout.findViewById(R.id.meetingReservationConfirmingAnimationView);

        // success alert
        LayoutInflater layoutInflater = LayoutInflater.from(meetingReservationCoordinator.getContext());
        // Inflated with a null parent so it can become the view of an AlertDialog. The same view
        // instance is reused each time the success alert is shown, and the failure layout below is
        // reused the same way.
        meetingReservationSuccessAlertLayout = (ViewGroup) layoutInflater.inflate(R.layout.ll_meeting_reservation_success_alert, null);
        meetingReservationSuccessAlertTextView = meetingReservationSuccessAlertLayout.findViewById(R.id.meetingReservationSuccessAlertTextView);
        meetingReservationSuccessAlertYourBookingHasBeenConfirmedTextView = meetingReservationSuccessAlertLayout.findViewById(R.id.meetingReservationSuccessAlertYourBookingHasBeenConfirmedTextView);
        meetingReservationSuccessAlertDateAndTimeTextView = meetingReservationSuccessAlertLayout.findViewById(R.id.meetingReservationSuccessAlertDateAndTimeTextView);
        meetingReservationSuccessAlertOkButtonLayout = meetingReservationSuccessAlertLayout.findViewById(R.id.meetingReservationSuccessAlertOkButtonLayout);
        meetingReservationSuccessAlertOkButtonTextView = meetingReservationSuccessAlertOkButtonLayout.findViewById(R.id.meetingReservationSuccessAlertOkButtonTextView);

        // failure alert
        meetingReservationFailureAlertLayout = (ViewGroup) layoutInflater.inflate(R.layout.ll_meeting_reservation_failure_alert, null);
        meetingReservationFailureAlertTextView = meetingReservationFailureAlertLayout.findViewById(R.id.meetingReservationFailureAlertTextView);
        meetingReservationFailureAlertDetailsTextView = meetingReservationFailureAlertLayout.findViewById(R.id.meetingReservationFailureAlertDetailsTextView);
        meetingReservationFailureAlertInstructionsTextView = meetingReservationFailureAlertLayout.findViewById(R.id.meetingReservationFailureAlertInstructionsTextView);
        meetingReservationFailureAlertOkButtonLayout = meetingReservationFailureAlertLayout.findViewById(R.id.meetingReservationFailureAlertOkButtonLayout);
        meetingReservationFailureAlertOkButtonTextView = meetingReservationFailureAlertOkButtonLayout.findViewById(R.id.meetingReservationFailureAlertOkButtonTextView);

        meetingReservationCustomDurationBottomSheetLayout = this.meetingReservationCustomDurationLayout.findViewById(R.id.meetingReservationCustomDurationBottomSheetLayout);
        customMeetingDurationHoursLabelTextView = this.meetingReservationCustomDurationLayout.findViewById(R.id.customMeetingDurationHoursLabelTextView);
        customMeetingDurationMinutesLabelTextView = this.meetingReservationCustomDurationLayout.findViewById(R.id.customMeetingDurationMinutesLabelTextView);
        customMeetingDurationHoursScrollPicker = this.meetingReservationCustomDurationLayout.findViewById(R.id.customMeetingDurationHoursScrollPicker);
        customMeetingDurationMinutesScrollPicker = this.meetingReservationCustomDurationLayout.findViewById(R.id.customMeetingDurationMinutesScrollPicker);
        customMeetingDurationSetTextView = this.meetingReservationCustomDurationLayout.findViewById(R.id.customMeetingDurationSetTextView);
        customMeetingDurationCancelTextView = this.meetingReservationCustomDurationLayout.findViewById(R.id.customMeetingDurationCancelTextView);

        customMeetingDurationHoursOptions = new ArrayList<>();
        customMeetingDurationMinutesOptions = new ArrayList<>();

        contentScrollViewViewGroups.add(meetingReservationInputLayout);
        contentScrollViewViewGroups.add(meetingReservationConfirmationLayout);
        contentScrollViewViewGroups.add(meetingReservationConfirmationInProgressLayout);

        customMeetingDurationInterval = Configuration.shared.getCustomMeetingDurationInterval();
        customMeetingDurationMin = Configuration.shared.getCustomMeetingDurationMin();
        customMeetingDurationMax = Configuration.shared.getCustomMeetingDurationMax();

        initHeader();
        initBottomSheetBehavior();
        initCustomDurationPicker();
        initScheduleComponents();
        initMeetingTitle();
        initMeetingParticipants();
        initCancelButton();
        initConfirmButton();
        initModifyButton();
        initConfirmationInProgressAnimation();
    }

    /**
     * The booking sheet starts hidden, with hiding enabled so STATE_HIDDEN is accepted. The peek
     * height is the coordinator's height at construction time, and the callback reacts to nothing.
     */
    private void initBottomSheetBehavior() {
        meetingReservationBottomSheetBehavior = BottomSheetBehavior.from(meetingReservationBottomSheetLayout);
        meetingReservationBottomSheetBehavior.setPeekHeight(meetingReservationCoordinator.getHeight());
        hideBottomSheetAfterEnablingHiding(meetingReservationBottomSheetBehavior);
        meetingReservationBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
            }
        });
    }

    /**
     * The first listener expands the booking sheet and turns hiding off; the second scrolls the
     * content to the bottom. Both read meetingReservationBottomSheetBehavior at click time, so
     * creating the header before initBottomSheetBehavior sets that field works.
     */
    private void initHeader() {
        bottomSheetHeaderViewController = new BottomSheetHeaderViewController(meetingReservationCoordinator, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetButPreventHiding(meetingReservationBottomSheetBehavior);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToBottom();
            }
        });
    }

    /**
     * Gives the in-progress layout the coordinator's height so it fills the sheet. It loads the
     * frame animation into the image view's background and keeps the drawable so close can stop
     * it. The drawable is started and then setVisible(false, false) is called on it.
     */
    private void initConfirmationInProgressAnimation() {
        ViewGroup.LayoutParams layoutParams = meetingReservationConfirmationInProgressLayout.getLayoutParams();
        layoutParams.height = meetingReservationCoordinator.getHeight();
        meetingReservationConfirmationInProgressLayout.setLayoutParams(layoutParams);

        meetingReservationConfirmingAnimationView.setBackgroundResource(R.drawable.navigation_loading_animation);
        loadingDirectionsAnimationDrawable = (AnimationDrawable)meetingReservationConfirmingAnimationView.getBackground();
        loadingDirectionsAnimationDrawable.start();
        loadingDirectionsAnimationDrawable.setVisible(false, false);
    }

    /**
     * The listener goes on both the button layout and its text view, so a tap on either returns to
     * the input screen.
     */
    private void initModifyButton() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToMeetingReservationInput();
            }
        };
        meetingReservationModifyButtonLayout.setOnClickListener(onClickListener);
        meetingReservationModifyButtonTextView.setOnClickListener(onClickListener);
    }

    /**
     * A tap on either the layout or the text of the confirm button submits the booking through
     * confirmMeetingReservation.
     */
    private void initConfirmButton() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmMeetingReservation();
            }
        };
        meetingReservationConfirmButtonLayout.setOnClickListener(onClickListener);
        meetingReservationConfirmButtonTextView.setOnClickListener(onClickListener);
    }

    /**
     * The layout, icon and text of the cancel button share one listener that hides the keyboard
     * and the sheet.
     */
    private void initCancelButton() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMeetingReservationBottomSheet();
            }
        };
        meetingReservationCancelButtonLayout.setOnClickListener(onClickListener);
        meetingReservationCancelButtonImageView.setOnClickListener(onClickListener);
        meetingReservationCancelButtonTextView.setOnClickListener(onClickListener);
    }

    /**
     * Each edit revalidates the participants. The participants validation message is the view
     * whose height sets the scroll-on-focus distance.
     */
    private void initMeetingParticipants() {
        meetingReservationMeetingParticipantsEditText.addTextChangedListener(meetingReservationMeetingParticipantsEditTextWatcher);
        ensureThatValidationWidgetsAreOnScreen(meetingReservationMeetingParticipantsEditText, meetingReservationMeetingParticipantsValidationTextView, meetingReservationMeetingParticipantsUnderline);
    }

    /**
     * Each edit updates the length counter and revalidates the title; the counter is the view
     * whose height sets the scroll-on-focus distance.
     */
    private void initMeetingTitle() {
        meetingReservationMeetingTitleEditText.addTextChangedListener(meetingReservationMeetingTitleEditTextWatcher);
        ensureThatValidationWidgetsAreOnScreen(meetingReservationMeetingTitleEditText, meetingReservationMeetingTitleLengthTextView, meetingReservationMeetingTitleUnderline);
    }

    /**
     * Builds the custom-option listener first, because populateDurationOptions attaches that field
     * to the custom entry. Each schedule component then gets its layout and title string.
     */
    private void initScheduleComponents() {
        initMeetingDurationCustomOptionClickListener();
        meetingReservationDateViewController = initScheduleComponent(meetingReservationDateLayout, R.string.ll_poi_meeting_date);
        meetingReservationDurationViewController = initScheduleComponent(meetingReservationDurationLayout, R.string.ll_poi_meeting_duration);
        meetingReservationStartTimeViewController = initScheduleComponent(meetingReservationStartTimeLayout, R.string.ll_poi_meeting_start_time);
    }

    /**
     * Hides the custom-duration sheet, which needs initCustomDurationPicker to have run first. The
     * listener makes the sheet's container visible, then 100 ms later on the current thread
     * expands the sheet and presets the pickers. It presets them to the chosen custom duration if
     * there is one, otherwise to customMeetingDurationMin. Example: a custom 1 h 15 min gives 75
     * minutes, so hours 1 and minutes 15.
     */
    private void initMeetingDurationCustomOptionClickListener() {
        hideBottomSheetAfterEnablingHiding(meetingReservationCustomDurationBottomSheetBehavior);
        onMeetingDurationCustomOptionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingReservationCustomDurationLayout.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBottomSheetButPreventHiding(meetingReservationCustomDurationBottomSheetBehavior);
                        int totalDurationInMinutes;
                        if (DurationType.CUSTOM_DURATION == durationType) {
                            totalDurationInMinutes = meetingDurationCustomHours * 60 + meetingDurationCustomMinutes;
                        } else {
                            totalDurationInMinutes = customMeetingDurationMin;
                        }
                        setCustomDurationOptionScrollPicker(totalDurationInMinutes);
                    }
                }, 100);
            }
        };
    }

    /**
     * This sheet skips the collapsed state. When it reaches STATE_HIDDEN its container is set
     * GONE, which undoes the VISIBLE set by the custom option's listener.
     */
    private void initCustomDurationPicker() {
        meetingReservationCustomDurationBottomSheetBehavior = BottomSheetBehavior.from(meetingReservationCustomDurationBottomSheetLayout);
        hideBottomSheetAfterEnablingHiding(meetingReservationCustomDurationBottomSheetBehavior);
        meetingReservationCustomDurationBottomSheetBehavior.setSkipCollapsed(true);
        meetingReservationCustomDurationBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    meetingReservationCustomDurationLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        customMeetingDurationSetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMeetingDurationCustom(customMeetingDurationHoursScrollPicker.getValue(),
                        customMeetingDurationMinutesScrollPicker.getValue());
                // Set stores both picker values as a custom duration, which refreshes the summary
                // and the duration options, before the sheet hides; Cancel below only hides.
                hideBottomSheetAfterEnablingHiding(meetingReservationCustomDurationBottomSheetBehavior);
            }
        });

        customMeetingDurationCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideBottomSheetAfterEnablingHiding(meetingReservationCustomDurationBottomSheetBehavior);
            }
        });

        initializeCustomDurationOptions();
    }

    private void initializeCustomDurationOptions() {
        populateCustomDurationOptions();
        initializeCustomDurationOptionsValidators();
    }

    /**
     * One listener serves both pickers, so a change to either hours or minutes re-checks the
     * combined total against the configured limits.
     */
    private void initializeCustomDurationOptionsValidators() {
        ScrollPicker.OnValueChangeListener valueChangeListener = new ScrollPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                clampCustomDurationOptionsToValidRange();
            }
        };
        customMeetingDurationMinutesScrollPicker.addOnValueChangeListener(valueChangeListener);
        customMeetingDurationHoursScrollPicker.addOnValueChangeListener(valueChangeListener);
    }

    /**
     * Minutes run from 0 up to but not including 60, in steps of customMeetingDurationInterval.
     * Hours run from 0 to customMeetingDurationMax / 60, rounded down. Example: interval 15 and
     * max 150 give minutes 0, 15, 30, 45 and hours 0, 1, 2. The minute loop needs a positive
     * interval to advance.
     */
    private void populateCustomDurationOptions() {
        customMeetingDurationMinutesOptions.clear();
        for (int minute = 0; minute < 60; minute += customMeetingDurationInterval) {
            customMeetingDurationMinutesOptions.add(minute);
        }
        customMeetingDurationMinutesScrollPicker.setItems(customMeetingDurationMinutesOptions);
        customMeetingDurationHoursOptions.clear();
        for (int hour = 0; hour <= customMeetingDurationMax / 60; ++hour) {
            customMeetingDurationHoursOptions.add(hour);
        }
        customMeetingDurationHoursScrollPicker.setItems(customMeetingDurationHoursOptions);
    }

    private ScheduleComponentViewController initScheduleComponent(ViewGroup scheduleComponentLayout, int titleStringId) {
        return new ScheduleComponentViewController(scheduleComponentLayout, titleStringId);
    }

    /**
     * Entry point for a venue and POI. It stores them, reads this venue's start-time settings,
     * logs them with both time zones, registers for back presses and clears the content history.
     * It then refreshes the header, expands the sheet and starts the schedule lookup. The input
     * screen appears only when that lookup succeeds.
     */
    void showMeetingReservationScreen(Venue venue, POI poi) {
        this.venue = venue;
        this.poi = poi;
        startTimeEarliest = Configuration.shared.getStartTimeEarliestInVenueTimeZone(this.venue);
        startTimeLatest = Configuration.shared.getStartTimeLatestInVenueTimeZone(this.venue);
        startTimeInterval = Configuration.shared.getStartTimeInterval();
        DateFormat timeFormat = Util.timeFormatWithLowerCaseAMPM();
        Log.d(TAG, "  config param startTimeEarliest=[" + Util.formatDateUsingDateFormatAndTimeZone(startTimeEarliest, timeFormat, getTimeZoneDevice()) + "]");
        Log.d(TAG, "  config param startTimeLatest=[" + Util.formatDateUsingDateFormatAndTimeZone(startTimeLatest, timeFormat, getTimeZoneDevice()) + "]");
        Log.d(TAG, "  config param startTimeInterval=[" + startTimeInterval + "]");
        Log.d(TAG, "  config param time zone device=[" + getTimeZoneDevice().getDisplayName() + "]");
        Log.d(TAG, "  config param time zone venue=[" + getTimeZoneVenue(this.venue).getDisplayName() + "]");
        Calendar currentTime = Configuration.shared.getDateAndTimeProvider().getCurrentDateAndTime();
        Log.d(TAG, "  current device time=[" + Util.formatDateUsingDateFormatAndTimeZone(currentTime, timeFormat, getTimeZoneDevice()) + "]");

        // Clearing before the lookup makes the in-progress layout the only entry. The success path
        // then pops it, leaving the input layout as the sole entry.
        mapViewController.addToBackStackMaybe(this);
        contentScrollViewBackStack.clear();
        bottomSheetHeaderViewController.update(this.venue, this.poi);
        showBottomSheetButPreventHiding(meetingReservationBottomSheetBehavior);
        lookupMeetingReservationSchedule();
    }

    /**
     * Shows the in-progress layout while the lookup runs. The requested window starts at the
     * configured earliest start time on the current day. It ends at the configured latest start
     * time on the day dateRange days later, both fused in the venue time zone. If no lookup
     * handler is configured, the in-progress layout stays the visible content.
     */
    private void lookupMeetingReservationSchedule() {
        showContentViewGroupAndHideOthers(meetingReservationConfirmationInProgressLayout);
        scrollToTop();
        MeetingReservationScheduleLookupHandler meetingReservationScheduleLookupHandler = Configuration.shared.getMeetingReservationScheduleLookupHandler();
        if (null != meetingReservationScheduleLookupHandler) {
            Calendar currentDateAndTime = Configuration.shared.getDateAndTimeProvider().getCurrentDateAndTime();
            Calendar endDate = computeEndDayFromStartDayAndDateRange(currentDateAndTime, Configuration.shared.getDateRange());
            Calendar fusedStartTimeEarliestOnFirstDayOfAvailability = Util.fuseCalendarComponents(startTimeEarliest, currentDateAndTime, getTimeZoneVenue(venue));
            Calendar fusedStartTimeLatestOnLastDayOfAvailability = Util.fuseCalendarComponents(startTimeLatest, endDate, getTimeZoneVenue(venue));
            meetingReservationScheduleLookupHandler.getScheduleForResource(venue, poi,
                fusedStartTimeEarliestOnFirstDayOfAvailability, fusedStartTimeLatestOnLastDayOfAvailability,
                new MeetingReservationScheduleLookupHandler.MeetingReservationScheduleLookupListener() {
                    @Override
                    public void onMeetingReservationScheduleLookupFailure(String errorType, String errorMessage, String errorDetail) {
                        // The sheet is closed before the failure dialog. If getActivity throws,
                        // the error type, message and detail go to
                        // mapViewController.showAlertDialogBox instead.
                        closeMeetingReservationBottomSheet();
                        try {
                            showFailureAlert(errorDetail);
                        } catch (CustomerDidNotSetActivitySupplier cdnsmse) {
                            mapViewController.showAlertDialogBox("Meeting Reservation Success", "Attempted to show user a dialog box [" + errorMessage + "] [" + errorType + "] [" + errorDetail + "] [" + cdnsmse + "]");
                        }
                    }

                    @Override
                    public void onMeetingReservationScheduleLookupSuccess(Calendar meetingAvailabilityStartDate, Calendar meetingAvailabilityEndDate, List<MeetingDuration> scheduledMeetingDurationsSorted) {
                        // Pops the in-progress entry pushed above, so the push made by the input
                        // screen leaves the stack with the input layout alone.
                        removeFromBackStackMaybe(meetingReservationConfirmationInProgressLayout);
                        showMeetingReservationInputScreen(meetingAvailabilityStartDate, meetingAvailabilityEndDate, scheduledMeetingDurationsSorted);
                    }
            });
        }
    }

    /**
     * Clones the start so the caller's calendar is unchanged, then moves it dateRange calendar
     * days ahead, keeping the time of day. Example: dateRange 14 yields the same clock time two
     * weeks later.
     */
    private static Calendar computeEndDayFromStartDayAndDateRange(Calendar startDay, int dateRange) {
        Calendar endDay = (Calendar) startDay.clone();
        endDay.add(Calendar.DAY_OF_MONTH, dateRange);
        return endDay;
    }

    private void addToBackStack(ViewGroup viewGroup) {
        contentScrollViewBackStack.push(viewGroup);
    }

    /**
     * Pops only when the given layout is on top. On an empty stack, or with the layout lower down,
     * nothing changes.
     */
    private void removeFromBackStackMaybe(ViewGroup viewGroup) {
        if ((!contentScrollViewBackStack.empty()) && contentScrollViewBackStack.peek() == viewGroup) {
            contentScrollViewBackStack.pop();
        }
    }

    /**
     * Hiding is enabled before STATE_HIDDEN is requested, so the behavior accepts the hidden
     * state.
     */
    private void hideBottomSheetAfterEnablingHiding(BottomSheetBehavior bottomSheetBehavior) {
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Turning hiding off while expanding keeps the user from swiping the sheet away.
     */
    private void showBottomSheetButPreventHiding(BottomSheetBehavior bottomSheetBehavior) {
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The keyboard is hidden first, so it does not stay up over the map once the sheet is gone.
     */
    private void closeMeetingReservationBottomSheet() {
        Util.hideKeyboard(meetingReservationCoordinator);
        hideBottomSheetAfterEnablingHiding(meetingReservationBottomSheetBehavior);
    }

    /**
     * Showing the input layout pushes it, and the pop right after removes that same push. The
     * input becomes visible while the entries below are left as they were.
     */
    private void returnToMeetingReservationInput() {
        showContentViewGroupAndHideOthers(meetingReservationInputLayout);
        removeFromBackStackMaybe(meetingReservationInputLayout);
    }

    /**
     * Resets the form for a new booking. It stores the lookup result, clears both text fields and
     * their review copies, paints both underlines in their valid colour, disables submit and
     * clears date, time and duration. The populate calls run in order: duration first, so
     * start-time slots know the meeting length. Dates come next and may preselect today and set
     * dateIsSet; start times last, for that date.
     */
    private void showMeetingReservationInputScreen(Calendar meetingAvailabilityStartDate, Calendar meetingAvailabilityEndDate, List<MeetingDuration> scheduledMeetingDurationsSorted) {
        this.availabilityStartDate = meetingAvailabilityStartDate;
        this.availabilityEndDate = meetingAvailabilityEndDate;
        scheduledMeetings = scheduledMeetingDurationsSorted;

        showContentViewGroupAndHideOthers(meetingReservationInputLayout);
        scrollToTop();
        // Going through the watcher-free setters keeps the empty title from being flagged invalid
        // before the user has typed.
        setTitleTextWithoutFiringTextChangeListeners("");
        setParticipantsTextWithoutFiringTextChangeListeners("");
        meetingConfirmationMeetingTitleTextView.setText("");
        meetingConfirmationMeetingParticipantsTextView.setText("");
        meetingReservationMeetingTitleUnderline.setBackgroundColor(theme.getPropertyAsColor("view.poi.meeting_room.meeting_title_underline.valid_color"));
        meetingReservationMeetingParticipantsUnderline.setBackgroundColor(theme.getPropertyAsColor("view.poi.meeting_room.meeting_participants_underline.valid_color"));
        setSubmitButtonValidityState(false);

        // Reassigned on every input screen, so its moment and time zone match this venue and this
        // opening of the form.
        BEGINNING_OF_TIME = Calendar.getInstance(Configuration.shared.getStartTimeEarliestInVenueTimeZone(venue).getTimeZone());

        dateIsSet = false;
        timeIsSet = false;
        // A clone, so later field copies into meetingDateTimeAsCalendar do not change
        // BEGINNING_OF_TIME.
        meetingDateTimeAsCalendar = (Calendar)BEGINNING_OF_TIME.clone();
        meetingDurationStandard = NO_DURATION_VALUE;
        meetingDurationCustomHours = NO_DURATION_VALUE;
        meetingDurationCustomMinutes = NO_DURATION_VALUE;
        durationType = DurationType.NO_DURATION;

        populateDurationOptions();
        populateDateOptions();
        populateStartTimeOptions();
    }

    /**
     * Shows the in-progress layout, then computes the end as the chosen start plus
     * effectiveMeetingDuration minutes. Example: a 2:30 pm start with 45 minutes ends at 3:15 pm.
     * The title and the parsed participant addresses go to the configured reservation handler. If
     * no handler is configured, the in-progress layout stays visible.
     */
    private void confirmMeetingReservation() {
        showContentViewGroupAndHideOthers(meetingReservationConfirmationInProgressLayout);
        scrollToTop();
        Calendar meetingEndInVenueTZ = Util.computeEndDateTimeFromStartDateTimeAndTimeLength(meetingDateTimeAsCalendar,effectiveMeetingDuration());
        String meetingTitle = meetingReservationMeetingTitleEditText.getText().toString();
        List<String> emailAddresses = Util.parseEmailAddresses(meetingReservationMeetingParticipantsEditText.getText().toString(), EMAIL_DELIMITER);
        MeetingReservationHandler meetingReservationHandler = Configuration.shared.getMeetingReservationHandler();
        if (null != meetingReservationHandler) {
            meetingReservationHandler.scheduleResource(venue, poi, meetingDateTimeAsCalendar, meetingEndInVenueTZ, meetingTitle, emailAddresses, new MeetingReservationHandler.MeetingReservationListener() {
                // Unwinds the entries pushed on the way here. Trace from input, confirmation,
                // in-progress: pop in-progress, pop confirmation, show input (push), pop that
                // push. The stack ends with the input layout alone.
                private void returnToMeetingReservationInputLayout() {
                    removeFromBackStackMaybe(meetingReservationConfirmationInProgressLayout);
                    removeFromBackStackMaybe(meetingReservationConfirmationLayout);
                    showContentViewGroupAndHideOthers(meetingReservationInputLayout);
                    removeFromBackStackMaybe(meetingReservationInputLayout);
                    scrollToTop();
                }

                @Override
                public void onMeetingReservationFailure(String errorType, String errorMessage, String errorDetail) {
                    returnToMeetingReservationInputLayout();
                    try {
                        showFailureAlert(errorDetail);
                    } catch (CustomerDidNotSetActivitySupplier cdnsmse) {
                        mapViewController.showAlertDialogBox("Meeting Reservation Success", "Attempted to show user a dialog box [" + errorMessage + "] [" + errorType + "] [" + errorDetail + "] [" + cdnsmse + "]");
                    }
                }

                @Override
                public void onMeetingReservationSuccess() {
                    returnToMeetingReservationInputLayout();
                    try {
                        showSuccessAlert();
                    } catch (CustomerDidNotSetActivitySupplier cdnsmse) {
                        mapViewController.showAlertDialogBox("Meeting Reservation Success", "Attempted to show user a dialog box indicating their meeting was successfully scheduled but got [" + cdnsmse + "]");
                    }
                }
            });
        }
    }

    /**
     * Copies the title, participants and the input screen's summary text into the review layout,
     * so the review shows exactly what the input screen displayed. It then pushes the confirmation
     * layout.
     */
    private void showMeetingReservationConfirmation() {
        Util.hideKeyboard(meetingReservationCoordinator);
        meetingConfirmationMeetingTitleTextView.setText(meetingReservationMeetingTitleEditText.getText());
        meetingConfirmationScheduleSummaryTextView.setText(meetingReservationScheduleSummaryTextView.getText());
        meetingConfirmationMeetingParticipantsTextView.setText(meetingReservationMeetingParticipantsEditText.getText());
        showContentViewGroupAndHideOthers(meetingReservationConfirmationLayout);
        scrollToTop();
    }

    /**
     * getActivity on mapViewController can throw CustomerDidNotSetActivitySupplier, which is
     * declared here and caught by the listeners. The dialog is not cancelable, so only OK
     * dismisses it, and OK also closes the booking sheet.
     */
    private void showSuccessAlert() throws CustomerDidNotSetActivitySupplier {
        AlertDialog.Builder builder = new AlertDialog.Builder(mapViewController.getActivity());
        Util.setAlertBuilderViewSafely(builder, meetingReservationSuccessAlertLayout);
        builder.setView(meetingReservationSuccessAlertLayout);
        builder.setCancelable(false);
        AlertDialog alert = builder.create();

        meetingReservationSuccessAlertOkButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                closeMeetingReservationBottomSheet();
            }
        });

        alert.show();
    }

    /**
     * Puts errorDetail in the details text. OK only dismisses the dialog and leaves the sheet as
     * the caller left it.
     */
    private void showFailureAlert(String errorDetail) throws CustomerDidNotSetActivitySupplier {
        AlertDialog.Builder builder = new AlertDialog.Builder(mapViewController.getActivity());
        Util.setAlertBuilderViewSafely(builder, meetingReservationFailureAlertLayout);
        builder.setView(meetingReservationFailureAlertLayout);
        builder.setCancelable(false);
        AlertDialog alert = builder.create();

        meetingReservationFailureAlertDetailsTextView.setText(errorDetail);
        meetingReservationFailureAlertOkButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Stops the in-progress frame animation and drops the reference to it.
     */
    public void close() {
        loadingDirectionsAnimationDrawable.stop();
        loadingDirectionsAnimationDrawable = null;
    }

    /**
     * Consumes the press whenever the booking sheet is not hidden, and returns false otherwise. An
     * open custom-duration sheet is hidden first, leaving the content as it is. Otherwise the
     * content history decides what happens, and each path that keeps the sheet open registers this
     * controller again.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (BottomSheetBehavior.STATE_HIDDEN != meetingReservationBottomSheetBehavior.getState()) {
            if (BottomSheetBehavior.STATE_HIDDEN != meetingReservationCustomDurationBottomSheetBehavior.getState()) {
                hideBottomSheetAfterEnablingHiding(meetingReservationCustomDurationBottomSheetBehavior);
                mapViewController.addToBackStackMaybe(this);
            } else {
                // A size of exactly one closes the sheet. If the confirmation layout is on top,
                // the user is asked before the booking is discarded. Any other top entry is
                // popped, and the entry below it is popped too and shown again, which pushes it
                // back.
                if (1 != contentScrollViewBackStack.size()) {
                    ViewGroup topOfBackStack = contentScrollViewBackStack.peek();
                    if (meetingReservationConfirmationLayout == topOfBackStack) {
                        showDiscardBookingDialogBox();
                    } else {
                        contentScrollViewBackStack.pop();
                        showContentViewGroupAndHideOthers(contentScrollViewBackStack.pop());
                        mapViewController.addToBackStackMaybe(this);
                    }
                } else {
                    closeMeetingReservationBottomSheet();
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Discard closes the booking sheet. Cancel keeps it open and registers this controller again,
     * which the confirmation branch of onBackPressed does not do by itself.
     */
    private void showDiscardBookingDialogBox() {
        String discardBookingConfirmationMessage = meetingReservationCoordinator.getResources().getString(R.string.ll_poi_meeting_reservation_discard_booking_confirmation);
        String discard = meetingReservationCoordinator.getResources().getString(R.string.ll_poi_meeting_reservation_discard);
        String cancelCapitalized = meetingReservationCoordinator.getResources().getString(R.string.ll_poi_meeting_reservation_cancel_capitalized);

        mapViewController.showConfirmationDialogBox(discardBookingConfirmationMessage, discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeMeetingReservationBottomSheet();
            }
        }, cancelCapitalized, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mapViewController.addToBackStackMaybe(MeetingReservationViewController.this);
            }
        });
    }

    /**
     * Splits the list on commas and stops at the first address Util.emailAddressIsValid rejects.
     * If parsing yields no addresses, the result is true.
     */
    private boolean emailAddressesAreValid(String emailList) {
        boolean allInputEmailAddressesAreValid = true;
        List<String> emailAddresses = Util.parseEmailAddresses(emailList, EMAIL_DELIMITER);
        for (String emailAddress : emailAddresses) {
            if (!Util.emailAddressIsValid(emailAddress)) {
                allInputEmailAddressesAreValid = false;
                break;
            }
        }
        return allInputEmailAddressesAreValid;
    }

    /**
     * Passes the current length and MEETING_TITLE_MAX_LEN to the counter's string resource, so 12
     * typed characters give the arguments 12 and 50, then validates the title.
     */
    private final TextWatcher meetingReservationMeetingTitleEditTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String meetingTitle = s.toString();
            CharSequence meetingTitleLengthLabel = meetingReservationMeetingTitleLengthTextView.getResources().getString(R.string.ll_poi_meeting_reservation_meeting_title_length, s.length(), MEETING_TITLE_MAX_LEN);
            meetingReservationMeetingTitleLengthTextView.setText(meetingTitleLengthLabel);
            validateMeetingTitle(meetingTitle);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Validates the whole participants text after each edit.
     */
    private final TextWatcher meetingReservationMeetingParticipantsEditTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String participants = s.toString();
            validateMeetingParticipants(participants);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Compares by reference against each managed layout and pushes the target even when it is
     * already on top.
     */
    private void showContentViewGroupAndHideOthers(ViewGroup targetViewGroup) {
        for (ViewGroup viewGroup : contentScrollViewViewGroups) {
            viewGroup.setVisibility(targetViewGroup == viewGroup ? View.VISIBLE : View.GONE);
        }
        addToBackStack(targetViewGroup);
    }

    private void scrollToTop() {
        meetingReservationContentScrollView.scrollTo(0, 0);
    }

    /**
     * Scrolls to a y equal to the scroll view's own height.
     */
    private void scrollToBottom() {
        meetingReservationContentScrollView.scrollTo(0, meetingReservationContentScrollView.getHeight());
    }

    /**
     * A title is valid at 1 to 50 characters: an empty title is invalid, 50 characters pass and 51
     * fail. A valid title makes the message INVISIBLE, which keeps its layout space, and recolours
     * the counter and the underline.
     */
    private void validateMeetingTitle(String title) {
        if ((0 < title.length()) && title.length() <= MEETING_TITLE_MAX_LEN) {
            meetingReservationMeetingTitleValidationTextView.setVisibility(View.INVISIBLE);
            DefaultTheme.textView(meetingReservationMeetingTitleLengthTextView, theme, "view.poi.meeting_room.meeting_title_length.valid");
            meetingReservationMeetingTitleUnderline.setBackgroundColor(theme.getPropertyAsColor("view.poi.meeting_room.meeting_title_underline.valid_color"));
        } else {
            meetingReservationMeetingTitleValidationTextView.setVisibility(View.VISIBLE);
            DefaultTheme.textView(meetingReservationMeetingTitleLengthTextView, theme, "view.poi.meeting_room.meeting_title_length.invalid");
            meetingReservationMeetingTitleUnderline.setBackgroundColor(theme.getPropertyAsColor("view.poi.meeting_room.meeting_title_underline.invalid_color"));
        }
        validateAllInput();
    }

    /**
     * Enables submit only when a duration, a date and a time are chosen and neither validation
     * message is VISIBLE. INVISIBLE and GONE both count as passing. It is called from the two text
     * validators, so the button state is recomputed when the title or participants change.
     */
    private void validateAllInput() {
        boolean allInputIsValid = isDurationSet() && dateIsSet && timeIsSet &&
                (View.VISIBLE != meetingReservationMeetingParticipantsValidationTextView.getVisibility()) &&
                (View.VISIBLE != meetingReservationMeetingTitleValidationTextView.getVisibility());
        setSubmitButtonValidityState(allInputIsValid);
    }

    /**
     * Shows or hides both the participants message and its icon together, since validateAllInput
     * reads only the message's visibility.
     */
    private void validateMeetingParticipants(String participants) {
        if (emailAddressesAreValid(participants)) {
            meetingReservationMeetingParticipantsValidationTextView.setVisibility(View.INVISIBLE);
            meetingReservationMeetingParticipantsValidationImageView.setVisibility(View.INVISIBLE);
            meetingReservationMeetingParticipantsUnderline.setBackgroundColor(theme.getPropertyAsColor("view.poi.meeting_room.meeting_participants_underline.valid_color"));
        } else {
            meetingReservationMeetingParticipantsValidationTextView.setVisibility(View.VISIBLE);
            meetingReservationMeetingParticipantsValidationImageView.setVisibility(View.VISIBLE);
            meetingReservationMeetingParticipantsUnderline.setBackgroundColor(theme.getPropertyAsColor("view.poi.meeting_room.meeting_participants_underline.invalid_color"));
        }
        validateAllInput();
    }

    /**
     * With showSatSun true every day counts. With it false, Saturday and Sunday fail, so
     * populateDateOptions adds no option at all for them.
     */
    private static boolean isWorkday(Calendar theDate, boolean showSatSun) {
        boolean isWorkday = true;
        if (!showSatSun) {
            int dayOfWeek = theDate.get(Calendar.DAY_OF_WEEK);
            if (Calendar.SATURDAY == dayOfWeek || Calendar.SUNDAY == dayOfWeek) {
                isWorkday = false;
            }
        }
        return isWorkday;
    }

    private boolean isDurationSet() {
        return DurationType.NO_DURATION != durationType;
    }

    /**
     * Rebuilds the duration options. Each configured standard duration gets a label of its minutes
     * plus the localized unit, followed by one custom entry. The standard entries follow the
     * iteration order of the configured map's key set. Tapping a standard entry calls
     * setMeetingDurationStandard, which rebuilds this list so the selection marker moves.
     */
    private void populateDurationOptions() {
        List<ScheduleComponentOption> scheduleComponentOptions = new ArrayList<>();
        for (Integer oneOfTheDefaultMeetingDurations : Configuration.shared.getDefaultMeetingDurations().keySet()) {
            String label = oneOfTheDefaultMeetingDurations + " " + meetingReservationCoordinator.getResources().getString(R.string.ll_minutes);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMeetingDurationStandard(oneOfTheDefaultMeetingDurations);
                }
            };
            if (isDurationSet()) {
                if ((DurationType.STANDARD_DURATION == durationType) && (effectiveMeetingDuration() == oneOfTheDefaultMeetingDurations)) {
                    scheduleComponentOptions.add(new ScheduleComponentOptionSelected(label, onClickListener));
                } else {
                    scheduleComponentOptions.add(new ScheduleComponentOptionUnselected(label, onClickListener));
                }
            } else {
                // On the first pass no duration is chosen, so the configured default is selected.
                // setMeetingDurationStandard then rebuilds the options recursively with
                // STANDARD_DURATION set. This outer call afterwards replaces that result with its
                // own list, which also marks the default as selected.
                if (Configuration.shared.getDefaultMeetingDuration() == oneOfTheDefaultMeetingDurations) {
                    setMeetingDurationStandard(oneOfTheDefaultMeetingDurations);
                    scheduleComponentOptions.add(new ScheduleComponentOptionSelected(label, onClickListener));
                } else {
                    scheduleComponentOptions.add(new ScheduleComponentOptionUnselected(label, onClickListener));
                }
            }
        }

        // A chosen custom duration appears as its total minutes and is selected, e.g. 1 h 30 min
        // shows 90. Otherwise the generic custom label is shown, unselected. Both open the
        // custom-duration sheet.
        if (isDurationSet() && (DurationType.CUSTOM_DURATION == durationType)) {
            String label = effectiveMeetingDuration() + " " + meetingReservationCoordinator.getResources().getString(R.string.ll_minutes);
            scheduleComponentOptions.add(new ScheduleComponentOptionSelected(label, onMeetingDurationCustomOptionClickListener));
        } else {
            String label = meetingReservationCoordinator.getResources().getString(R.string.ll_poi_meeting_reservation_custom_meeting_duration);
            scheduleComponentOptions.add(new ScheduleComponentOptionUnselected(label, onMeetingDurationCustomOptionClickListener));
        }

        meetingReservationDurationViewController.setScheduleComponentOptions(scheduleComponentOptions);
        meetingReservationDurationViewController.scrollToFirstNotUnavailable();
    }

    /**
     * Walks the days from the availability start up to but not including the availability end,
     * fusing the configured start window onto each day. A day is offered when one interval-long
     * slot in that window is free of bookings; a busy day is shown unavailable with no listener.
     * Tapping a day sets the date part and rebuilds the start times for that day.
     */
    private void populateDateOptions() {
        DateFormat dateFormat = Util.dateFormatWithAbbreviatedMonthAndDayNames();
        List<ScheduleComponentOption> dateScheduleComponentOptions = new ArrayList<>();

        Calendar cursor = (Calendar)availabilityStartDate.clone();
        while (Util.calLT(cursor, availabilityEndDate)) {
            Calendar startTimeBeginningOnThisCalendarDayInVenueTimeZone = Util.fuseCalendarComponents(startTimeEarliest, cursor, getTimeZoneVenue(venue));
            Calendar startTimeEndingOnThisCalendarDayInVenueTimeZone = Util.fuseCalendarComponents(startTimeLatest, cursor, getTimeZoneVenue(venue));
            boolean freeSlotConfirmed = freeSlotsAvailableBetweenStartAndEnd(startTimeBeginningOnThisCalendarDayInVenueTimeZone,
                startTimeEndingOnThisCalendarDayInVenueTimeZone, startTimeInterval, scheduledMeetings, venue);
            String label = Util.formatDateUsingDateFormatAndTimeZone(cursor, dateFormat, getTimeZoneDevice());
            Calendar calendarClone = (Calendar) cursor.clone();
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMeetingDateTimeAsCalendar(calendarClone, true);
                    repopulateTimeOptionsGivenUnavailableTimes(calendarClone, scheduledMeetings);
                }
            };
            // Weekend days are skipped here without any entry when showSatSun is false, so the
            // list can be shorter than the number of days looped.
            if (isWorkday(cursor, Configuration.shared.getShowSatSun())) {
                if (freeSlotConfirmed) {
                    // Preselects a day only when now lies strictly between that day's earliest and
                    // latest start times. Example: with a window of 8:00 to 18:00 and now at 10:00
                    // today, today is selected and its date part is copied into
                    // meetingDateTimeAsCalendar.
                    if (Util.calGT(Configuration.shared.getDateAndTimeProvider().getCurrentDateAndTime(), startTimeBeginningOnThisCalendarDayInVenueTimeZone) &&
                            Util.calLT(Configuration.shared.getDateAndTimeProvider().getCurrentDateAndTime(), startTimeEndingOnThisCalendarDayInVenueTimeZone)) {
                        // preselect the day the current time falls within
                        dateScheduleComponentOptions.add(new ScheduleComponentOptionSelected(label, onClickListener));
                        setMeetingDateTimeAsCalendar(cursor, true);
                    } else {
                        dateScheduleComponentOptions.add(new ScheduleComponentOptionUnselected(label, onClickListener));
                    }
                } else {
                    dateScheduleComponentOptions.add(new ScheduleComponentOptionUnavailable(label, null));
                }
            }
            // The date part was copied field by field, so advancing the cursor does not move the
            // stored meeting date.
            cursor.add(Calendar.DAY_OF_MONTH, 1);
        }

        meetingReservationDateViewController.setScheduleComponentOptions(dateScheduleComponentOptions);
        meetingReservationDateViewController.scrollToFirstNotUnavailable();
    }

    /**
     * With a date chosen, slots are built on a copy of that date and tested against the bookings.
     * Before that, they go on BEGINNING_OF_TIME with an empty booking list, so only the
     * ends-in-future test can rule a slot out.
     */
    private void populateStartTimeOptions() {
        Calendar targetStartDate = dateIsSet ? (Calendar) meetingDateTimeAsCalendar.clone() : BEGINNING_OF_TIME;
        List<MeetingDuration> currentScheduledMeetings = dateIsSet ? scheduledMeetings : new ArrayList<MeetingDuration>();
        repopulateTimeOptionsGivenUnavailableTimes(targetStartDate, currentScheduledMeetings);
    }


    /**
     * Lists start times from the first calendar through the second, both ends included, stepping
     * startTimeInterval minutes. Example: 9:00 to 10:00 with 30 gives 9:00, 9:30 and 10:00. Each
     * entry is a clone, so the cursor can keep moving.
     */
    private static List<Calendar> timeSlotsBetweenStartTimeEarliestAndStartTimeLatest(
        Calendar startTimeEarliestInVenueTimeZone, Calendar startTimeLatestInVenueTimeZoneOnFinalDay, int startTimeInterval) {
        List<Calendar> slots = new ArrayList<>();

        Calendar cursor = (Calendar) startTimeEarliestInVenueTimeZone.clone();

        while (Util.calEQ(cursor, startTimeLatestInVenueTimeZoneOnFinalDay) ||
                Util.calLT(cursor, startTimeLatestInVenueTimeZoneOnFinalDay)) {
            slots.add((Calendar) cursor.clone());
            cursor.add(Calendar.MINUTE, startTimeInterval);
        }

        return slots;
    }

    /**
     * Returns true as soon as one slot, fused with the first argument's date and lasting
     * startTimeInterval minutes, overlaps none of the bookings. The test looks only at the booking
     * list.
     */
    private static boolean freeSlotsAvailableBetweenStartAndEnd(
        Calendar startTimeEarliestInVenueTimeZoneOnFirstDay, Calendar startTimeLatestInVenueTimeZoneOnFinalDay, int startTimeInterval,
        List<MeetingDuration> scheduledMeetings, Venue venue) {
        boolean result = false;
        List<Calendar> slots = timeSlotsBetweenStartTimeEarliestAndStartTimeLatest(
                startTimeEarliestInVenueTimeZoneOnFirstDay, startTimeLatestInVenueTimeZoneOnFinalDay, startTimeInterval);
        for (Calendar candidateStartTime : slots) {
            Calendar fusedStartTime = Util.fuseCalendarComponents(candidateStartTime, startTimeEarliestInVenueTimeZoneOnFirstDay, getTimeZoneVenue(venue));
            if (isTimeSlotAvailable(fusedStartTime, Util.computeEndDateTimeFromStartDateTimeAndTimeLength(fusedStartTime, startTimeInterval), scheduledMeetings)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Builds one option per configured slot on the target day; the first available slot is
     * selected and its time copied into meetingDateTimeAsCalendar. Later available slots are
     * unselected, and the rest are unavailable with no listener. When nothing is available,
     * timeIsSet keeps whatever value it had.
     */
    private void repopulateTimeOptionsGivenUnavailableTimes(Calendar targetStartDate, List<MeetingDuration> currentScheduledMeetings) {
        DateFormat timeFormat = Util.timeFormatWithLowerCaseAMPM();

        List<ScheduleComponentOption> timeScheduleComponentOptions = new ArrayList<>();
        boolean firstAvailability = true;
        List<Calendar> slots = timeSlotsBetweenStartTimeEarliestAndStartTimeLatest(
                startTimeEarliest, startTimeLatest, startTimeInterval);
        for (Calendar candidateStartTime : slots) {
            Calendar fusedStartTime = Util.fuseCalendarComponents(candidateStartTime, targetStartDate, getTimeZoneVenue(venue));
            // A slot lasts the chosen duration, or startTimeInterval while none is chosen, and it
            // counts only if it ends after now. Example: interval 30, duration 60, now 10:10. The
            // 9:00 slot ends at 10:00 and is unavailable; the 9:30 slot ends at 10:30 and is
            // offered if it is free of bookings.
            Calendar fusedEndTime = Util.computeEndDateTimeFromStartDateTimeAndTimeLength(fusedStartTime, isDurationSet() ? effectiveMeetingDuration() : startTimeInterval);
            boolean endsInFuture = Util.calGT(fusedEndTime, Configuration.shared.getDateAndTimeProvider().getCurrentDateAndTime());
            boolean slotIsAvailable = isTimeSlotAvailable(fusedStartTime, fusedEndTime, currentScheduledMeetings) && endsInFuture;
            String label = Util.formatDateUsingDateFormatAndTimeZone(fusedStartTime, timeFormat, getTimeZoneDevice());
            Calendar calendarClone = (Calendar) fusedStartTime.clone();
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMeetingDateTimeAsCalendar(calendarClone, false);
                }
            };
            if (slotIsAvailable) {
                if (firstAvailability) {
                    timeScheduleComponentOptions.add(new ScheduleComponentOptionSelected(label, onClickListener));
                    setMeetingDateTimeAsCalendar(fusedStartTime, false);
                    firstAvailability = false;
                } else {
                    timeScheduleComponentOptions.add(new ScheduleComponentOptionUnselected(label, onClickListener));
                }
            } else {
                timeScheduleComponentOptions.add(new ScheduleComponentOptionUnavailable(label, null));
            }
        }

        meetingReservationStartTimeViewController.setScheduleComponentOptions(timeScheduleComponentOptions);
        meetingReservationStartTimeViewController.scrollToFirstNotUnavailable();
    }

    /**
     * Rejects the desired range when its start lies in any booking, counting the booking's start
     * and not its end. It is also rejected when its end lies in the booking, counting the end and
     * not the start, or when the booking sits wholly inside it. Example with a booking from 10:00
     * to 11:00: 9:00 to 10:00 and 11:00 to 12:00 are free. 9:30 to 10:30, 10:15 to 10:45 and 9:00
     * to 12:00 are rejected.
     */
    public static boolean isTimeSlotAvailable(Calendar desiredStartTime, Calendar desiredEndTime, List<MeetingDuration> currentScheduledMeetings) {
        boolean result = true;
        for (MeetingDuration scheduledMeeting : currentScheduledMeetings) {
            Calendar scheduledStartTime = scheduledMeeting.getStartDateTime();
            Calendar scheduledEndTime = scheduledMeeting.getEndDateTime();
            boolean startTimeIsWithinAScheduledMeetingDuration = dateTimeIsInRange(desiredStartTime, scheduledStartTime, true, scheduledEndTime, false);
            boolean endTimeIsWithinAScheduledMeetingDuration = dateTimeIsInRange(desiredEndTime, scheduledStartTime, false, scheduledEndTime, true);
            boolean midRangeStartTimeIsWithinTheDesiredRange = dateTimeIsInRange(scheduledStartTime, desiredStartTime, true, desiredEndTime, false);
            boolean midRangeEndTimeIsWithinTheDesiredRange = dateTimeIsInRange(scheduledEndTime, desiredStartTime, true, desiredEndTime, false);
            if (startTimeIsWithinAScheduledMeetingDuration || endTimeIsWithinAScheduledMeetingDuration || (midRangeStartTimeIsWithinTheDesiredRange && midRangeEndTimeIsWithinTheDesiredRange)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Each bound is inclusive or exclusive by its flag. Example: 10:00 against 10:00 to 11:00 is
     * in range with includeStart true and out of range with it false; 11:00 is in range only with
     * includeEnd true.
     */
    private static boolean dateTimeIsInRange(Calendar dateTime, Calendar startDateTime, boolean includeStart, Calendar endDateTime, boolean includeEnd) {
        boolean isInRange = false;
        if ((includeStart && Util.calEQ(dateTime, startDateTime)) || Util.calGT(dateTime, startDateTime)) {
            if ((includeEnd && Util.calEQ(dateTime, endDateTime)) || Util.calLT(dateTime, endDateTime)) {
                isInRange = true;
            }
        }
        return isInRange;
    }

    /**
     * Copies only the fields for the part being set, so choosing a date keeps the chosen time of
     * day and choosing a time keeps the chosen date. The matching flag is raised and the summary
     * redrawn.
     */
    private void setMeetingDateTimeAsCalendar(Calendar date, boolean onlyDatePartIsSet) {
        if (onlyDatePartIsSet) {
            dateIsSet = true;
        } else {
            timeIsSet = true;
        }
        List<Integer> calToCopy;
        if (onlyDatePartIsSet) {
            calToCopy = Arrays.asList(Calendar.YEAR, Calendar.MONTH, Calendar.DATE);
        } else {
            calToCopy = Arrays.asList(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        }
        for (Integer calField : calToCopy) {
            Util.copyCalendarField(meetingDateTimeAsCalendar, date, calField);
        }
        updateReservationScheduleSummary();
    }

    /**
     * Passes the duration together with its flag, so the sentinel value is never formatted as
     * minutes.
     */
    private void updateReservationScheduleSummary() {
        int minutes = effectiveMeetingDuration();
        String newSummary = formatReservationScheduleSummary(meetingReservationCoordinator.getContext(), meetingDateTimeAsCalendar, dateIsSet, timeIsSet, isDurationSet(), minutes);
        meetingReservationScheduleSummaryTextView.setText(newSummary);
    }

    /**
     * Example: a custom 1 h 30 min gives 90, and a standard choice returns its stored minutes.
     */
    private int effectiveMeetingDuration() {
        switch(durationType) {
            case CUSTOM_DURATION:
                return (meetingDurationCustomHours * 60 + meetingDurationCustomMinutes);
            case STANDARD_DURATION:
                return meetingDurationStandard;
            default:
                return NO_DURATION_VALUE;
        }
    }

    /**
     * Rebuilding the options moves the selection marker to the new standard entry; this is also
     * the call that recurses from inside populateDurationOptions.
     */
    private void setMeetingDurationStandard(int durationInMinutes) {
        durationType = DurationType.STANDARD_DURATION;
        meetingDurationStandard = durationInMinutes;
        updateReservationScheduleSummary();
        populateDurationOptions();
    }

    /**
     * Hours and minutes come straight from the pickers, whose listener has already clamped them
     * between the configured minimum and maximum.
     */
    private void setMeetingDurationCustom(int hours, int minutes) {
        durationType = DurationType.CUSTOM_DURATION;
        meetingDurationCustomHours = hours;
        meetingDurationCustomMinutes = minutes;
        updateReservationScheduleSummary();
        populateDurationOptions();
    }

    /**
     * Picks one of five string templates from the three flags. Date, start and end are formatted
     * in the device time zone, and the end is the start plus meetingDuration minutes. Example:
     * date, a 9:00 am start and 30 minutes give the date, 9:00 am, 9:30 am and the time-zone
     * indicator. With neither date nor start chosen the result is empty.
     */
    private static String formatReservationScheduleSummary(Context context, Calendar date, boolean dateIsSet, boolean startTimeIsSet, boolean meetingDurationIsSet, int meetingDuration) {
        String summary = "";
        DateFormat dateFormatWithLongMonthName = Util.dateFormatWithAbbreviatedMonthAndDayNames();
        DateFormat timeFormatWithLowerCaseAMPM = Util.timeFormatWithLowerCaseAMPM();

        TimeZone timeZoneDevice = getTimeZoneDevice();
        String indicatorForTimeZone = Util.displayTimeZone(date, timeZoneDevice);

        if (dateIsSet) {
            String localizedDateStr = Util.formatDateUsingDateFormatAndTimeZone(date, dateFormatWithLongMonthName, timeZoneDevice);
            if (startTimeIsSet) {
                String startTimeLabelText = Util.formatDateUsingDateFormatAndTimeZone(date, timeFormatWithLowerCaseAMPM, timeZoneDevice);
                if (meetingDurationIsSet) {
                    Calendar endTimeInDeviceTimeZone = Util.computeEndDateTimeFromStartDateTimeAndTimeLength(date, meetingDuration);
                    String endTimeLabelText = Util.formatDateUsingDateFormatAndTimeZone(endTimeInDeviceTimeZone, timeFormatWithLowerCaseAMPM, timeZoneDevice);
                    summary = context.getString(R.string.ll_poi_meeting_reservation_summary_with_date_start_duration, localizedDateStr, startTimeLabelText, endTimeLabelText, indicatorForTimeZone);
                } else {
                    summary = context.getString(R.string.ll_poi_meeting_reservation_summary_with_date_start, localizedDateStr, startTimeLabelText, indicatorForTimeZone);
                }
            } else {
                summary = context.getString(R.string.ll_poi_meeting_reservation_summary_with_date, localizedDateStr);
            }
        } else if (startTimeIsSet) {
            String startTimeLabelText = Util.formatDateUsingDateFormatAndTimeZone(date, timeFormatWithLowerCaseAMPM, timeZoneDevice);
            if (meetingDurationIsSet) {
                Calendar endTimeInDeviceTimeZone = Util.computeEndDateTimeFromStartDateTimeAndTimeLength(date, meetingDuration);
                String endTimeLabelText = Util.formatDateUsingDateFormatAndTimeZone(endTimeInDeviceTimeZone, timeFormatWithLowerCaseAMPM, timeZoneDevice);
                summary = context.getString(R.string.ll_poi_meeting_reservation_summary_with_state_duration, startTimeLabelText, endTimeLabelText, indicatorForTimeZone);
            } else {
                summary = context.getString(R.string.ll_poi_meeting_reservation_summary_with_start, startTimeLabelText, indicatorForTimeZone);
            }
        }
        return summary;
    }

    /**
     * Detaching the watcher around setText keeps the reset from running validation; it is attached
     * again right after so later typing is checked.
     */
    private void setParticipantsTextWithoutFiringTextChangeListeners(String participants) {
        meetingReservationMeetingParticipantsEditText.removeTextChangedListener(meetingReservationMeetingParticipantsEditTextWatcher);
        meetingReservationMeetingParticipantsEditText.setText(participants);
        meetingReservationMeetingParticipantsEditText.addTextChangedListener(meetingReservationMeetingParticipantsEditTextWatcher);
    }

    /**
     * Same detach, set and reattach pattern for the title, which keeps an empty title from showing
     * the invalid state.
     */
    private void setTitleTextWithoutFiringTextChangeListeners(String meetingTitle) {
        meetingReservationMeetingTitleEditText.removeTextChangedListener(meetingReservationMeetingTitleEditTextWatcher);
        meetingReservationMeetingTitleEditText.setText(meetingTitle);
        meetingReservationMeetingTitleEditText.addTextChangedListener(meetingReservationMeetingTitleEditTextWatcher);
    }

    /**
     * Stores the theme and applies it at once. It must be set before the input screen or the
     * validators run, since they read colours from it.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
        theme();
    }

    /**
     * Applies theme keys to the header, the three schedule components, both text fields and all
     * buttons. It also themes the detached alert layouts and the custom-duration pickers, so
     * dialogs shown later already carry the theme.
     */
    private void theme() {
        bottomSheetHeaderViewController.setTheme(theme);
        meetingReservationContentScrollViewContentLayout.setBackgroundColor(theme.getPropertyAsColor("view.poi.color.background"));
        meetingReservationInputLayout.setBackgroundColor(theme.getPropertyAsColor("view.poi.color.background"));
        meetingReservationConfirmationLayout.setBackgroundColor(theme.getPropertyAsColor("view.poi.color.background"));

        DefaultTheme.textView(meetingReservationReserveAMeetingTextView, theme, "view.poi.meeting_room.title");
        meetingReservationDateViewController.setTheme(theme);
        meetingReservationDurationViewController.setTheme(theme);
        meetingReservationStartTimeViewController.setTheme(theme);

        DefaultTheme.textView(meetingReservationScheduleSummaryTextView, theme, "view.poi.meeting_room.schedule_summary");

        DefaultTheme.textView(meetingReservationMeetingTitleEditText, theme, "view.poi.meeting_room.meeting_title");
        DefaultTheme.textView(meetingReservationMeetingTitleValidationTextView, theme, "view.poi.meeting_room.meeting_title_validation");
        DefaultTheme.textView(meetingReservationMeetingParticipantsEditText, theme, "view.poi.meeting_room.meeting_participants");
        DefaultTheme.textView(meetingReservationMeetingParticipantsValidationTextView, theme, "view.poi.meeting_room.meeting_participants_validation");

        DefaultTheme.roundedButtonWithBorder(theme, meetingReservationCancelButtonLayout, "view.poi.meeting_room.cancel_button.color.background", "view.poi.meeting_room.cancel_button.color.background");
        meetingReservationCancelButtonImageView.setImageTintList(ColorStateList.valueOf(theme.getPropertyAsColor("view.poi.meeting_room.cancel_button.color.text")));
        DefaultTheme.textView(meetingReservationCancelButtonTextView, theme, "view.poi.meeting_room.cancel_button");

        DefaultTheme.textView(meetingConfirmationMeetingTitleTextView, theme, "view.poi.meeting_room.confirm_meeting_title");
        DefaultTheme.textView(meetingConfirmationScheduleSummaryTextView, theme, "view.poi.meeting_room.confirm_date_and_time");
        DefaultTheme.textView(meetingConfirmationMeetingParticipantsTextView, theme, "view.poi.meeting_room.confirm_participants_email");

        DefaultTheme.textView(confirmBookingLabelTextView, theme, "view.poi.meeting_room.confirm_confirm_booking_label");
        DefaultTheme.textView(pleaseReviewTheDetailsTextView, theme, "view.poi.meeting_room.confirm_please_review_the_details_label");
        DefaultTheme.textView(meetingTitleLabelTextView, theme, "view.poi.meeting_room.confirm_meeting_title_label");
        DefaultTheme.textView(dateAndTimeLabelTextView, theme, "view.poi.meeting_room.confirm_date_and_time_label");
        DefaultTheme.textView(participantsEmailLabelTextView, theme, "view.poi.meeting_room.confirm_participants_email_label");

        DefaultTheme.roundedButtonWithBorder(theme, meetingReservationConfirmButtonLayout, "view.poi.meeting_room.confirm_button.color.background", "view.poi.meeting_room.confirm_button.color.background");
        DefaultTheme.textView(meetingReservationConfirmButtonTextView, theme, "view.poi.meeting_room.confirm_button");

        DefaultTheme.roundedButtonWithBorder(theme, meetingReservationModifyButtonLayout, "view.poi.meeting_room.modify_button.color.background", "view.poi.meeting_room.modify_button.color.background");
        DefaultTheme.textView(meetingReservationModifyButtonTextView, theme, "view.poi.meeting_room.modify_button");

        DefaultTheme.textView(meetingReservationSuccessAlertTextView, theme, "view.poi.meeting_room.success_label");
        DefaultTheme.textView(meetingReservationSuccessAlertYourBookingHasBeenConfirmedTextView, theme, "view.poi.meeting_room.success_your_booking_has_been_confirmed");
        DefaultTheme.textView(meetingReservationSuccessAlertDateAndTimeTextView, theme, "view.poi.meeting_room.success_date_and_time");
        DefaultTheme.roundedButtonWithBorder(theme, meetingReservationSuccessAlertOkButtonLayout, "view.poi.meeting_room.success_ok_button.color.background", "view.poi.meeting_room.success_ok_button.color.background");
        DefaultTheme.textView(meetingReservationSuccessAlertOkButtonTextView, theme, "view.poi.meeting_room.success_ok_button");

        DefaultTheme.textView(meetingReservationFailureAlertTextView, theme, "view.poi.meeting_room.failure_label");
        DefaultTheme.textView(meetingReservationFailureAlertDetailsTextView, theme, "view.poi.meeting_room.failure_details");
        DefaultTheme.textView(meetingReservationFailureAlertInstructionsTextView, theme, "view.poi.meeting_room.failure_instructions");
        DefaultTheme.roundedButtonWithBorder(theme, meetingReservationFailureAlertOkButtonLayout, "view.poi.meeting_room.failure_ok_button.color.background", "view.poi.meeting_room.failure_ok_button.color.background");
        DefaultTheme.textView(meetingReservationFailureAlertOkButtonTextView, theme, "view.poi.meeting_room.failure_ok_button");

        DefaultTheme.textView(customMeetingDurationHoursLabelTextView, theme, "view.poi.meeting_room.custom_duration_hours_label");
        DefaultTheme.textView(customMeetingDurationMinutesLabelTextView, theme, "view.poi.meeting_room.custom_duration_minutes_label");
        DefaultTheme.textView(customMeetingDurationSetTextView, theme, "view.poi.meeting_room.custom_duration_set");
        DefaultTheme.textView(customMeetingDurationCancelTextView, theme, "view.poi.meeting_room.custom_duration_cancel");

        customMeetingDurationHoursScrollPicker.setSelectorColor(theme.getPropertyAsColor("view.poi.meeting_room.custom_duration_hours.divider_color"));
        customMeetingDurationHoursScrollPicker.setTextColor(theme.getPropertyAsColor("view.poi.meeting_room.custom_duration_hours.color.text"));
        customMeetingDurationHoursScrollPicker.setTextSize(theme.getPropertyAsFloat("view.poi.meeting_room.custom_duration_hours.font.size"));

        customMeetingDurationMinutesScrollPicker.setSelectorColor(theme.getPropertyAsColor("view.poi.meeting_room.custom_duration_minutes.divider_color"));
        customMeetingDurationMinutesScrollPicker.setTextColor(theme.getPropertyAsColor("view.poi.meeting_room.custom_duration_minutes.color.text"));
        customMeetingDurationMinutesScrollPicker.setTextSize(theme.getPropertyAsFloat("view.poi.meeting_room.custom_duration_minutes.font.size"));
    }

    /**
     * Builds keys from a fixed prefix, e.g.
     * view.poi.meeting_room.submit_button.valid.color.background when valid and
     * ...invalid.color.text for the icon tint when not. It then swaps the click listeners to
     * match.
     */
    private void setSubmitButtonValidityState(boolean isValid) {
        String prefix = "view.poi.meeting_room.submit_button";
        String key;
        if (isValid) {
            key = prefix + ".valid";
        } else {
            key = prefix + ".invalid";
        }
        String colorBackground = key + ".color.background";
        DefaultTheme.roundedButtonWithBorder(theme, meetingReservationSubmitButtonLayout, colorBackground, colorBackground);
        meetingReservationSubmitButtonImageView.setImageTintList(ColorStateList.valueOf(theme.getPropertyAsColor(key + ".color.text")));
        DefaultTheme.textView(meetingReservationSubmitButtonTextView, theme, key);
        setSubmitButtonClickListeners(isValid);
    }

    /**
     * A valid state opens the review screen on a tap of the layout, icon or text. An invalid state
     * sets null on all three, which removes any earlier listener.
     */
    private void setSubmitButtonClickListeners(boolean isValid) {
        View.OnClickListener onClickListenerForSubmitButton;

        if (isValid) {
            onClickListenerForSubmitButton = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMeetingReservationConfirmation();
                }
            };
        } else {
            onClickListenerForSubmitButton = null;
        }

        meetingReservationSubmitButtonLayout.setOnClickListener(onClickListenerForSubmitButton);
        meetingReservationSubmitButtonImageView.setOnClickListener(onClickListenerForSubmitButton);
        meetingReservationSubmitButtonTextView.setOnClickListener(onClickListenerForSubmitButton);
    }

    /**
     * Half a second after the field gains focus, scrolls down by the validation view's height plus
     * its top margin plus the underline's height. Example: 40 + 8 + 2 scrolls 50 pixels. The cast
     * needs the validation view to sit in a ConstraintLayout.
     */
    private void ensureThatValidationWidgetsAreOnScreen(EditText targetView, final View validationViewWithLargestHeight, final View underlineView) {
        targetView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) validationViewWithLargestHeight.getLayoutParams();
                            int marginAboveAndBelowValidationView = layoutParams.topMargin;
                            int dy = validationViewWithLargestHeight.getHeight() + marginAboveAndBelowValidationView + underlineView.getHeight();
                            meetingReservationContentScrollView.scrollBy(0, dy);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Splits a total into whole hours and leftover minutes, e.g. 75 gives hours 1 and minutes 15.
     */
    private void setCustomDurationOptionScrollPicker(int totalDurationInMinutes) {
        int hours = totalDurationInMinutes / 60;
        customMeetingDurationHoursScrollPicker.setValue(hours);
        int minutes = totalDurationInMinutes % 60;
        customMeetingDurationMinutesScrollPicker.setValue(minutes);
    }

    /**
     * Example with min 30 and max 90: 1 h 45 min is 105 and resets to 1 h 30 min; 0 h 15 min
     * resets to 0 h 30 min. Totals inside the range are left alone.
     */
    private void clampCustomDurationOptionsToValidRange() {
        int currentDuration = customMeetingDurationHoursScrollPicker.getValue() * 60 + customMeetingDurationMinutesScrollPicker.getValue();
        if (currentDuration > customMeetingDurationMax) {
            setCustomDurationOptionScrollPicker(customMeetingDurationMax);
        } else if (currentDuration < customMeetingDurationMin) {
            setCustomDurationOptionScrollPicker(customMeetingDurationMin);
        }
    }

    /**
     * Delegates to the configured venue time-zone provider; the time-zone checks in this
     * controller fuse slot and window times through it.
     */
    private static TimeZone getTimeZoneVenue(Venue venue) {
        return Configuration.shared.getTimeZoneVenueProvider().getTimeZoneVenue(venue);
    }

    /**
     * Delegates to the configured device time-zone provider, used for every date and time label
     * shown to the user.
     */
    private static TimeZone getTimeZoneDevice() {
        return Configuration.shared.getTimeZoneDeviceProvider().getTimeZoneDevice();
    }
}
