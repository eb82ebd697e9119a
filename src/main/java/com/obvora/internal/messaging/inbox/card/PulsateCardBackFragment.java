/*
 * Shows the back face of an inbox card as a fragment, building its body at run time from the
 * card's list of back parts. onCreate gets a view model shared through the host activity and,
 * after recreation, puts the card restored from saved JSON back into it. onCreateView inflates the
 * binding and setupViews hides the buttons and header; onStart then observes the selected item,
 * and each delivery runs showSelectedItem, which stores the card and rebuilds the body through
 * createCard and createDynamicView. Call-to-action buttons are wired and slid in only when the
 * fragment's animation ends, or at once when no animation resource can be loaded.
 * onSaveInstanceState writes the card as JSON under the key that onCreate reads back.
 */
package com.obvora.internal.messaging.inbox.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvora.R;
import com.obvora.databinding.ActivityCardBackFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxBackResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrBackResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrTableResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PulsateCardBackFragment extends Fragment {

  /**
   * Set in onCreateView and cleared in onDestroyView; the posted runnables and loadImage check it
   * for null because they can run after the view is gone.
   */
  private ActivityCardBackFragmentBinding mBinding;

  /**
   * Set only by showSelectedItem; createCard, the button builders and onSaveInstanceState all read
   * it, so buttons built before a card arrives have nothing to read.
   */
  private PulsateInboxItemCard mInboxItemCard;

  /**
   * Obtained with the activity as owner, so the selected item and navigation destination are
   * shared with other fragments of the same activity.
   */
  private PulsateInboxViewModel mInboxViewModel;

  /**
   * Kept so onDestroyView can cancel it; its end listener is what triggers createCardButtons.
   */
  private Animation mEnterAnimation;

  /**
   * Cleared in both onDestroyView and onDestroy; the code here never adds anything to it.
   */
  private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

  /**
   * Does nothing when the fragment is detached. Otherwise it empties the container, sorts the
   * parts by position, lets createDynamicView add each one, and appends one trailing margin after
   * the last part; an empty list adds no views at all.
   */
  private void createCard() {
    if (getActivity() != null) {
      LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The LiveData can deliver the card again, for example after onStart observes anew, so old
      // views must be removed or the body would appear twice.
      mBinding.activityCardBackContent.mainBackground.removeAllViews();
      List<PulsateInboxBackResponse> backs = mInboxItemCard.back;
      // The sort works in place on the card's own list, so later passes over mInboxItemCard.back,
      // including the button builders, see parts in position order.
      Collections.sort(backs, new CardPartComparator());
      for (int i = 0; i < backs.size(); i++) {
        PulsateInboxBackResponse back = backs.get(i);
        createDynamicView(inflater, back, back.position);
        if (i == backs.size() - 1) {
          inflater.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
        }
      }
    }
  }

  /**
   * Gathers the attrs of every call_to_action part into one list; exactly one goes to the middle
   * button, exactly two to the side pair, and any other count starts no animation. Posting to the
   * button's queue defers the work until after layout so getHeight returns a measured value.
   */
  private void createCardButtonAnimations() {
    List<PulsateInboxBackResponse> backs = mInboxItemCard.back;
    List<PulsateInboxAttrBackResponse> callToAction = new ArrayList<>();
    for (int i = 0; i < backs.size(); i++) {
      PulsateInboxBackResponse back = backs.get(i);
      if (back.type.equals("call_to_action")) {
        callToAction.addAll(back.attrs);
      }
    }
    if (callToAction.size() == 1) {
      mBinding.activityCardBackContent.buttonMid.post(this::animateMidButtonIn);
    } else if (callToAction.size() == 2) {
      mBinding.activityCardBackContent.buttonLeft.post(this::animateLeftRightButtonsIn);
    }
  }

  /**
   * Uses the same gathering as createCardButtonAnimations, so attrs from several call_to_action
   * parts are joined in list order. With none, all three buttons are GONE; with three or more,
   * none are wired and they stay INVISIBLE as setupViews left them.
   */
  private void createCardButtonClick() {
    List<PulsateInboxBackResponse> backs = mInboxItemCard.back;
    List<PulsateInboxAttrBackResponse> callToAction = new ArrayList<>();
    for (int i = 0; i < backs.size(); i++) {
      PulsateInboxBackResponse back = backs.get(i);
      if (back.type.equals("call_to_action")) {
        callToAction.addAll(back.attrs);
      }
    }
    if (callToAction.size() == 0) {
      mBinding.activityCardBackContent.buttonLeft.setVisibility(View.GONE);
      mBinding.activityCardBackContent.buttonRight.setVisibility(View.GONE);
      mBinding.activityCardBackContent.buttonMid.setVisibility(View.GONE);
    } else if (callToAction.size() == 1) {
      mBinding.activityCardBackContent.buttonMid.setText(callToAction.get(0).label);
      mBinding.activityCardBackContent.buttonMid.setOnClickListener(new PulsateOnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
          List<String> inAppEventsValues = new ArrayList<>();
          // The listener captures the local callToAction list, so the label, destination and
          // events read here are those gathered when the buttons were built.
          List<PulsateInboxInAppEventResponse> inAppEvents = callToAction.get(0).inAppEvents;;
          if (inAppEvents != null) {
            for (int i = 0; i < inAppEvents.size(); i++) {
              inAppEventsValues.add(inAppEvents.get(i).value);
            }
          }
          // The event list is empty when the attr carries no in-app events; the origin is fixed to
          // the back of the card and the two literal arguments are passed unchanged.
          Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateCallToActionActivity.CTAOrigin.BACK_OF_CARD, "", "0", callToAction.get(0).destination, callToAction.get(0).destinationType, inAppEventsValues);
        }
      });;
    } else if (callToAction.size() == 2) {
      // The first gathered attr goes on the left button and the second on the right.
      mBinding.activityCardBackContent.buttonLeft.setText(callToAction.get(0).label);
      mBinding.activityCardBackContent.buttonLeft.setOnClickListener(new PulsateOnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
          List<String> inAppEventsValues = new ArrayList<>();
          List<PulsateInboxInAppEventResponse> inAppEvents = callToAction.get(0).inAppEvents;;
          if (inAppEvents != null) {
            for (int i = 0; i < inAppEvents.size(); i++) {
              inAppEventsValues.add(inAppEvents.get(i).value);
            }
          }
          Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateCallToActionActivity.CTAOrigin.BACK_OF_CARD, "", "0", callToAction.get(0).destination, callToAction.get(0).destinationType, inAppEventsValues);
        }
      });
      mBinding.activityCardBackContent.buttonRight.setText(callToAction.get(1).label);
      mBinding.activityCardBackContent.buttonRight.setOnClickListener(new PulsateOnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
          List<String> inAppEventsValues = new ArrayList<>();
          List<PulsateInboxInAppEventResponse> inAppEvents = callToAction.get(1).inAppEvents;;
          if (inAppEvents != null) {
            for (int i = 0; i < inAppEvents.size(); i++) {
              inAppEventsValues.add(inAppEvents.get(i).value);
            }
          }
          Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateCallToActionActivity.CTAOrigin.BACK_OF_CARD, "", "0", callToAction.get(1).destination, callToAction.get(1).destinationType, inAppEventsValues);
        }
      });
    }
  }

  /**
   * Both steps read mInboxItemCard, so the card must have been delivered before the animation
   * ends.
   */
  private void createCardButtons() {
    createCardButtonClick();
    createCardButtonAnimations();
  }

  /**
   * Every type except divider reads attrs.get(0), so such parts need at least one attr; an unknown
   * type adds nothing. Most types place a margin view before their item, divider places none, and
   * image skips it at position 0 so an image first on the card sits flush at the top.
   */
  private void createDynamicView(LayoutInflater inflater, PulsateInboxBackResponse back, int position) {
    switch (back.type) {
      case "headline": {
        String headline = back.attrs.get(0).text;
        inflater.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
        // The two-argument inflate above returns the container, so items are inflated unattached
        // and added by hand to keep a reference to the item view for findViewById.
        View view = inflater.inflate(R.layout.card_item_headline, mBinding.activityCardBackContent.mainBackground, false);
        mBinding.activityCardBackContent.mainBackground.addView(view);
        TextView textHeader = view.findViewById(R.id.item_text_header);
        textHeader.setGravity(Gravity.START);
        textHeader.setText(headline);
        if (getActivity() != null) {
          textHeader.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
        }
        break;
      }
      case "heading": {
        String heading = back.attrs.get(0).text;
        inflater.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
        View view = inflater.inflate(R.layout.card_item_heading, mBinding.activityCardBackContent.mainBackground, false);
        mBinding.activityCardBackContent.mainBackground.addView(view);
        TextView textHeader = view.findViewById(R.id.item_text_heading);
        textHeader.setGravity(Gravity.START);
        textHeader.setText(heading);
        if (getActivity() != null) {
          textHeader.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
        }
        break;
      }
      case "text": {
        String text = back.attrs.get(0).text;
        inflater.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
        View view = inflater.inflate(R.layout.card_item_text, mBinding.activityCardBackContent.mainBackground, false);
        mBinding.activityCardBackContent.mainBackground.addView(view);
        TextView textItem = view.findViewById(R.id.item_text);
        textItem.setText(text);
        if (getActivity() != null) {
          textItem.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
        }
        break;
      }
      case "divider": {
        inflater.inflate(R.layout.card_item_divider, mBinding.activityCardBackContent.mainBackground);
        break;
      }
      case "image": {
        PulsateInboxAttrBackResponse attr = back.attrs.get(0);
        String url = attr.imageUrl;
        int width = attr.width;
        int height = attr.height;
        if (position != 0) {
          inflater.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
        }
        View view = inflater.inflate(R.layout.card_item_image, mBinding.activityCardBackContent.mainBackground, false);
        mBinding.activityCardBackContent.mainBackground.addView(view);
        ImageView imageView = view.findViewById(R.id.item_image);
        ProgressBar progressBar = view.findViewById(R.id.item_progress);
        // Posted so the container has been measured and getWidth returns its real width when
        // loadImage scales the image.
        mBinding.activityCardBackContent.mainBackground.post(() -> loadImage(width, imageView, height, url, progressBar));
        break;
      }
      case "table": {
        // Each row becomes one TextView added to the table layout, and rows are skipped while the
        // fragment is detached.
        List<PulsateInboxAttrTableResponse> rows = back.attrs.get(0).rows;
        inflater.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
        View view = inflater.inflate(R.layout.card_item_table, mBinding.activityCardBackContent.mainBackground, false);
        mBinding.activityCardBackContent.mainBackground.addView(view);
        LinearLayout linearLayout = view.findViewById(R.id.table_layout);
        for (int i = 0; i < rows.size(); i++) {
          if (getActivity() != null) {
            PulsateInboxAttrTableResponse row = rows.get(i);
            // The colour int from getColor is written into the font tag in its decimal form.
            String label = "<font color='" + ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_table_label_text_color) + "'>" + row.label + "</font>";
            String value = "<font color='" + ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_table_value_text_color) + "'>" + row.value + "</font>";
            TextView tv = new TextView(getActivity());
            // The first row has no top padding and each later row gets 10 raw pixels above it.
            if (i == 0) {
              tv.setPadding(0,0,0,0);
            } else {
              tv.setPadding(0,10,0,0);
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // The non-breaking spaces keep a visible gap between label and value, and the one-line
            // limit with end ellipsis cuts long rows instead of wrapping them.
            tv.setText(Html.fromHtml(label + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + value));
            linearLayout.addView(tv);
          }
        }
        break;
      }
      // Fills the header views of the outer layout rather than adding to the content container,
      // crops the avatar to a circle, and reveals the header that setupViews made invisible.
      case "admin_header_with_message": {
        PulsateInboxAttrBackResponse attr = back.attrs.get(0);
        String adminAvatar = attr.admin.avatarUrl;
        String personalMessage = attr.message;
        Glide.with(Pulsate.mPulsateDaggerComponent.application())
            .load(adminAvatar)
            .apply(RequestOptions.circleCropTransform())
            .into(mBinding.imageAdminAvatar);
        mBinding.textPersonalMessage.setText(personalMessage);
        mBinding.textAdminAvatar.setVisibility(View.VISIBLE);
        break;
      }
    }
  }

  /**
   * Starts the button shifted down by its own height and slides it up over 300 ms. The side
   * buttons become INVISIBLE, so they still hold their layout space.
   */
  private void animateMidButtonIn() {
    if (mBinding != null) {
      mBinding.activityCardBackContent.buttonMid.setTranslationY(mBinding.activityCardBackContent.buttonMid.getHeight());
      mBinding.activityCardBackContent.buttonMid.setVisibility(View.VISIBLE);
      mBinding.activityCardBackContent.buttonMid
          .animate()
          .translationY(0)
          .setDuration(300);
      mBinding.activityCardBackContent.buttonLeft.setVisibility(View.INVISIBLE);
      mBinding.activityCardBackContent.buttonRight.setVisibility(View.INVISIBLE);
    }
  }

  private void animateLeftRightButtonsIn() {
    if (mBinding != null) {
      mBinding.activityCardBackContent.buttonLeft.setTranslationY(mBinding.activityCardBackContent.buttonLeft.getHeight());
      mBinding.activityCardBackContent.buttonLeft.setVisibility(View.VISIBLE);
      // Both side buttons start offset by the left button's height, and both slide up over the
      // same 300 ms.
      mBinding.activityCardBackContent.buttonRight.setTranslationY(mBinding.activityCardBackContent.buttonLeft.getHeight());
      mBinding.activityCardBackContent.buttonRight.setVisibility(View.VISIBLE);
      mBinding.activityCardBackContent.buttonRight
          .animate()
          .translationY(0)
          .setDuration(300);
      mBinding.activityCardBackContent.buttonLeft
          .animate()
          .translationY(0)
          .setDuration(300);
      // The middle button is GONE here, whereas animateMidButtonIn only makes the side buttons
      // INVISIBLE.
      mBinding.activityCardBackContent.buttonMid.setVisibility(View.GONE);
    }
  }

  private void loadImage(int width, ImageView imageView, int height, String url, ProgressBar progressBar) {
    if (mBinding == null) {
      return;
    }
    // Scale the image height to the container width, keeping the aspect ratio.
    float scale = (float) mBinding.activityCardBackContent.mainBackground.getWidth() / (float) width;
    int newHeight = (int) (height * scale);
    // The minimum height makes the view take the scaled height while the progress bar is still
    // showing.
    imageView.setMinimumHeight(newHeight);
    // Loading through the application context ties the request to the application lifecycle rather
    // than to this fragment's.
    RequestBuilder<Drawable> load = Glide.with(Pulsate.mPulsateDaggerComponent.application())
        .load(url)
        .apply(RequestOptions.centerCropTransform())
        .apply(RequestOptions.overrideOf(mBinding.activityCardBackContent.mainBackground.getWidth(), newHeight));
    load.listener(new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide go on to update the target itself. The progress bar is hidden
        // on failure as well as when a resource arrives.
        progressBar.setVisibility(View.GONE);
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        return false;
      }
    });
    load.into(imageView);
  }

  /**
   * A null item is ignored; any item that is not a card fails the cast. The reply icon is only
   * ever made visible here, so a card without replies keeps the INVISIBLE state from setupViews.
   */
  private void showSelectedItem(PulsateInboxItem inboxItem) {
    if (inboxItem == null) {
      return;
    }
    mInboxItemCard = (PulsateInboxItemCard) inboxItem;
    if (mInboxItemCard.allowReply) {
      mBinding.menuImageReply.setVisibility(View.VISIBLE);
    }
    // Uses the card's campaign id to dismiss its notification each time the card is shown.
    Pulsate.mPulsateDaggerComponent.inboxManager().hideNotification(mInboxItemCard.campaignGuid);
    createCard();
  }

  /**
   * Sets the starting state before any card arrives: header, reply icon and all three buttons
   * INVISIBLE, then tints the two toolbar icons when attached.
   */
  private void setupViews() {
    mBinding.textAdminAvatar.setVisibility(View.INVISIBLE);
    mBinding.menuBackArrow.setOnClickListener(new PulsateOnSingleClickListener() {
      @Override
      public void onSingleClick(View view) {
        if (getActivity() != null) {
          getActivity().onBackPressed();
        }
      }
    });
    mBinding.menuImageReply.setVisibility(View.INVISIBLE);
    mBinding.menuImageReply.setOnClickListener(new PulsateOnSingleClickListener() {
      @Override
      public void onSingleClick(View view) {
        // Reply only records a navigation action id on the shared view model; it does not navigate
        // itself.
        mInboxViewModel.setNavigationDestination(R.id.action_pulsateCardBackFragment_to_pulsateCardThreadFragment);
      }
    });
    mBinding.activityCardBackContent.buttonLeft.setVisibility(View.INVISIBLE);
    mBinding.activityCardBackContent.buttonRight.setVisibility(View.INVISIBLE);
    mBinding.activityCardBackContent.buttonMid.setVisibility(View.INVISIBLE);
    if (getActivity() != null) {
      // SRC_ATOP paints the colour over the drawable's opaque pixels, so the icon keeps its shape.
      PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
      int replyIconColor = ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_reply_icon_color);
      mBinding.menuImageReply.getDrawable().setColorFilter(replyIconColor, mode);
      int backArrowIconColor = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
      Drawable drawable = mBinding.menuBackArrow.getDrawable();
      drawable.setColorFilter(backArrowIconColor, mode);
      mBinding.menuBackArrow.setImageDrawable(drawable);
    }
  }

  /**
   * Restoring into the view model, not straight into mInboxItemCard, lets the observer added in
   * onStart deliver the card through the same path as a fresh selection.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getActivity() != null) {
      mInboxViewModel = new ViewModelProvider(getActivity()).get(PulsateInboxViewModel.class);
      if (savedInstanceState != null) {
        String inboxItemCardData = savedInstanceState.getString("mInboxItemCard");
        PulsateInboxItemCard pulsateInboxItemCard = PulsateUtils.getGson().fromJson(inboxItemCardData, PulsateInboxItemCard.class);
        mInboxViewModel.setSelectedInboxItem(pulsateInboxItemCard);
      }
    }
  }

  /**
   * Loads the resource given as nextAnim and builds the buttons when it ends; the enter flag is
   * not checked, so the same listener is set for exit animations too. When the resource cannot be
   * found, such as an id of 0, the buttons are built at once and the default animation is
   * returned.
   */
  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    try {
      mEnterAnimation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
      mEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {
          createCardButtons();
        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      return mEnterAnimation;
    } catch (android.content.res.Resources.NotFoundException e) {
      createCardButtons();
    }
    return super.onCreateAnimation(transit, enter, nextAnim);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The binding is inflated unattached, and its root becomes the fragment's view.
    mBinding = ActivityCardBackFragmentBinding.inflate(inflater, container, false);
    setupViews();
    return mBinding.getRoot();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mCompositeDisposable.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mCompositeDisposable.clear();
    if (mEnterAnimation != null) {
      mEnterAnimation.cancel();
      mEnterAnimation = null;
    }
    mBinding = null;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Uses the same key that onCreate reads to rebuild the card after recreation.
    outState.putString("mInboxItemCard", PulsateUtils.getGson().toJson(mInboxItemCard));
  }

  @Override
  public void onStart() {
    super.onStart();
    // Removing old observers first means a repeated onStart leaves only one observer. The new
    // observer is handed the current value, which is why createCard empties the container before
    // building.
    mInboxViewModel.getSelectedInboxItemLiveData().removeObservers(getViewLifecycleOwner());
    mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), this::showSelectedItem);
  }

  // Orders card parts by their position.
  private static class CardPartComparator implements Comparator<PulsateInboxBackResponse> {

    /**
     * Returns the sign of the position difference, for example -1 for positions 1 and 3, so parts
     * sort in ascending position.
     */
    @Override
    public int compare(PulsateInboxBackResponse part1, PulsateInboxBackResponse part2) {
      return Integer.signum(part1.position - part2.position);
    }
  }
}
