/*
 * Renders one inbox campaign card into a generated view binding for a RecyclerView list. bind() is
 * the entry point: it stores the card, collapses every optional section, styles the delete, reply
 * and call-to-action buttons, sets the relative date, then walks the card's sorted front parts to
 * fill and order the content sections. An image part is loaded through Glide only after the
 * content container has a width, so the image box is sized before the picture arrives. The owner
 * attaches click handling through the three setOnClick methods and reads the bound card back
 * through getPulsateInboxItem().
 */
package com.obvora.internal.messaging.inbox.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvora.R;
import com.obvora.databinding.InboxCardCampaignParentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrAdminResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.messaging.inbox.utils.PulsateCardPartComparator;
import com.obvora.internal.messaging.inbox.utils.PulsateViewHolder;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PulsateCardViewHolder extends PulsateViewHolder {
    /**
     * Every view this holder touches is reached through this binding, including the nested
     * cardContent and cardDate groups.
     */
    public final InboxCardCampaignParentBinding mBinding;
    /**
     * Card passed to the last bind() call; it is null until the first bind and is what
     * getPulsateInboxItem() returns.
     */
    public PulsateInboxItem item;

    public PulsateCardViewHolder(InboxCardCampaignParentBinding binding) {
        super(binding.getRoot());
        mBinding = binding;
    }

    /**
     * Gives the image, progress and background views the container's width as their minimum width,
     * and the image height scaled by the same ratio as their minimum height, so the box keeps the
     * image's aspect ratio before the picture loads. Example: a 1080 px wide container and a 540 x
     * 300 image give widthScale 2.0, so all three views get a minimum size of 1080 x 600.
     */
    private void loadScaledImage(int imageWidth, int imageHeight, String url) {
        float widthScale = mBinding.cardContent.layoutCardContent.getWidth() / (float) imageWidth;
        mBinding.cardContent.itemImage.setMinimumWidth(mBinding.cardContent.layoutCardContent.getWidth());
        mBinding.cardContent.itemImageProgress.setMinimumWidth(mBinding.cardContent.layoutCardContent.getWidth());
        mBinding.cardContent.itemImageBackground.setMinimumWidth(mBinding.cardContent.layoutCardContent.getWidth());
        mBinding.cardContent.itemImage.setMinimumHeight((int) (imageHeight * widthScale));
        mBinding.cardContent.itemImageProgress.setMinimumHeight((int) (imageHeight * widthScale));
        mBinding.cardContent.itemImageBackground.setMinimumHeight((int) (imageHeight * widthScale));

        // load image
        RequestBuilder<Drawable> builder = Glide
                .with(Pulsate.mPulsateDaggerComponent.application())
                .load(url);

        // Both callbacks return false, so Glide still applies the drawable or its error handling
        // to the target. On failure the progress view is hidden and the background stays visible.
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                mBinding.cardContent.itemImageProgress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // setupCardImage made itemImage INVISIBLE, and this is the only place that shows
                // it again, together with hiding both placeholders.
                mBinding.cardContent.itemImage.setVisibility(View.VISIBLE);
                mBinding.cardContent.itemImageProgress.setVisibility(View.GONE);
                mBinding.cardContent.itemImageBackground.setVisibility(View.GONE);
                return false;
            }
        });
        // The request manager comes from the application context, so the load follows the
        // application's lifecycle rather than that of the screen hosting the list.
        builder.into(mBinding.cardContent.itemImage);
    }

    /**
     * Collapses the four optional content sections so that a recycled holder shows only the parts
     * setupFront makes visible again. It also zeroes any horizontal translation the card views
     * still carry from earlier use.
     */
    private void hideAllViews() {

        mBinding.cardContent.layoutAdminHeader.setVisibility(View.GONE);
        mBinding.cardContent.layoutHeadline.setVisibility(View.GONE);
        mBinding.cardContent.layoutText.setVisibility(View.GONE);
        mBinding.cardContent.layoutImage.setVisibility(View.GONE);
        mBinding.cardContent.layoutCardView.setTranslationX(0);
        mBinding.cardContent.cardView.setTranslationX(0);
    }

    /**
     * Fills the admin header from the part's first attrs entry: initials text, a circle-cropped
     * avatar, a bold name followed by a colored job title, and the message. An empty attrs list
     * throws IndexOutOfBoundsException here, as it does in the other setup methods.
     */
    private void setupCardAdminHeaderWithMessage(PulsateInboxFrontResponse pulsateInboxFrontResponse) {
        PulsateInboxAttrFrontResponse attrs = pulsateInboxFrontResponse.attrs.get(0);
        PulsateInboxAttrAdminResponse admin = attrs.admin;
        String adminAvatarUrl = admin.avatarUrl;
        String adminName = admin.name;
        String adminTitle = admin.getJobTitle();
        String adminMessage = attrs.message;

        ImageView avatar = mBinding.cardContent.imageAvatar;
        TextView initials = mBinding.cardContent.textAvatar;
        TextView admin_title = mBinding.cardContent.textAdminTitle;
        TextView message = mBinding.cardContent.textMessage;

        initials.setText(PulsateUtils.getInitials(adminName));
        Glide.with(Pulsate.mPulsateDaggerComponent.application()).load(adminAvatarUrl).apply(RequestOptions.circleCropTransform()).into(avatar);

        String adminNameString = "<b>" + adminName + "</b>";
        // An empty title drops the whole segment, so the line shows only the bold name; otherwise
        // it becomes "<b>Name</b> - <font color='…'>Title</font>", with the resource color's int
        // value in the font tag.
        String adminJobTitle = !adminTitle.isEmpty() ?
                " - <font color='" + ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_title_text_color) + "'>" + adminTitle + "</font>" : "";
        int adminNameStringColor = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_name_text_color);

        // This color covers the whole line, and the font tag overrides it only for the job title
        // segment.
        admin_title.setTextColor(adminNameStringColor);
        admin_title.setText(Html.fromHtml(adminNameString + adminJobTitle));
        message.setText(adminMessage);

        int adminMessageStringColor = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_text_color);
        message.setTextColor(adminMessageStringColor);
    }

    /**
     * Puts the buttons in their default state, with only the combined btnYesNo shown and the
     * btnNo/btnYes pair hidden, and colors the action buttons. Only cards that allow replies are
     * switched to the two-button pair through updateCardReplyButton.
     */
    private void setupCardButtonsVisibility(PulsateInboxItemCard pulsateInboxItemCard) {
        // update delete icon
        PorterDuff.Mode pm = PorterDuff.Mode.SRC_ATOP;
        int color = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_delete_icon_color);
        // SRC_ATOP tints the icon's opaque pixels with the color and keeps its shape.
        mBinding.imageButtonDelete.getDrawable().setColorFilter(color, pm);

        // update reply/conversation text color
        mBinding.cardContent.btnNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color));

        // update visibility of the reply/conversation and view more button
        mBinding.cardContent.btnNo.setVisibility(View.GONE);
        mBinding.cardContent.btnYes.setVisibility(View.GONE);
        mBinding.cardContent.btnYesNo.setVisibility(View.VISIBLE);

        updateCardViewMoreButton(pulsateInboxItemCard);

        if (pulsateInboxItemCard.allowReply) {
            updateCardReplyButton(pulsateInboxItemCard);
        }
    }

    /**
     * The same label goes to both action buttons, so it is right whichever layout
     * setupCardButtonsVisibility chose.
     */
    private void setupCardCallToAction(PulsateInboxFrontResponse pulsateInboxFrontResponse) {
        PulsateInboxAttrFrontResponse attrs = pulsateInboxFrontResponse.attrs.get(0);
        mBinding.cardContent.btnYes.setText(attrs.label);
        mBinding.cardContent.btnYesNo.setText(attrs.label);
    }

    /**
     * A lastInteractionAt of -1 hides the date row. Otherwise the value is read as seconds,
     * multiplied into milliseconds and turned into a relative span. The text is still computed and
     * set even when the row is hidden.
     */
    private void setupCardDate(PulsateInboxItemCard pulsateInboxItemCard) {
        if (pulsateInboxItemCard.lastInteractionAt == -1) {
            mBinding.cardDate.dateCardView.setVisibility(View.GONE);
        } else {
            mBinding.cardDate.dateCardView.setVisibility(View.VISIBLE);
        }

        CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(pulsateInboxItemCard.lastInteractionAt * 1000);

        // This is an exact match on the English wording; a zero-minute span shows the just-now
        // string instead.
        if (relativeTimeSpanString.equals("0 minutes ago")) {
            mBinding.cardDate.textDate.setText(R.string.pulsate_just_now);
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        } else {
            String shortDateSpanString = relativeTimeSpanString.toString();
            // Shortens the units, e.g. "5 minutes ago" becomes "5 mins ago" and "1 minute ago"
            // becomes "1 min ago", while hour and day spans pass through unchanged.
            mBinding.cardDate.textDate.setText(shortDateSpanString.replace("minutes", "mins").replace("minute", "min"));
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        }
    }

    /**
     * Headline and body (setupCardText) both read attrs.text from the first attrs entry and apply
     * the same start gravity and text color; they differ only in the target TextView.
     */
    private void setupCardHeadline(PulsateInboxFrontResponse pulsateInboxFrontResponse) {
        PulsateInboxAttrFrontResponse attrs = pulsateInboxFrontResponse.attrs.get(0);
        String headlineString = attrs.text;

        TextView headlineStringTextView = mBinding.cardContent.itemTextHeader;
        headlineStringTextView.setGravity(Gravity.START);
        headlineStringTextView.setText(headlineString);

        int headlineStringColor = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_text_color);
        headlineStringTextView.setTextColor(headlineStringColor);
    }

    /**
     * Shows the progress and background placeholders and hides the image view until
     * loadScaledImage's success callback reveals it. The width and height are captured as finals
     * for the posted lambda.
     */
    private void setupCardImage(PulsateInboxFrontResponse pulsateInboxFrontResponse) {
        PulsateInboxAttrFrontResponse attrs = pulsateInboxFrontResponse.attrs.get(0);
        final String url = attrs.imageUrl;
        final int width = attrs.width;
        final int height = attrs.height;

        // mask the un-scaled image view and replace it with the progress bar
        mBinding.cardContent.itemImageProgress.setVisibility(View.VISIBLE);
        mBinding.cardContent.itemImageBackground.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the view taking part in layout while the placeholders
        // cover it.
        mBinding.cardContent.itemImage.setVisibility(View.INVISIBLE);


        // post a runnable that loads a scaled image after the cards width has been initialized
        mBinding.cardContent.layoutCardContent.post(() -> loadScaledImage(width, height, url));
    }

    private void setupCardText(PulsateInboxFrontResponse pulsateInboxFrontResponse) {
        PulsateInboxAttrFrontResponse attrs = pulsateInboxFrontResponse.attrs.get(0);
        String bodyString = attrs.text;

        TextView bodyStringTextView = mBinding.cardContent.itemText;
        bodyStringTextView.setGravity(Gravity.START);
        bodyStringTextView.setText(bodyString);

        int bodyStringColor = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_text_color);
        bodyStringTextView.setTextColor(bodyStringColor);
    }

    /**
     * Does nothing when front is null. Otherwise it sorts the card's own list in place with
     * PulsateCardPartComparator, then for each part shows and fills the matching section and
     * appends it to orderedCardView. One tagged marginView stands in for every spacing slot.
     * Unknown part types are ignored, and call_to_action only sets button labels without adding a
     * view.
     */
    private void setupFront(PulsateInboxItemCard pulsateInboxItemCard, LayoutInflater inflater) {
        if (pulsateInboxItemCard.front == null) {
            return;
        }

        String marginStringTag = "margin";
        View marginView = new View(mBinding.getRoot().getContext());
        marginView.setTag(marginStringTag);

        Collections.sort(pulsateInboxItemCard.front, new PulsateCardPartComparator());
        List<View> orderedCardView = new ArrayList<>();

        String front_type;
        for (int i = 0; i < pulsateInboxItemCard.front.size(); i++) {
            PulsateInboxFrontResponse dataset = pulsateInboxItemCard.front.get(i);
            front_type = dataset.type;

            switch (front_type) {
                case "admin_header_with_message":
                    mBinding.cardContent.layoutAdminHeader.setVisibility(View.VISIBLE);
                    setupCardAdminHeaderWithMessage(dataset);
                    orderedCardView.add(mBinding.cardContent.layoutAdminHeader);
                    break;
                case "call_to_action":
                    setupCardCallToAction(dataset);
                    break;
                case "headline":
                    mBinding.cardContent.layoutHeadline.setVisibility(View.VISIBLE);
                    setupCardHeadline(dataset);
                    // A headline that is second-to-last gets a margin on both sides, otherwise
                    // only before it; text below follows the same rule. Example with front [admin
                    // header, headline, text, call_to_action]: at i=1 it adds margin and headline,
                    // and at i=2 (equal to size-2) it adds margin, text and margin.
                    if (i == (pulsateInboxItemCard.front.size() - 2)) {
                        orderedCardView.add(marginView);
                        orderedCardView.add(mBinding.cardContent.layoutHeadline);
                        orderedCardView.add(marginView);
                    } else {
                        orderedCardView.add(marginView);
                        orderedCardView.add(mBinding.cardContent.layoutHeadline);
                    }
                    break;
                case "image":
                    PulsateInboxAttrFrontResponse attrs = dataset.attrs.get(0);
                    mBinding.cardContent.layoutImage.setVisibility(View.VISIBLE);
                    setupCardImage(dataset);
                    // An image at index 0 or 1, or at the last index, gets no margin before it.
                    // For example, with four parts an image at i=2 gets a margin and one at i=3
                    // does not.
                    if (i != 0 && i != 1 && i != (pulsateInboxItemCard.front.size() - 1)) {
                        orderedCardView.add(marginView);
                    }
                    orderedCardView.add(mBinding.cardContent.layoutImage);
                    break;
                case "text":
                    mBinding.cardContent.layoutText.setVisibility(View.VISIBLE);
                    setupCardText(dataset);
                    if (i == (pulsateInboxItemCard.front.size() - 2)) {
                        orderedCardView.add(marginView);
                        orderedCardView.add(mBinding.cardContent.layoutText);
                        orderedCardView.add(marginView);
                    } else {
                        orderedCardView.add(marginView);
                        orderedCardView.add(mBinding.cardContent.layoutText);
                    }
                    break;
                default:
                    break;
            }

            // The container is cleared and refilled after every part, so after the last iteration
            // it holds the full ordered list. removeAllViews also detaches the section layouts, so
            // addView can re-add them without an existing parent.
            mBinding.cardContent.layoutCardContent.removeAllViews();

            for (int idx = 0; idx < orderedCardView.size(); idx++) {
                // Each margin placeholder entry is replaced by a freshly inflated
                // card_item_margins layout appended to the container; the shared marginView itself
                // is never added.
                if (orderedCardView.get(idx) != null
                        && orderedCardView.get(idx).getTag() != null
                        && orderedCardView.get(idx).getTag().equals(marginStringTag)
                ) {
                    inflater.inflate(R.layout.card_item_margins, mBinding.cardContent.layoutCardContent);
                } else {
                    // Every earlier entry has already been appended, so idx equals the current
                    // child count and this also appends in list order.
                    mBinding.cardContent.layoutCardContent.addView(orderedCardView.get(idx), idx);
                }
            }
        }
    }

    /**
     * Switches to the two-button layout and picks btnNo's label from the unread count and
     * isBothReplied. With unread messages and both sides replied, it shows a bullet, the count and
     * a singular or plural label (3 gives "●  3 " plus the plural label). Unread without both
     * replied shows the reply label. With nothing unread, it shows the view-conversation label
     * when both replied, else the reply label. Both unread cases use the new-message color.
     */
    private void updateCardReplyButton(PulsateInboxItemCard pulsateInboxItemCard) {

        mBinding.cardContent.btnNo.setVisibility(View.VISIBLE);
        mBinding.cardContent.btnYes.setVisibility(View.VISIBLE);
        mBinding.cardContent.btnYesNo.setVisibility(View.GONE);


        if (pulsateInboxItemCard.userMessagesUnread != 0) {
            if (pulsateInboxItemCard.isBothReplied) {
                String newMessagesString = mBinding.getRoot().getContext().getString(R.string.pulsate_new_messages_button_label);
                String newMessageString = (pulsateInboxItemCard.userMessagesUnread == 1)
                        ? mBinding.getRoot().getContext().getString(R.string.pulsate_new_message_button_label)
                        : newMessagesString;
                String unreadTextBullet = "\u25CF";
                String cardUnreadUserMessages = unreadTextBullet + "  " + pulsateInboxItemCard.userMessagesUnread + " " + newMessageString;

                mBinding.cardContent.btnNo.setText(cardUnreadUserMessages);
                mBinding.cardContent.btnNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_new_message_text_color));
            } else {
                mBinding.cardContent.btnNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));
                mBinding.cardContent.btnNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_new_message_text_color));
            }
        } else {
            if (pulsateInboxItemCard.isBothReplied) {
                mBinding.cardContent.btnNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_view_conversation_button_label));
                mBinding.cardContent.btnNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color));
            } else {
                mBinding.cardContent.btnNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));
                mBinding.cardContent.btnNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color));
            }
        }
    }

    /**
     * Order matters: hideAllViews must run before setupFront, because setupFront re-shows only the
     * sections this card has.
     */
    public void bind(PulsateInboxItemCard pulsateInboxItemCard, LayoutInflater inflater) {
        item = pulsateInboxItemCard;
        hideAllViews();
        setupCardButtonsVisibility(pulsateInboxItemCard);
        setupCardDate(pulsateInboxItemCard);
        setupFront(pulsateInboxItemCard, inflater);
    }

    @Override
    public PulsateInboxItem getPulsateInboxItem() {
        return item;
    }

    /**
     * The whole card and both action buttons share one listener, so a tap anywhere on the card
     * reaches the same handler as the call-to-action buttons.
     */
    public void setOnClickCallToActionListener(PulsateOnSingleClickListener pulsateOnSingleClickListener) {
        mBinding.cardContent.cardView.setOnClickListener(pulsateOnSingleClickListener);
        mBinding.cardContent.btnYes.setOnClickListener(pulsateOnSingleClickListener);
        mBinding.cardContent.btnYesNo.setOnClickListener(pulsateOnSingleClickListener);
    }

    public void setOnClickDeleteButtonListener(PulsateOnSingleClickListener pulsateOnSingleClickListener) {
        mBinding.imageButtonDelete.setOnClickListener(pulsateOnSingleClickListener);
    }

    /**
     * btnNo serves as either the reply or the view-conversation button, depending on the label
     * updateCardReplyButton set.
     */
    public void setOnClickReplyButtonListener(PulsateOnSingleClickListener pulsateOnSingleClickListener) {
        mBinding.cardContent.btnNo.setOnClickListener(pulsateOnSingleClickListener);
    }

    /**
     * Also called from setupCardButtonsVisibility. It gives both action buttons the active color
     * while the campaign is unread and the inactive color once it is read.
     */
    public void updateCardViewMoreButton(PulsateInboxItemCard pulsateInboxItemCard) {
        if (!pulsateInboxItemCard.isCampaignUnread) {
            mBinding.cardContent.btnYes.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_inactive_right_button_text_color));
            mBinding.cardContent.btnYesNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_inactive_right_button_text_color));
        } else {
            mBinding.cardContent.btnYes.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_active_right_button_text_color));
            mBinding.cardContent.btnYesNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_active_right_button_text_color));
        }
    }
}
