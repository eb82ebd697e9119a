/*
 * Gives typed access to the card_item_heading layout, a RelativeLayout root holding the heading
 * TextView. Each inflate overload ends in bind, which checks that the text view exists before
 * building the holder, so every field is non-null once construction succeeds.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvora.R;

public final class CardItemHeadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemTextHeading;

  @NonNull
  public final RelativeLayout mainLayout;

  private CardItemHeadingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemTextHeading, @NonNull RelativeLayout mainLayout) {
    this.rootView = rootView;
    this.itemTextHeading = itemTextHeading;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemHeadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemHeadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the layout's own root rather than parent, which bind
    // needs as its root; addView then does the attaching, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.card_item_heading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemHeadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_text_heading;
      TextView itemTextHeading = rootView.findViewById(id);
      if (itemTextHeading == null) {
        break missingId;
      }

      RelativeLayout mainLayout = (RelativeLayout) rootView;

      return new CardItemHeadingBinding((RelativeLayout) rootView, itemTextHeading, mainLayout);
    }
    // For example, a layout lacking item_text_heading yields a message ending in
    // ":id/item_text_heading", the full name that getResourceName builds from id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
