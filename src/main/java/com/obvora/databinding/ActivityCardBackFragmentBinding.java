/*
 * Binds the back side of a card screen. Its CoordinatorLayout root holds a toolbar area with back
 * and reply controls, an avatar image and text, and a personal message text. It also includes the
 * back content layout, bound through ActivityCardBackContentBinding. inflate creates and
 * optionally attaches the tree, and bind resolves the included content first and then the
 * remaining views in a fixed order, stopping at the first id that finds nothing. The nested
 * binding supplies the scroll view and three buttons of the same screen; parentLayout is the root
 * itself.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.obvora.R;
import com.obvora.internal.util.view.PulsateRippleImageView;

public final class ActivityCardBackFragmentBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ActivityCardBackContentBinding activityCardBackContent;

  @NonNull
  public final ImageView imageAdminAvatar;

  @NonNull
  public final PulsateRippleImageView menuBackArrow;

  @NonNull
  public final PulsateRippleImageView menuImageReply;

  @NonNull
  public final CoordinatorLayout parentLayout;

  @NonNull
  public final TextView textAdminAvatar;

  @NonNull
  public final TextView textPersonalMessage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout topActionBar;

  private ActivityCardBackFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActivityCardBackContentBinding activityCardBackContent,
      @NonNull ImageView imageAdminAvatar, @NonNull PulsateRippleImageView menuBackArrow,
      @NonNull PulsateRippleImageView menuImageReply, @NonNull CoordinatorLayout parentLayout,
      @NonNull TextView textAdminAvatar, @NonNull TextView textPersonalMessage,
      @NonNull Toolbar toolbar, @NonNull ConstraintLayout topActionBar) {
    this.rootView = rootView;
    this.activityCardBackContent = activityCardBackContent;
    this.imageAdminAvatar = imageAdminAvatar;
    this.menuBackArrow = menuBackArrow;
    this.menuImageReply = menuImageReply;
    this.parentLayout = parentLayout;
    this.textAdminAvatar = textAdminAvatar;
    this.textPersonalMessage = textPersonalMessage;
    this.toolbar = toolbar;
    this.topActionBar = topActionBar;
  }

  @NonNull
  public View getRoot() {
    // Returns the CoordinatorLayout root typed as View; getRoot_2 returns the same object with its
    // concrete type.
    return getRoot_2();
  }

  @NonNull
  public CoordinatorLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static ActivityCardBackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardBackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for its layout parameters but not attached; attaching needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_card_back_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardBackFragmentBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.activity_card_back_content;
      // findViewById checks the root itself and all its descendants, so this finds the included
      // content wherever it sits in the tree.
      View activityCardBackContent = rootView.findViewById(id);
      if (activityCardBackContent == null) {
        break missingId;
      }
      // Failures inside the content layout surface from this nested bind. They name a child id of
      // that layout rather than one of the ids looked up here.
      ActivityCardBackContentBinding binding_activityCardBackContent = ActivityCardBackContentBinding.bind(activityCardBackContent);

      id = R.id.image_admin_avatar;
      ImageView imageAdminAvatar = (ImageView) rootView.findViewById(id);
      if (imageAdminAvatar == null) {
        break missingId;
      }

      id = R.id.menu_back_arrow;
      // The back arrow and reply button share the PulsateRippleImageView type. A view of another
      // type under either id fails the cast instead of the null check.
      PulsateRippleImageView menuBackArrow = (PulsateRippleImageView) rootView.findViewById(id);
      if (menuBackArrow == null) {
        break missingId;
      }

      id = R.id.menu_image_reply;
      PulsateRippleImageView menuImageReply = (PulsateRippleImageView) rootView.findViewById(id);
      if (menuImageReply == null) {
        break missingId;
      }

      // parentLayout and the root are one object obtained by cast, so it is never reported
      // missing.
      CoordinatorLayout parentLayout = (CoordinatorLayout) rootView;

      id = R.id.text_admin_avatar;
      TextView textAdminAvatar = (TextView) rootView.findViewById(id);
      if (textAdminAvatar == null) {
        break missingId;
      }

      id = R.id.text_personal_message;
      TextView textPersonalMessage = (TextView) rootView.findViewById(id);
      if (textPersonalMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_action_bar;
      ConstraintLayout topActionBar = (ConstraintLayout) rootView.findViewById(id);
      if (topActionBar == null) {
        break missingId;
      }

      return new ActivityCardBackFragmentBinding((CoordinatorLayout) rootView,
          binding_activityCardBackContent, imageAdminAvatar, menuBackArrow, menuImageReply,
          parentLayout, textAdminAvatar, textPersonalMessage, toolbar, topActionBar);
    }
    // Reached only through a break. getResourceName returns a package:type/entry string, so a
    // missing top bar is reported with the top_action_bar entry in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
