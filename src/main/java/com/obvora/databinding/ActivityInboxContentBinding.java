/*
 * Gives typed access to the views of the activity_inbox_content layout. Either inflate overload
 * creates the layout and passes its root to bind. bind finds every required view by ID and builds
 * an ActivityInboxEmptyBinding for the nested empty-state view. Only then does it construct the
 * holder, whose fields are all final. ActivityInboxFragmentBinding.bind calls this bind for its
 * included content view, so a failure here also fails that binding.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvora.R;

public final class ActivityInboxContentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ActivityInboxEmptyBinding activityInboxEmpty;

  @NonNull
  public final ImageView aicImageArrowUp;

  @NonNull
  public final RelativeLayout aicLayout;

  @NonNull
  public final CardView aicNewCardView;

  @NonNull
  public final ProgressBar aicProgressBar;

  @NonNull
  public final RecyclerView aicRecyclerView;

  @NonNull
  public final SwipeRefreshLayout aicSwipeRefreshLayout;

  @NonNull
  public final TextView aicTextNewCards;

  private ActivityInboxContentBinding(@NonNull RelativeLayout rootView,
      @NonNull ActivityInboxEmptyBinding activityInboxEmpty,
      @NonNull ImageView aicImageArrowUp, @NonNull RelativeLayout aicLayout,
      @NonNull CardView aicNewCardView, @NonNull ProgressBar aicProgressBar,
      @NonNull RecyclerView aicRecyclerView, @NonNull SwipeRefreshLayout aicSwipeRefreshLayout,
      @NonNull TextView aicTextNewCards) {
    this.rootView = rootView;
    this.activityInboxEmpty = activityInboxEmpty;
    this.aicImageArrowUp = aicImageArrowUp;
    this.aicLayout = aicLayout;
    this.aicNewCardView = aicNewCardView;
    this.aicProgressBar = aicProgressBar;
    this.aicRecyclerView = aicRecyclerView;
    this.aicSwipeRefreshLayout = aicSwipeRefreshLayout;
    this.aicTextNewCards = aicTextNewCards;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInboxContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInboxContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true the inflater would return the parent instead of
    // the layout's root, and bind would then search and cast the wrong view. The parent is still
    // passed so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.activity_inbox_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInboxContentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out with id still holding the ID just tried, so the message names
    // the first missing view and later ones are never checked. For example, with aic_progressBar
    // absent, the nested binding, arrow image and card view succeed, and the error names
    // aic_progressBar.
    missingId: {
      id = R.id.activity_inbox_empty;
      View activityInboxEmpty = rootView.findViewById(id);
      if (activityInboxEmpty == null) {
        break missingId;
      }
      // A missing child inside the empty-state view throws from the nested bind, naming that
      // child, before any later lookups here run.
      ActivityInboxEmptyBinding binding_activityInboxEmpty = ActivityInboxEmptyBinding.bind(activityInboxEmpty);

      id = R.id.aic_image_arrow_up;
      ImageView aicImageArrowUp = rootView.findViewById(id);
      if (aicImageArrowUp == null) {
        break missingId;
      }

      // No lookup here: the root is this layout itself, and a root that is not a RelativeLayout
      // fails with ClassCastException instead of the missing-view message.
      RelativeLayout aicLayout = (RelativeLayout) rootView;

      id = R.id.aic_new_card_view;
      CardView aicNewCardView = rootView.findViewById(id);
      if (aicNewCardView == null) {
        break missingId;
      }

      id = R.id.aic_progressBar;
      ProgressBar aicProgressBar = rootView.findViewById(id);
      if (aicProgressBar == null) {
        break missingId;
      }

      id = R.id.aic_recycler_view;
      RecyclerView aicRecyclerView = rootView.findViewById(id);
      if (aicRecyclerView == null) {
        break missingId;
      }

      id = R.id.aic_swipe_refresh_layout;
      SwipeRefreshLayout aicSwipeRefreshLayout = rootView.findViewById(id);
      if (aicSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.aic_text_new_cards;
      TextView aicTextNewCards = rootView.findViewById(id);
      if (aicTextNewCards == null) {
        break missingId;
      }

      return new ActivityInboxContentBinding((RelativeLayout) rootView, binding_activityInboxEmpty,
          aicImageArrowUp, aicLayout, aicNewCardView, aicProgressBar, aicRecyclerView,
          aicSwipeRefreshLayout, aicTextNewCards);
    }
    // Converts the numeric ID into its readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
