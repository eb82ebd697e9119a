/*
 * Holds typed references to the card_item_divider layout: a RelativeLayout root and its divider
 * ImageView. Both inflate overloads inflate the layout and hand the root to bind, which looks the
 * image up by ID and throws if it is absent.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvora.R;

public final class CardItemDividerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemImageDivider;

  @NonNull
  public final RelativeLayout mainLayout;

  private CardItemDividerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemImageDivider, @NonNull RelativeLayout mainLayout) {
    this.rootView = rootView;
    this.itemImageDivider = itemImageDivider;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params, while attaching is done separately
    // below, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.card_item_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemDividerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the ID that was searched, and
    // the error message below reports that ID.
    missingId: {
      id = R.id.item_image_divider;
      ImageView itemImageDivider = rootView.findViewById(id);
      if (itemImageDivider == null) {
        break missingId;
      }

      // mainLayout is the root itself, so a root that is not a RelativeLayout fails here with
      // ClassCastException.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      return new CardItemDividerBinding((RelativeLayout) rootView, itemImageDivider, mainLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
