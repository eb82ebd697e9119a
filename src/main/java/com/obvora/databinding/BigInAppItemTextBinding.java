/*
 * Binds a text item layout whose ConstraintLayout root holds one required text view. inflate
 * creates the tree and hands it to bind, which throws with the view's resource name if the view is
 * missing. mainLayout and getRoot both return the root object.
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

public final class BigInAppItemTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final ConstraintLayout mainLayout;

  private BigInAppItemTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemText,
      @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.itemText = itemText;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigInAppItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BigInAppItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens afterwards, so bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.big_in_app_item_text, parent, false);
    // A true flag assumes parent is non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppItemTextBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Breaking out of this block skips construction and goes straight to the error path.
    missingId: {
      id = R.id.item_text;
      TextView itemText = rootView.findViewById(id);
      if (itemText == null) {
        break missingId;
      }

      // Not found by id: the root is reused as this view, so its type must be ConstraintLayout or
      // the cast throws.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new BigInAppItemTextBinding((ConstraintLayout) rootView, itemText, mainLayout);
    }
    // item_text is the only id that can reach this point, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
