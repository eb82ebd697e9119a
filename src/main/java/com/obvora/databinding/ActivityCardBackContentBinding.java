/*
 * Holds the views of a card's back content layout: a scroll view, three buttons and a background
 * container under a ConstraintLayout root. inflate builds the tree from the layout resource, and
 * bind resolves the views by id in the order declared, throwing on the first id that yields no
 * view. mainLayout is not looked up; it is the root itself, so it and getRoot_2 return the same
 * object.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvora.R;

public final class ActivityCardBackContentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView backCardScrollView;

  @NonNull
  public final Button buttonLeft;

  @NonNull
  public final Button buttonMid;

  @NonNull
  public final Button buttonRight;

  @NonNull
  public final LinearLayout mainBackground;

  @NonNull
  public final ConstraintLayout mainLayout;

  private ActivityCardBackContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView backCardScrollView, @NonNull Button buttonLeft,
      @NonNull Button buttonMid, @NonNull Button buttonRight,
      @NonNull LinearLayout mainBackground, @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.backCardScrollView = backCardScrollView;
    this.buttonLeft = buttonLeft;
    this.buttonMid = buttonMid;
    this.buttonRight = buttonRight;
    this.mainBackground = mainBackground;
    this.mainLayout = mainLayout;
  }

  @NonNull
  public View getRoot() {
    // Same object as getRoot_2, returned as View.
    return getRoot_2();
  }

  @NonNull
  public ConstraintLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static ActivityCardBackContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardBackContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_card_back_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardBackContentBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run from the scroll view through the three buttons to the background. The first
      // that returns null ends the block, so later ids are never checked.
      id = R.id.back_card_scroll_view;
      ScrollView backCardScrollView = (ScrollView) rootView.findViewById(id);
      if (backCardScrollView == null) {
        break missingId;
      }

      id = R.id.button_left;
      Button buttonLeft = (Button) rootView.findViewById(id);
      if (buttonLeft == null) {
        break missingId;
      }

      id = R.id.button_mid;
      Button buttonMid = (Button) rootView.findViewById(id);
      if (buttonMid == null) {
        break missingId;
      }

      id = R.id.button_right;
      Button buttonRight = (Button) rootView.findViewById(id);
      if (buttonRight == null) {
        break missingId;
      }

      id = R.id.main_background;
      LinearLayout mainBackground = (LinearLayout) rootView.findViewById(id);
      if (mainBackground == null) {
        break missingId;
      }

      // Taken from the root by cast, so it has no id check. A root that is not a ConstraintLayout
      // fails here with a ClassCastException.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new ActivityCardBackContentBinding((ConstraintLayout) rootView, backCardScrollView,
          buttonLeft, buttonMid, buttonRight, mainBackground, mainLayout);
    }
    // id holds whichever lookup broke out, so a missing middle button, for example, yields a
    // message naming the button_mid entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
