/*
 * Binds the campaign response screen: a CoordinatorLayout root holding an app bar with a toolbar,
 * back button and title, plus the included content layout bound through
 * ActivityCampaignResponseContentBinding. inflate creates the tree without attaching it, attaches
 * it only on request and passes it to bind. bind resolves the included content first and then each
 * toolbar view by id, stopping at the first absent one. The resulting object holds only non-null
 * views, and the nested binding exposes the list, progress bar and refresh container of the same
 * screen.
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
import com.obvora.internal.util.view.PulsateRippleImageView;

public final class ActivityCampaignResponseFragmentBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ActivityCampaignResponseContentBinding activityCampaignResponseContent;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final PulsateRippleImageView toolbarBackButton;

  @NonNull
  public final ConstraintLayout toolbarConstraint;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityCampaignResponseFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActivityCampaignResponseContentBinding activityCampaignResponseContent,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Toolbar toolbar, @NonNull PulsateRippleImageView toolbarBackButton,
      @NonNull ConstraintLayout toolbarConstraint, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.activityCampaignResponseContent = activityCampaignResponseContent;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
    this.toolbarBackButton = toolbarBackButton;
    this.toolbarConstraint = toolbarConstraint;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public View getRoot() {
    // Both root getters return the same CoordinatorLayout; this one exposes it as a plain View.
    return getRoot_2();
  }

  @NonNull
  public CoordinatorLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static ActivityCampaignResponseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCampaignResponseFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root parent-specific layout
    // parameters. The optional addView then attaches it, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_campaign_response_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCampaignResponseFragmentBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // The content is resolved first, so a layout missing it is reported under this id even if
      // toolbar views are missing too.
      id = R.id.activity_campaign_response_content;
      View activityCampaignResponseContent = rootView.findViewById(id);
      if (activityCampaignResponseContent == null) {
        break missingId;
      }
      // The found view, not the root, is handed to the content binding. Its bind casts that view
      // to ConstraintLayout and searches only inside it.
      ActivityCampaignResponseContentBinding binding_activityCampaignResponseContent = ActivityCampaignResponseContentBinding.bind(activityCampaignResponseContent);

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      // coordinatorLayout and the private root are the same object. It comes from a cast, not a
      // lookup, so it has no null check.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_back_button;
      // If the layout declares a view of another type under this id, the cast throws a
      // ClassCastException, which the null check does not catch.
      PulsateRippleImageView toolbarBackButton = (PulsateRippleImageView) rootView.findViewById(id);
      if (toolbarBackButton == null) {
        break missingId;
      }

      id = R.id.toolbar_constraint;
      ConstraintLayout toolbarConstraint = (ConstraintLayout) rootView.findViewById(id);
      if (toolbarConstraint == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = (TextView) rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActivityCampaignResponseFragmentBinding((CoordinatorLayout) rootView,
          binding_activityCampaignResponseContent, appBarLayout, coordinatorLayout, toolbar,
          toolbarBackButton, toolbarConstraint, toolbarTitle);
    }
    // Only a break from the labelled block reaches here, with id holding the failing lookup. The
    // exception is a NullPointerException carrying the resource name, so a layout without the
    // title fails with the toolbar_title entry in its message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
