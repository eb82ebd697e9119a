/*
 * Gives typed access to the views of the activity_inbox_fragment layout: a CoordinatorLayout root
 * holding an app bar with a toolbar, a create-thread button and the included inbox content. bind
 * resolves the content view first and binds it through ActivityInboxContentBinding. That binding
 * in turn binds ActivityInboxEmptyBinding, so one call checks three layouts. The toolbar views and
 * button are then found by ID, and the holder is built only after every lookup succeeds.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.obvora.R;
import com.obvora.internal.util.view.PulsateFloatingActionButton;
import com.obvora.internal.util.view.PulsateRippleImageView;

public final class ActivityInboxFragmentBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ActivityInboxContentBinding activityInboxContent;

  @NonNull
  public final AppBarLayout aifAppBarLayout;

  @NonNull
  public final CoordinatorLayout aifCoordinatorLayout;

  @NonNull
  public final PulsateFloatingActionButton aifCreateThreadButton;

  @NonNull
  public final Toolbar aifToolbar;

  @NonNull
  public final PulsateRippleImageView aifToolbarBackButton;

  @NonNull
  public final ConstraintLayout aifToolbarConstraint;

  @NonNull
  public final PulsateRippleImageView aifToolbarRightButton;

  @NonNull
  public final TextView aifToolbarTitle;

  private ActivityInboxFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActivityInboxContentBinding activityInboxContent,
      @NonNull AppBarLayout aifAppBarLayout, @NonNull CoordinatorLayout aifCoordinatorLayout,
      @NonNull PulsateFloatingActionButton aifCreateThreadButton, @NonNull Toolbar aifToolbar,
      @NonNull PulsateRippleImageView aifToolbarBackButton,
      @NonNull ConstraintLayout aifToolbarConstraint,
      @NonNull PulsateRippleImageView aifToolbarRightButton, @NonNull TextView aifToolbarTitle) {
    this.rootView = rootView;
    this.activityInboxContent = activityInboxContent;
    this.aifAppBarLayout = aifAppBarLayout;
    this.aifCoordinatorLayout = aifCoordinatorLayout;
    this.aifCreateThreadButton = aifCreateThreadButton;
    this.aifToolbar = aifToolbar;
    this.aifToolbarBackButton = aifToolbarBackButton;
    this.aifToolbarConstraint = aifToolbarConstraint;
    this.aifToolbarRightButton = aifToolbarRightButton;
    this.aifToolbarTitle = aifToolbarTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInboxFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and without parent-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInboxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because true would make inflate return the parent, which bind would
    // then cast to CoordinatorLayout and search. The parent only supplies layout params, and
    // addView does the attaching.
    View root = inflater.inflate(R.layout.activity_inbox_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInboxFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // id keeps the last ID tried, and each null breaks out so the error names the first missing
    // view. A missing view inside the nested content or empty-state layouts, such as
    // aic_recycler_view, is reported by those classes' own bind, before the app bar here is
    // checked.
    missingId: {
      id = R.id.activity_inbox_content;
      View activityInboxContent = rootView.findViewById(id);
      if (activityInboxContent == null) {
        break missingId;
      }
      // Runs before the app bar lookup, so a broken nested layout is reported even when later
      // views are also missing.
      ActivityInboxContentBinding binding_activityInboxContent = ActivityInboxContentBinding.bind(activityInboxContent);

      id = R.id.aif_app_bar_layout;
      AppBarLayout aifAppBarLayout = rootView.findViewById(id);
      if (aifAppBarLayout == null) {
        break missingId;
      }

      // Not looked up: the root is the coordinator itself, and a root of another type fails with
      // ClassCastException.
      CoordinatorLayout aifCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.aif_create_thread_button;
      // Assigning to the PulsateFloatingActionButton type casts the found view, so a view of
      // another class under this ID throws ClassCastException.
      PulsateFloatingActionButton aifCreateThreadButton = rootView.findViewById(id);
      if (aifCreateThreadButton == null) {
        break missingId;
      }

      id = R.id.aif_toolbar;
      Toolbar aifToolbar = rootView.findViewById(id);
      if (aifToolbar == null) {
        break missingId;
      }

      id = R.id.aif_toolbar_back_button;
      PulsateRippleImageView aifToolbarBackButton = rootView.findViewById(id);
      if (aifToolbarBackButton == null) {
        break missingId;
      }

      id = R.id.aif_toolbar_constraint;
      ConstraintLayout aifToolbarConstraint = rootView.findViewById(id);
      if (aifToolbarConstraint == null) {
        break missingId;
      }

      id = R.id.aif_toolbar_right_button;
      PulsateRippleImageView aifToolbarRightButton = rootView.findViewById(id);
      if (aifToolbarRightButton == null) {
        break missingId;
      }

      id = R.id.aif_toolbar_title;
      TextView aifToolbarTitle = rootView.findViewById(id);
      if (aifToolbarTitle == null) {
        break missingId;
      }

      return new ActivityInboxFragmentBinding((CoordinatorLayout) rootView,
          binding_activityInboxContent, aifAppBarLayout, aifCoordinatorLayout,
          aifCreateThreadButton, aifToolbar, aifToolbarBackButton, aifToolbarConstraint,
          aifToolbarRightButton, aifToolbarTitle);
    }
    // Converts the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
