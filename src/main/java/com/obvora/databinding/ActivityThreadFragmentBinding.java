/*
 * Wraps the inflated thread screen layout in a holder whose public final fields give typed access
 * to its app bar, toolbar, title, back button, spinner, text field and nested content holder. Both
 * inflate methods build the view tree from the layout resource and pass it to bind. Callers that
 * already have the tree can call bind directly. bind looks up each required child by id in a fixed
 * order and throws with the resource name of the first one it cannot find. The root must be a
 * CoordinatorLayout, and getRoot and atfCoordinatorLayout return that same object.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.obvora.R;
import com.obvora.internal.util.view.NoSelectionSpinner;
import com.obvora.internal.util.view.PulsateRippleImageView;

public final class ActivityThreadFragmentBinding implements ViewBinding {
  /**
   * Root of the whole tree, kept private and exposed only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holder for the nested content section, built by that holder's own bind from the child found
   * under activity_thread_content.
   */
  @NonNull
  public final ActivityThreadContentBinding activityThreadContent;

  @NonNull
  public final AppBarLayout atfAppBarLayout;

  @NonNull
  public final CoordinatorLayout atfCoordinatorLayout;

  @NonNull
  public final ConstraintLayout atfFirstToolbarConstraint;

  @NonNull
  public final ConstraintLayout atfSecondToolbarConstraint;

  @NonNull
  public final ConstraintLayout atfThirdToolbarConstraint;

  @NonNull
  public final Toolbar atfToolbar;

  @NonNull
  public final PulsateRippleImageView atfToolbarBackButton;

  @NonNull
  public final TextView atfToolbarTitle;

  @NonNull
  public final NoSelectionSpinner categorySpinner;

  @NonNull
  public final EditText otherTxt;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the constructor
   * itself checks nothing and just stores the references.
   */
  private ActivityThreadFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActivityThreadContentBinding activityThreadContent,
      @NonNull AppBarLayout atfAppBarLayout, @NonNull CoordinatorLayout atfCoordinatorLayout,
      @NonNull ConstraintLayout atfFirstToolbarConstraint,
      @NonNull ConstraintLayout atfSecondToolbarConstraint,
      @NonNull ConstraintLayout atfThirdToolbarConstraint, @NonNull Toolbar atfToolbar,
      @NonNull PulsateRippleImageView atfToolbarBackButton, @NonNull TextView atfToolbarTitle,
      @NonNull NoSelectionSpinner categorySpinner, @NonNull EditText otherTxt) {
    this.rootView = rootView;
    this.activityThreadContent = activityThreadContent;
    this.atfAppBarLayout = atfAppBarLayout;
    this.atfCoordinatorLayout = atfCoordinatorLayout;
    this.atfFirstToolbarConstraint = atfFirstToolbarConstraint;
    this.atfSecondToolbarConstraint = atfSecondToolbarConstraint;
    this.atfThirdToolbarConstraint = atfThirdToolbarConstraint;
    this.atfToolbar = atfToolbar;
    this.atfToolbarBackButton = atfToolbarBackButton;
    this.atfToolbarTitle = atfToolbarTitle;
    this.categorySpinner = categorySpinner;
    this.otherTxt = otherTxt;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThreadFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThreadFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when a parent is given: the parent then only supplies
    // layout params, and inflate returns the layout's own root rather than the parent, which is
    // what bind needs.
    View root = inflater.inflate(R.layout.activity_thread_fragment, parent, false);
    // Passing true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // The same lookup path runs whether the tree was just inflated or was supplied by the caller.
    return bind(root);
  }

  @NonNull
  public static ActivityThreadFragmentBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Labeled block: any failed lookup breaks out to the error path after it and skips the
    // constructor; a full pass returns from inside the block.
    missingId: {
      id = R.id.activity_thread_content;
      View activityThreadContent = rootView.findViewById(id);
      if (activityThreadContent == null) {
        break missingId;
      }
      // The nested holder binds against the found child, so its own required views are searched
      // only within that subtree.
      ActivityThreadContentBinding binding_activityThreadContent = ActivityThreadContentBinding.bind(activityThreadContent);

      id = R.id.atf_app_bar_layout;
      AppBarLayout atfAppBarLayout = rootView.findViewById(id);
      if (atfAppBarLayout == null) {
        break missingId;
      }

      // No lookup: the root itself is this view. If the layout's root is another type, this cast
      // throws ClassCastException instead of the missing-view error.
      CoordinatorLayout atfCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.atf_first_toolbar_constraint;
      ConstraintLayout atfFirstToolbarConstraint = rootView.findViewById(id);
      if (atfFirstToolbarConstraint == null) {
        break missingId;
      }

      id = R.id.atf_second_toolbar_constraint;
      ConstraintLayout atfSecondToolbarConstraint = rootView.findViewById(id);
      if (atfSecondToolbarConstraint == null) {
        break missingId;
      }

      id = R.id.atf_third_toolbar_constraint;
      ConstraintLayout atfThirdToolbarConstraint = rootView.findViewById(id);
      if (atfThirdToolbarConstraint == null) {
        break missingId;
      }

      id = R.id.atf_toolbar;
      Toolbar atfToolbar = rootView.findViewById(id);
      if (atfToolbar == null) {
        break missingId;
      }

      id = R.id.atf_toolbar_back_button;
      PulsateRippleImageView atfToolbarBackButton = rootView.findViewById(id);
      if (atfToolbarBackButton == null) {
        break missingId;
      }

      id = R.id.atf_toolbar_title;
      TextView atfToolbarTitle = rootView.findViewById(id);
      if (atfToolbarTitle == null) {
        break missingId;
      }

      id = R.id.categorySpinner;
      NoSelectionSpinner categorySpinner = rootView.findViewById(id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.other_txt;
      EditText otherTxt = rootView.findViewById(id);
      if (otherTxt == null) {
        break missingId;
      }

      return new ActivityThreadFragmentBinding((CoordinatorLayout) rootView,
          binding_activityThreadContent, atfAppBarLayout, atfCoordinatorLayout,
          atfFirstToolbarConstraint, atfSecondToolbarConstraint, atfThirdToolbarConstraint,
          atfToolbar, atfToolbarBackButton, atfToolbarTitle, categorySpinner, otherTxt);
    }
    // Reached only by a break, so id still names the first lookup that failed; for example, if
    // atf_toolbar is absent, the later lookups never run and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
