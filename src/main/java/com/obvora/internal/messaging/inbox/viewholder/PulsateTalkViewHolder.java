/*
 * Renders one conversation card in the inbox list and keeps it correct when the holder is reused.
 * bind stores the item, resets the message rows and offsets through hideAllViews, then setupFront
 * walks lastMessages. The first entry sets lastMessageFrom, starts the header and fills a first
 * bubble plus the card date. Later entries fill the second bubble of the matching sender. The used
 * rows are then reinserted into layoutCardContent in list order. The header is filled
 * asynchronously from stored settings and ignores results that arrive after the holder was
 * rebound, and updateTalkReplyButton labels the reply button from the unread count, bothReplied
 * and lastMessageFrom.
 */
package com.obvora.internal.messaging.inbox.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvora.R;
import com.obvora.databinding.InboxCardTalkParentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxAdminResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxLastMessageResponse;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.messaging.inbox.utils.PulsateViewHolder;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PulsateTalkViewHolder extends PulsateViewHolder {

    /**
     * Item from the latest bind. getPulsateInboxItem returns it, and the settings callback
     * compares against it by reference to drop results meant for an earlier item.
     */
    private PulsateInboxItem item;
    public final InboxCardTalkParentBinding mBinding;
    /**
     * Sender of the first entry in lastMessages, "user" or "admin"; any sender other than "user"
     * counts as admin. Only setupFront writes it and nothing clears it, so with an empty message
     * list it keeps the value from the item previously bound here. Both the header callback and
     * updateTalkReplyButton read it.
     */
    private String lastMessageFrom = "";

    public PulsateTalkViewHolder(InboxCardTalkParentBinding binding) {
        super(binding.getRoot());
        mBinding = binding;
    }

    // Returns how many leading characters of s fit into the admin title width
    private int getMaxTextWidth(String s, TextView textView) {
        // Measures s with the given view's paint and drops one trailing character per recursive
        // call until it fits. For example, if "Ann - Support Lead" (18 chars) is too wide but its
        // first 12 chars fit, the result is 12. An empty string measures zero wide, so recursion
        // ends at length 0 at the latest, and a full fit returns s.length() unchanged, which the
        // caller uses to detect that nothing was cut.
        Rect textPx = new Rect();
        textView.getPaint().getTextBounds(s, 0, s.length(), textPx);
        int h = textPx.height();
        int w = textPx.width();

        // Width is always taken from textAdminTitle, whatever view is passed. getWidth is 0 before
        // layout, which is why the caller defers this call with post.
        int adminWidth = mBinding.cardTalkContent.textAdminTitle.getWidth();

        if (w > adminWidth) {

            return getMaxTextWidth(s.substring(0, s.length() - 1), textView);

        } else {
            return s.length();
        }
    }

    /**
     * Returns a reused holder to a blank state before setupFront. It hides all four message rows
     * and puts both card views back at zero horizontal offset. It empties the content container so
     * only rows added by setupFront reappear, and shows the date card again because a
     * first-message setup may have hidden it.
     */
    private void hideAllViews() {
        mBinding.cardTalkContent.firstAdminMessageLayout.setVisibility(View.GONE); // first admin
        mBinding.cardTalkContent.secondAdminMessageLayout.setVisibility(View.GONE); // second admin
        mBinding.cardTalkContent.firstUserMessageLayout.setVisibility(View.GONE); // first user
        mBinding.cardTalkContent.secondUserMessageLayout.setVisibility(View.GONE); // second user
        mBinding.cardTalkContent.layoutCardView.setTranslationX(0);
        mBinding.cardTalkContent.cardView.setTranslationX(0);
        mBinding.cardTalkContent.layoutCardContent.removeAllViews();
        mBinding.cardDate.dateCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the admin bubble for the first message. Unlike the second-message setups, it also
     * writes the card-level date, so the card date follows lastMessages[0].
     */
    private void setupFirstAdminMessage(PulsateInboxLastMessageResponse response) {
        mBinding.cardTalkContent.firstAdminMessageLayout.setVisibility(View.VISIBLE); // first admin

        String content = response.content;
        // createdAt is in seconds and is multiplied by 1000 below because DateUtils expects
        // milliseconds, e.g. 60 becomes 60000.
        long createdAt = response.createdAt;

        mBinding.cardTalkContent.firstAdminBubbleLayout.getBackground().setColorFilter
                (
                        ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_color), PorterDuff.Mode.SRC_ATOP
                );
        mBinding.cardTalkContent.firstAdminTextMessage.setText(content);


        TextView dateTv = mBinding.cardTalkContent.firstAdminTextDate;

        // A span that rounds to zero minutes is shown as the just-now string resource instead of
        // the raw phrase.
        if (DateUtils.getRelativeTimeSpanString(createdAt * 1000L).equals("0 minutes ago")) {
            dateTv.setText(R.string.pulsate_just_now);
        } else {
            dateTv.setText(DateUtils.getRelativeTimeSpanString(createdAt * 1000L));
        }

        // -1 marks a message without a timestamp. The date card is hidden, but the date text below
        // is still set.
        if (createdAt == -1L) {
            mBinding.cardDate.dateCardView.setVisibility(View.GONE);
        }

        if (DateUtils.getRelativeTimeSpanString(createdAt * 1000L).equals("0 minutes ago")) {
            mBinding.cardDate.textDate.setText(R.string.pulsate_just_now);
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        } else {
            String timeAgo = DateUtils.getRelativeTimeSpanString(createdAt * 1000L).toString();
            // Shortens the unit for the card date: "5 minutes ago" becomes "5 mins ago" and "1
            // minute ago" becomes "1 min ago". The bubble timestamp above keeps the long form.
            mBinding.cardDate.textDate.setText(timeAgo.replace("minutes", "mins").replace("minute", "min"));
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        }
        // Bubbles longer than 20 characters remove the margin view from layout (GONE). Shorter
        // ones keep its space while hiding it (INVISIBLE).
        if (content.length() > 20) {
            mBinding.cardTalkContent.firstAdminImageMargin.setVisibility(View.GONE);
        } else {
            mBinding.cardTalkContent.firstAdminImageMargin.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Same steps as setupFirstAdminMessage, but with the user bubble color and the first user row,
     * including the card date update.
     */
    private void setupFirstUserMessage(PulsateInboxLastMessageResponse response) {
        mBinding.cardTalkContent.firstUserMessageLayout.setVisibility(View.VISIBLE); // first user

        String content = response.content;
        long createdAt = response.createdAt;

        mBinding.cardTalkContent.firstUserBubbleLayout.getBackground().setColorFilter
                (
                        ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_color), PorterDuff.Mode.SRC_ATOP
                );
        mBinding.cardTalkContent.firstUserTextMessage.setText(content);

        TextView dateTv = mBinding.cardTalkContent.firstUserTextDate;


        if (DateUtils
                .getRelativeTimeSpanString(createdAt * 1000L)
                .equals("0 minutes ago")) {
            dateTv.setText(R.string.pulsate_just_now);
        } else {
            dateTv.setText(DateUtils.getRelativeTimeSpanString(createdAt * 1000L));
        }

        if (createdAt == -1L) {
            mBinding.cardDate.dateCardView.setVisibility(View.GONE);
        }

        if (DateUtils.getRelativeTimeSpanString(createdAt * 1000L).equals("0 minutes ago")) {
            mBinding.cardDate.textDate.setText(R.string.pulsate_just_now);
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        } else {
            String timeAgo = DateUtils.getRelativeTimeSpanString(createdAt * 1000L).toString();
            mBinding.cardDate.textDate.setText(timeAgo.replace("minutes", "mins").replace("minute", "min"));
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        }

        if (content.length() > 20) {
            mBinding.cardTalkContent.firstUserImageMargin.setVisibility(View.GONE);
        } else {
            mBinding.cardTalkContent.firstUserImageMargin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the admin bubble for a later message. It sets only the bubble's own timestamp and
     * leaves the card date to the first-message setup.
     */
    private void setupSecondAdminMessage(PulsateInboxLastMessageResponse response) {
        mBinding.cardTalkContent.secondAdminMessageLayout.setVisibility(View.VISIBLE); // second admin

        String content = response.content;
        long createdAt = response.createdAt;

        mBinding.cardTalkContent.secondAdminBubbleLayout.getBackground().setColorFilter
                (
                        ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_color), PorterDuff.Mode.SRC_ATOP
                );
        mBinding.cardTalkContent.secondAdminTextMessage.setText(content);

        TextView dateTv = mBinding.cardTalkContent.secondAdminTextDate;

        if (DateUtils
                .getRelativeTimeSpanString(createdAt * 1000L)
                .equals("0 minutes ago")) {
            dateTv.setText(R.string.pulsate_just_now);
        } else {
            dateTv.setText(DateUtils.getRelativeTimeSpanString(createdAt * 1000L));
        }

        if (content.length() > 20) {
            mBinding.cardTalkContent.secondUserImageMargin.setVisibility(View.GONE);
        } else {
            mBinding.cardTalkContent.secondUserImageMargin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * User counterpart of setupSecondAdminMessage. There is only one second row per sender, so
     * each later entry from the same sender overwrites it.
     */
    private void setupSecondUserMessage(PulsateInboxLastMessageResponse response) {
        mBinding.cardTalkContent.secondUserMessageLayout.setVisibility(View.VISIBLE); // second user

        String content = response.content;
        long createdAt = response.createdAt;

        mBinding.cardTalkContent.secondUserBubbleLayout.getBackground().setColorFilter
                (
                        ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_color), PorterDuff.Mode.SRC_ATOP
                );
        mBinding.cardTalkContent.secondUserTextMessage.setText(content);

        TextView dateTv = mBinding.cardTalkContent.secondUserTextDate;

        if (DateUtils
                .getRelativeTimeSpanString(createdAt * 1000L)
                .equals("0 minutes ago")) {
            dateTv.setText(R.string.pulsate_just_now);
        } else {
            dateTv.setText(DateUtils.getRelativeTimeSpanString(createdAt * 1000L));
        }


        if (content.length() > 20) {
            mBinding.cardTalkContent.secondUserImageMargin.setVisibility(View.GONE);
        } else {
            mBinding.cardTalkContent.secondUserImageMargin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the avatar and title row from the stored settings, which arrive through a Single. All
     * view work happens in onSuccess, so the header may update after bind has returned.
     */
    private void setupTalkHeader(final PulsateInboxItemTalk inboxTalkResponse) {
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {             }
            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                // The holder may have been rebound to another item before the settings arrived.
                // Comparing by reference drops this stale result so it cannot overwrite the newer
                // card.
                if (item != inboxTalkResponse) {
                    return;
                }

                // The field is read at callback time, which is why setupFront assigns
                // lastMessageFrom before calling this method.
                if (lastMessageFrom.equals("user")) {

                    TextView avatarTv = mBinding.cardTalkContent.textAvatar;
                    ImageView avatarIv = mBinding.cardTalkContent.imageAvatar;
                    boolean useInitialsForUserAvatar = pulsateSettingsDBO.useInitialsForUserAvatar;

                    // Avatar URLs containing "anony" are treated as anonymous. Any other URL is
                    // loaded through Glide and cropped to a circle.
                    if (!inboxTalkResponse.user.avatar.contains("anony")) {

                        avatarIv.setVisibility(View.VISIBLE);
                        Glide
                                .with(Pulsate.mPulsateDaggerComponent.application())
                                .load(inboxTalkResponse.user.avatar)
                                .apply(RequestOptions.circleCropTransform())
                                .into(avatarIv);

                    } else {

                        // If initials are enabled and the name is usable (not "", " " or "Unknown
                        // User"), the image view is hidden and initials are written to textAvatar
                        // further down. Otherwise a person icon tinted with the anonymous color is
                        // shown.
                        if (useInitialsForUserAvatar && !inboxTalkResponse.user.fullname.equals("") &&
                                !inboxTalkResponse.user.fullname.equals(" ") && !inboxTalkResponse.user.fullname.equals("Unknown User")) {
                            avatarIv.setVisibility(View.INVISIBLE);
                        } else {
                            avatarIv.setImageResource(R.drawable.ic_person_white_36dp);

                            avatarIv
                                    .getDrawable()
                                    .setColorFilter(ContextCompat
                                            .getColor(
                                                    mBinding.getRoot().getContext(),
                                                    R.color.pulsate_anonymous_inbox_icon_color
                                            ), PorterDuff.Mode.SRC_ATOP
                                    );

                            avatarIv.setVisibility(View.VISIBLE);
                        }
                    }

                    String fullnameArg = "<b>" + inboxTalkResponse.user.fullname + "</b>";

                    TextView titleTv = mBinding.cardTalkContent.textAdminTitle;

                    // Same name test as for the avatar. A usable name with initials enabled keeps
                    // the bold full name; anything else is replaced by the bold localized you
                    // string.
                    if (useInitialsForUserAvatar && !inboxTalkResponse.user.fullname.equals("") &&
                            !inboxTalkResponse.user.fullname.equals(" ") && !inboxTalkResponse.user.fullname.equals("Unknown User")) {
                        fullnameArg = fullnameArg;
                    } else {
                        fullnameArg = "<b>" + mBinding.getRoot().getContext().getString(R.string.pulsate_YOU_in_message_card) + "</b>";
                    }

                    String sentAMessageArg = "<font color='" +
                            ContextCompat.getColor(
                                    mBinding.getRoot().getContext(),
                                    R.color.pulsate_card_admin_title_text_color
                            ) +
                            "'>" + mBinding.getRoot().getContext().getString(R.string.pulsate_sent_a_message) + "</font>";


                    titleTv.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_name_text_color));

                    // Html.fromHtml turns the bold and font tags into styled spans, so name and
                    // action text share one TextView.
                    titleTv.setText(Html.fromHtml(fullnameArg + " " + sentAMessageArg));

                    // Initials are written only when the setting is on. Otherwise textAvatar is
                    // not touched here and keeps the text it already had.
                    if (useInitialsForUserAvatar) {
                        avatarTv.setText(PulsateUtils.getInitials(inboxTalkResponse.user.fullname));
                    }

                } else {

                    TextView avatarTv = mBinding.cardTalkContent.textAvatar;
                    ImageView avatarIv = mBinding.cardTalkContent.imageAvatar;

                    // Admin cards load the admin avatar URL directly, with no anonymous check.
                    avatarIv.setVisibility(View.VISIBLE);
                    Glide
                            .with(Pulsate.mPulsateDaggerComponent.application())
                            .load(inboxTalkResponse.admin.avatar)
                            .apply(RequestOptions.circleCropTransform())
                            .into(avatarIv);

                    TextView titleTv = mBinding.cardTalkContent.textAdminTitle;

                    // Runs after layout so the title width is known when truncating the job title
                    titleTv.post(() -> {

                        PulsateInboxAdminResponse adminResponse = inboxTalkResponse.admin;

                        String adminName = adminResponse.name;
                        String adminJobTitle = adminResponse.getJobTitle();

                        // Length of the plain text that would be drawn. getMaxTextWidth returns
                        // this same value when everything fits.
                        int textLength = (adminName + " - " + adminJobTitle).length();
                        int maxTextLength = getMaxTextWidth(adminName + " - " + adminJobTitle, titleTv);

                        // On overflow, 6 characters are reserved for the " - " separator and the
                        // "..." suffix, and the result is clamped at 0. Example: name "Ann", title
                        // "Support Lead", 12 chars fit, so 12 - 3 - 6 = 3. The title becomes
                        // "Sup..." and "Ann - Sup..." is exactly 12 chars.
                        if (textLength != maxTextLength) {
                            maxTextLength = maxTextLength - adminName.length() - 6 < 0 ? 0 : maxTextLength - adminName.length() - 6;
                            adminJobTitle = adminJobTitle.substring(0, maxTextLength) + "...";
                        }

                        String nameArg = "<b>" + adminName + "</b>";

                        // An empty job title drops the separator as well as the title.
                        String jobTitleArg = adminJobTitle.isEmpty() ?
                                "" :
                                " - <font color='" +
                                        ContextCompat.getColor(
                                                mBinding.getRoot().getContext(),
                                                R.color.pulsate_card_admin_title_text_color
                                        ) +
                                        "'>" + adminJobTitle +
                                        "</font>";

                        // bothReplied chooses the replied-to-your-message text over
                        // sent-a-message. Either one starts on a new line after the name and job
                        // title.
                        String sentAMessageArg = inboxTalkResponse.bothReplied ?
                                "<font color='" +
                                        ContextCompat
                                                .getColor(
                                                        mBinding.getRoot().getContext(),
                                                        R.color.pulsate_card_admin_title_text_color
                                                ) +
                                        "'>" +
                                        "<br>" +
                                        mBinding.getRoot().getContext().getString(
                                                R.string.pulsate_replied_to_your_message
                                        ) +
                                        "</font>" :
                                "<font color='" +
                                        ContextCompat
                                                .getColor(
                                                        mBinding.getRoot().getContext(),
                                                        R.color.pulsate_card_admin_title_text_color
                                                ) +
                                        "'>" +
                                        "<br>" + mBinding.getRoot().getContext().getString(R.string.pulsate_sent_a_message) +
                                        "</font>";

                        titleTv.setText(Html.fromHtml(nameArg + jobTitleArg + sentAMessageArg));
                    });

                    // Admin initials are set in every case, unlike the user branch, which depends
                    // on the setting.
                    String initials = PulsateUtils.getInitials(inboxTalkResponse.admin.name);

                    avatarTv.setText(initials);
                }
            }
            // On failure the header is left as it was and the error is only printed.
            @Override
            public void onError(Throwable e) {             e.printStackTrace();         }
        });
    }

    /**
     * Entry point for each bind and rebind. item must be assigned before setupFront because the
     * settings callback compares against it. hideAllViews must run first so rows from the previous
     * item do not linger.
     */
    public void bind(PulsateInboxItemTalk inboxTalkResponse) {
        item = inboxTalkResponse;
        hideAllViews();
        setupFront(inboxTalkResponse);
    }

    @Override
    public PulsateInboxItem getPulsateInboxItem() {
        return item;
    }

    /**
     * Delete taps are wired to the image button only.
     */
    public void setOnClickDeleteButtonListener(PulsateOnSingleClickListener pulsateOnSingleClickListener) {
        mBinding.imageButtonDelete.setOnClickListener(pulsateOnSingleClickListener);
    }

    /**
     * The same listener is attached to the whole card and to btnYesNo, so tapping either triggers
     * the reply action.
     */
    public void setOnClickReplyButtonListener(PulsateOnSingleClickListener pulsateOnSingleClickListener) {
        mBinding.cardTalkContent.cardView.setOnClickListener(pulsateOnSingleClickListener);
        mBinding.cardTalkContent.btnYesNo.setOnClickListener(pulsateOnSingleClickListener);
    }

    /**
     * Public, but it relies on bind having reset the views. Called alone, it neither empties
     * layoutCardContent nor hides rows left from an earlier item.
     */
    public void setupFront(PulsateInboxItemTalk inboxTalkResponse) {

        List<View> children = new ArrayList<>();

        List<PulsateInboxLastMessageResponse> messages = inboxTalkResponse.lastMessages;
        for (int i = 0; i < messages.size(); i++) {
            PulsateInboxLastMessageResponse response = messages.get(i);

            // The first entry sets lastMessageFrom, starts the header and adds the header row
            // followed by the first bubble. Later entries only fill the second bubble of their
            // sender.
            if (response.sender.equals("user")) {
                if (i == 0) {

                    // Assigned before setupTalkHeader because the header callback reads it and may
                    // run before this method continues.
                    lastMessageFrom = "user";

                    setupTalkHeader(inboxTalkResponse);
                    setupFirstUserMessage(response);
                    children.add(mBinding.cardTalkContent.layoutAdminHeader);
                    children.add(mBinding.cardTalkContent.firstUserMessageLayout);
                } else {
                    setupSecondUserMessage(response);
                    children.add(mBinding.cardTalkContent.secondUserMessageLayout);
                }
            } else {
                if (i == 0) {
                    lastMessageFrom = "admin";

                    setupTalkHeader(inboxTalkResponse);
                    setupFirstAdminMessage(response);
                    children.add(mBinding.cardTalkContent.layoutAdminHeader);
                    children.add(mBinding.cardTalkContent.firstAdminMessageLayout);
                } else {
                    setupSecondAdminMessage(response);
                    children.add(mBinding.cardTalkContent.secondAdminMessageLayout);
                }
            }
        }

        // Reinserts each collected row at its list position so rows appear in message order.
        // removeView first detaches a row already in the container, since addView rejects a child
        // that still has a parent.
        for (int i = 0; i < children.size(); i++) {
            mBinding.cardTalkContent.layoutCardContent.removeView(children.get(i));
            mBinding.cardTalkContent.layoutCardContent.addView(children.get(i), i);
        }

        updateTalkReplyButton(inboxTalkResponse);

        // Tints the delete icon by putting a color filter on the button's current drawable.
        mBinding
                .imageButtonDelete
                .getDrawable()
                .setColorFilter(ContextCompat
                        .getColor(
                                mBinding.getRoot().getContext(),
                                R.color.pulsate_card_delete_icon_color
                        ), PorterDuff.Mode.SRC_ATOP
                );

    }

    /**
     * Chooses btnYesNo's text and color from the unread count, bothReplied and lastMessageFrom.
     * lastMessageFrom must already have been set by setupFront.
     */
    public void updateTalkReplyButton(PulsateInboxItemTalk inboxTalkResponse) {
        // Any nonzero count, negative included, takes the unread branch.
        if (inboxTalkResponse.userMessagesUnread != 0) {

            if (inboxTalkResponse.bothReplied) {

                String newMessagesArg = mBinding.getRoot().getContext().getString(R.string.pulsate_new_messages_button_label);

                // The singular label is used only for exactly one unread message. For example, 3
                // unread gives "●  3 " followed by the plural label.
                String arg = inboxTalkResponse.userMessagesUnread == 1
                        ? mBinding.getRoot().getContext().getString(R.string.pulsate_new_message_button_label)
                        : newMessagesArg;

                mBinding.cardTalkContent.btnYesNo
                        .setText("●  " + inboxTalkResponse.userMessagesUnread + " " + arg);

                mBinding.cardTalkContent.btnYesNo
                        .setTextColor(ContextCompat
                                .getColor(
                                        mBinding.getRoot().getContext(),
                                        R.color.pulsate_thread_card_new_message_text_color
                                )
                        );

            } else {

                // Unread messages without bothReplied still show the plain reply label, but in the
                // new-message color.
                mBinding.cardTalkContent.btnYesNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));

                mBinding.cardTalkContent.btnYesNo
                        .setTextColor(ContextCompat
                                .getColor(
                                        mBinding.getRoot().getContext(),
                                        R.color.pulsate_thread_card_new_message_text_color
                                )
                        );

            }
        } else {
            // With nothing unread, a card whose first message came from the user offers to view
            // the conversation, otherwise to reply. Both use the regular reply color.
            if (lastMessageFrom.equals("user")) {

                mBinding.cardTalkContent.btnYesNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_view_conversation_button_label));

                mBinding.cardTalkContent.btnYesNo
                        .setTextColor(ContextCompat
                                .getColor(
                                        mBinding.getRoot().getContext(),
                                        R.color.pulsate_card_reply_text_color
                                )
                        );
            } else {

                mBinding.cardTalkContent.btnYesNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));

                mBinding.cardTalkContent.btnYesNo
                        .setTextColor(ContextCompat
                                .getColor(
                                        mBinding.getRoot().getContext(),
                                        R.color.pulsate_card_reply_text_color
                                )
                        );

            }
        }
    }
}
