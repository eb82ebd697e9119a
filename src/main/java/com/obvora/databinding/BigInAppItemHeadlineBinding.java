/*
 * Binds a headline item layout, a ConstraintLayout root with one required text view. inflate
 * builds the tree and passes it to bind, which throws with the resource name if that view is
 * missing. mainLayout is the root itself, so getRoot and mainLayout are the same object.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obvora.R;

public final class BigInAppItemHeadlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemTextHeader;

  @NonNull
  public final ConstraintLayout mainLayout;

  private BigInAppItemHeadlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemTextHeader, @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.itemTextHeader = itemTextHeader;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigInAppItemHeadlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BigInAppItemHeadlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is this layout's root; any parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.big_in_app_item_headline, parent, false);
    // Needs a non-null parent when true, since the view is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppItemHeadlineBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A missing item_text_header breaks out of this block to the throw below; otherwise the method
    // returns inside it.
    missingId: {
      id = R.id.item_text_header;
      TextView itemTextHeader = rootView.findViewById(id);
      if (itemTextHeader == null) {
        break missingId;
      }

      // The root doubles as this view; a non-ConstraintLayout root fails this cast with
      // ClassCastException.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new BigInAppItemHeadlineBinding((ConstraintLayout) rootView, itemTextHeader,
          mainLayout);
    }
    // id can only be item_text_header here, since that is the one lookup that can break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
