/*
 * Binds a white in-app message layout made of a scrollable content area, an admin header
 * container, a close image and a row of three buttons inside a card, all under a ConstraintLayout
 * root. inflate creates the tree from the layout resource and passes it to bind. bind looks up
 * each child by id in a fixed order and throws with the resource name of the first one missing.
 * contentParent and buttonParent are children found by id, while mainLayout is the root itself,
 * the same object getRoot returns.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obvora.R;

public final class BigInAppMessageWhiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonInappLeft;

  @NonNull
  public final Button buttonInappMid;

  @NonNull
  public final Button buttonInappRight;

  @NonNull
  public final ConstraintLayout buttonParent;

  @NonNull
  public final CardView cardView;

  /**
   * Container expected to receive header content at run time; only the container itself is checked
   * for here.
   */
  @NonNull
  public final LinearLayout contentAdminHeader;

  /**
   * Layout inside the scroll view area for message content; its children are not bound here.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ConstraintLayout contentParent;

  @NonNull
  public final ScrollView contentScrollview;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final Space rightCardSpace;

  /**
   * Private, so holders are only built by bind once all twelve child references are known to
   * exist.
   */
  private BigInAppMessageWhiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonInappLeft, @NonNull Button buttonInappMid,
      @NonNull Button buttonInappRight, @NonNull ConstraintLayout buttonParent,
      @NonNull CardView cardView, @NonNull LinearLayout contentAdminHeader,
      @NonNull LinearLayout contentLayout, @NonNull ConstraintLayout contentParent,
      @NonNull ScrollView contentScrollview, @NonNull ImageView imageClose,
      @NonNull ConstraintLayout mainLayout, @NonNull Space rightCardSpace) {
    this.rootView = rootView;
    this.buttonInappLeft = buttonInappLeft;
    this.buttonInappMid = buttonInappMid;
    this.buttonInappRight = buttonInappRight;
    this.buttonParent = buttonParent;
    this.cardView = cardView;
    this.contentAdminHeader = contentAdminHeader;
    this.contentLayout = contentLayout;
    this.contentParent = contentParent;
    this.contentScrollview = contentScrollview;
    this.imageClose = imageClose;
    this.mainLayout = mainLayout;
    this.rightCardSpace = rightCardSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigInAppMessageWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates without a parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BigInAppMessageWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is this layout's root; with a parent, only its layout
    // params apply.
    View root = inflater.inflate(R.layout.big_in_app_message_white, parent, false);
    // Calling with true and a null parent would throw on addView, so a parent must accompany
    // attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppMessageWhiteBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any null lookup breaks out here and skips the constructor; reaching the end returns the
    // holder.
    missingId: {
      // The three buttons are checked first, so a layout missing both a button and the card
      // reports the button.
      id = R.id.button_inapp_left;
      Button buttonInappLeft = rootView.findViewById(id);
      if (buttonInappLeft == null) {
        break missingId;
      }

      id = R.id.button_inapp_mid;
      Button buttonInappMid = rootView.findViewById(id);
      if (buttonInappMid == null) {
        break missingId;
      }

      id = R.id.button_inapp_right;
      Button buttonInappRight = rootView.findViewById(id);
      if (buttonInappRight == null) {
        break missingId;
      }

      id = R.id.button_parent;
      ConstraintLayout buttonParent = rootView.findViewById(id);
      if (buttonParent == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.content_admin_header;
      LinearLayout contentAdminHeader = rootView.findViewById(id);
      if (contentAdminHeader == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_parent;
      ConstraintLayout contentParent = rootView.findViewById(id);
      if (contentParent == null) {
        break missingId;
      }

      id = R.id.content_scrollview;
      ScrollView contentScrollview = rootView.findViewById(id);
      if (contentScrollview == null) {
        break missingId;
      }

      id = R.id.image_close;
      ImageView imageClose = rootView.findViewById(id);
      if (imageClose == null) {
        break missingId;
      }

      // The root is taken by cast, not by id; a root of another type throws ClassCastException
      // before right_card_space is searched.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.right_card_space;
      Space rightCardSpace = rootView.findViewById(id);
      if (rightCardSpace == null) {
        break missingId;
      }

      return new BigInAppMessageWhiteBinding((ConstraintLayout) rootView, buttonInappLeft,
          buttonInappMid, buttonInappRight, buttonParent, cardView, contentAdminHeader,
          contentLayout, contentParent, contentScrollview, imageClose, mainLayout, rightCardSpace);
    }
    // Only the first missing id is named; for example, if content_scrollview is absent,
    // image_close and right_card_space are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
