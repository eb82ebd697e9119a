/*
 * Runs a horizontal, selectable strip of schedule options inside a given parent layout, with a
 * title above it. The constructor finds the title and RecyclerView, then sets the title, divider
 * and an adapter that reads the shared option list on every call. Callers replace that list with
 * setScheduleComponentOptions and style it with setTheme. A tap on a tappable row rewrites every
 * entry in the list as unselected, puts a selected copy at the tapped position, refreshes the
 * strip, and then runs that option's own click listener.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.maps.model.meetings.ScheduleComponentOption;
import com.dorvomex.sdk.internal.maps.model.meetings.ScheduleComponentOptionUnavailable;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.Theme;

import java.util.ArrayList;
import java.util.List;

class ScheduleComponentViewController {
    private ViewGroup meetingReservationScheduleComponentParentLayout;
    /**
     * A string resource id, since it goes to TextView.setText(int).
     */
    private int meetingComponentTitle;
    private TextView meetingReservationHorizontalPickerTitleTextView;
    private RecyclerView meetingReservationScheduleComponentRecyclerView;
    /**
     * Package-private and shared with the adapter and click handler. The setter replaces the
     * reference, and taps replace its elements in place.
     */
    List<ScheduleComponentOption> scheduleComponentOptions = new ArrayList<>();
    private Theme theme;

    ScheduleComponentViewController(ViewGroup meetingReservationScheduleComponentParentLayout,
                                    int meetingComponentTitle) {
        this.meetingReservationScheduleComponentParentLayout =
                meetingReservationScheduleComponentParentLayout;
        this.meetingComponentTitle = meetingComponentTitle;
        // Both views are looked up inside the given parent, so its layout must contain both ids.
        meetingReservationHorizontalPickerTitleTextView = meetingReservationScheduleComponentParentLayout
                .findViewById(R.id.meetingReservationHorizontalPickerTitleTextView);

        meetingReservationScheduleComponentRecyclerView = meetingReservationScheduleComponentParentLayout
                .findViewById(R.id.meetingReservationScheduleComponentRecyclerView);

        // Runs in the constructor so the adapter exists before setScheduleComponentOptions calls
        // getAdapter().
        init();
    }

    private void init() {
        meetingReservationHorizontalPickerTitleTextView.setText(meetingComponentTitle);

        // orientation 0: horizontal
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(meetingReservationScheduleComponentRecyclerView.getContext(),
                0);
        // The spacer drawable sets the gap between neighbouring options. It is loaded with no
        // theme.
        dividerItemDecoration.setDrawable(meetingReservationScheduleComponentRecyclerView.getResources().getDrawable(R.drawable.ll_divider_item_decoration_spacer, null));
        meetingReservationScheduleComponentRecyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter reads the outer field on every call, so swapping the list and calling
        // notifyDataSetChanged is enough to show new data.
        meetingReservationScheduleComponentRecyclerView.setAdapter(new RecyclerView.Adapter () {
            @Override
            public int getItemCount() {
                return scheduleComponentOptions.size();
            }

            @Override
            public int getItemViewType(int position) {
                // Each option's view type is used as a layout resource in onCreateViewHolder, so
                // getItemViewType must return an inflatable layout id.
                return scheduleComponentOptions.get(position).getItemViewType();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return new ScheduleComponentViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ScheduleComponentViewHolder scheduleComponentViewHolder = (ScheduleComponentViewHolder) holder;
                // A new view model is wrapped around the option at this position on each bind, so
                // the click handler later sees the option as it was at bind time.
                scheduleComponentViewHolder.bindData(new ScheduleComponentViewModel(scheduleComponentOptions.get(position)));
            }
        });
    }

    /**
     * Styles only the title. Rows read the theme when they are bound, so rows already on screen
     * keep their old styling until they are rebound.
     */
    private void theme() {
        DefaultTheme.textView(meetingReservationHorizontalPickerTitleTextView, theme,
                "view.poi.meeting_room.schedule_component.title");
    }

    public List<ScheduleComponentOption> getScheduleComponentOptions() {
        return scheduleComponentOptions;
    }

    /**
     * Scrolls to the first option that is not a ScheduleComponentOptionUnavailable: for
     * [unavailable, unavailable, open], it scrolls to position 2. An empty list, or one holding
     * only unavailable options, leaves the scroll position as it is.
     */
    public void scrollToFirstNotUnavailable() {
        for (int i = 0; i < scheduleComponentOptions.size(); i++) {
            if (!(scheduleComponentOptions.get(i) instanceof ScheduleComponentOptionUnavailable)) {
                meetingReservationScheduleComponentRecyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * The list is held by reference rather than copied. It must support set, because taps replace
     * its elements.
     */
    public void setScheduleComponentOptions(List<ScheduleComponentOption> scheduleComponentOptions) {
        this.scheduleComponentOptions = scheduleComponentOptions;
        meetingReservationScheduleComponentRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
        theme();
    }

    /**
     * Wraps the option bound to one row so the click handler can reach it.
     */
    class ScheduleComponentViewModel {
        private ScheduleComponentOption scheduleComponentOption;

        public ScheduleComponentViewModel(ScheduleComponentOption scheduleComponentOption) {
            setScheduleComponentOption(scheduleComponentOption);
        }

        public ScheduleComponentOption getScheduleComponentOption() {
            return scheduleComponentOption;
        }

        public void setScheduleComponentOption(ScheduleComponentOption scheduleComponentOption) {
            this.scheduleComponentOption = scheduleComponentOption;
        }

    }

    class ScheduleComponentViewHolder extends RecyclerView.ViewHolder {
        public ScheduleComponentViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The theme is read from the outer field at bind time, so a null theme is passed along if
         * setTheme has not been called yet.
         */
        public void bindData(ScheduleComponentViewModel viewModel) {
            View view = itemView;

            TextView scheduleComponentTextView = view.findViewById(R.id.meetingReservationScheduleComponentTextView);
            scheduleComponentTextView.setText(viewModel.getScheduleComponentOption().getScheduleComponentLabel());
            DefaultTheme.textView(scheduleComponentTextView, theme,
                    viewModel.getScheduleComponentOption().getTextViewThemeString());

            DefaultTheme.roundedButtonWithBorder(theme,
                    view,
                    viewModel.getScheduleComponentOption().getComponentBackgroundTintThemeString(),
                    viewModel.getScheduleComponentOption().getComponentBackgroundStrokeThemeString());

            // Runs after the themed text and background are applied, so per-option styling can
            // override them.
            viewModel.getScheduleComponentOption().applyAdditionalStyling(scheduleComponentTextView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Untappable options ignore taps completely, and their own listener is not
                    // called.
                    if (viewModel.getScheduleComponentOption().isTapable()) {
                        for (int i = 0; i < scheduleComponentOptions.size(); i++) {
                            // Each option returns its unselected form, which may be a new object,
                            // so the list element is replaced rather than edited.
                            scheduleComponentOptions.set(i, scheduleComponentOptions.get(i).changeSelectedToUnselected());
                        }
                        // The selected copy is made from the option captured at bind time, not
                        // from the unselected version written by the loop above, and it is stored
                        // at the holder's current adapter position.
                        scheduleComponentOptions.set(getAdapterPosition(),
                                viewModel.getScheduleComponentOption().changeUnselectedToSelected());
                        meetingReservationScheduleComponentRecyclerView.getAdapter().notifyDataSetChanged();

                        // The option's listener runs only after the strip has been refreshed, and
                        // it receives the row view.
                        View.OnClickListener onClickListener = viewModel.getScheduleComponentOption().getOnClickListener();
                        if (onClickListener != null) {
                            onClickListener.onClick(itemView);
                        }
                    }
                }
            });
        }
    }
}
