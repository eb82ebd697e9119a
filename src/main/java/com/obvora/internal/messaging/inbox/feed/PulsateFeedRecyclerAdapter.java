/*
 * Shows one list of inbox entries in a RecyclerView: campaign cards, talk cards, a loading row, an
 * end row, and the messages of one talk thread, split by sender and length into four bubble
 * layouts. Callers replace the whole list with setFeedData or setMessageData, which diff old
 * against new, or append one entry with setSingleItem. getItemViewType turns each entry into a
 * view-type code, onCreateViewHolder inflates the matching binding, and onBindViewHolder sends
 * each holder to a create*View method that fills it. Card and talk binds push impression and click
 * events into two PublishSubjects that callers read through getCardImpressionEvents and
 * getOnClickEvents. The user's initials and the initials setting load once in the constructor, and
 * clear() ends the subjects and disposes that load.
 */
package com.obvora.internal.messaging.inbox.feed;

import android.app.Application;
import android.graphics.PorterDuff;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvora.R;
import com.obvora.databinding.InboxCardCampaignParentBinding;
import com.obvora.databinding.InboxCardTalkParentBinding;
import com.obvora.databinding.ItemInboxEndBinding;
import com.obvora.databinding.ItemLoadMoreBinding;
import com.obvora.databinding.TalkAdminMessageLongItemBinding;
import com.obvora.databinding.TalkAdminMessageShortItemBinding;
import com.obvora.databinding.TalkUserMessageLongItemBinding;
import com.obvora.databinding.TalkUserMessageShortItemBinding;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemEnd;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemLoading;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedClickEvent;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadDiffUtilCallback;
import com.obvora.internal.messaging.inbox.utils.PulsateInboxComparator;
import com.obvora.internal.messaging.inbox.utils.PulsateMessageComparator;
import com.obvora.internal.messaging.inbox.utils.PulsateViewHolder;
import com.obvora.internal.messaging.inbox.viewholder.PulsateCardViewHolder;
import com.obvora.internal.messaging.inbox.viewholder.PulsateTalkViewHolder;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All rows share the one list mInboxItems, so positions given to RecyclerView, to DiffUtil and in
 * click events all index that list.
 */
public class PulsateFeedRecyclerAdapter extends RecyclerView.Adapter<PulsateViewHolder> {

    /**
     * Public view-type codes for inbox entries; the click events also reuse INBOX_ITEM_CARD and
     * INBOX_ITEM_TALK as their event type.
     */
    public static final int INBOX_ITEM_NONE = 0;
    public static final int INBOX_ITEM_CARD = 1;
    public static final int INBOX_ITEM_TALK = 2;
    public static final int INBOX_ITEM_LOADING = 3;
    public static final int INBOX_ITEM_END = 4;

    /**
     * Thread-message codes start at 5 so they never clash with the inbox codes 0 to 4 in
     * getItemViewType and onCreateViewHolder.
     */
    private static final int TALK_ITEM_USER_MESSAGE_LONG = 5;
    private static final int TALK_ITEM_ADMIN_MESSAGE_LONG = 6;
    private static final int TALK_ITEM_USER_MESSAGE_SHORT = 7;
    private static final int TALK_ITEM_ADMIN_MESSAGE_SHORT = 8;

    /**
     * Receives delete, reply and call-to-action taps from card and talk rows; as a PublishSubject
     * it gives subscribers only the events sent after they subscribe.
     */
    private final PublishSubject<PulsateFeedClickEvent> mOnClickSubject = PublishSubject.create();
    /**
     * Receives one impression each time a card or talk row is bound, including rebinds after
     * scrolling back.
     */
    private final PublishSubject<PulsateCardImpression> mCardImpressionSubject = PublishSubject.create();
    /**
     * Backing list for every position-based method; replaced in place rather than reassigned, so
     * the reference returned by getInboxObjects stays the live list.
     */
    private final List<PulsateInboxItem> mInboxItems = new ArrayList<>();
    private final Application mApplication;
    /**
     * Set to null by clear(), after which onCreateViewHolder and createCardView cannot inflate.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Entry last added by setSingleItem; used to stop a second single entry while the first is
     * still listed.
     */
    private PulsateInboxItem mSingleInboxItem;
    /**
     * Stays "" until the settings load in the constructor finishes; an empty value makes user
     * bubbles fall back to initials from the message's own user name.
     */
    private String mInitials = "";
    /**
     * False until the settings load finishes, so rows bound before then show no initials text.
     */
    private boolean mUseInitials;
    /**
     * Holds the settings load subscription so clear() can dispose it.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public PulsateFeedRecyclerAdapter(Application application, LayoutInflater layoutInflater, PulsateDataManager pulsateDataManager) {
        mApplication = application;
        mLayoutInflater = layoutInflater;


        // Both the user data and the settings Single must succeed before applyUserSettings runs on
        // the io thread; if either fails, onError only prints the trace and mInitials and
        // mUseInitials keep their defaults.
        Single.zip(pulsateDataManager.getPulsateCurrentUserData(), pulsateDataManager.getPulsateSettings(),
                (userData, settings) -> applyUserSettings(userData, settings))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable here lets clear() stop the load if the
                        // adapter is discarded before it finishes.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String o) {
                        // Rebinds every visible row on the main thread so bubbles already drawn
                        // with the defaults pick up the loaded initials.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Fills the long admin bubble: text, relative date, admin initials, tinted bubble and the
     * admin avatar image; admin must be non-null because its name and avatar are read directly.
     */
    private void createAdminMessageView(TalkAdminMessageLongViewHolder adminMessageHolder, PulsateMessageResponse messageResponseItem) {
        adminMessageHolder.binding.textMessage.setText(messageResponseItem.content);

        adminMessageHolder.binding.textMessage.setTextColor(ContextCompat.getColor(adminMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_text_color));

        // createdAt is treated as seconds and scaled to milliseconds for DateUtils, e.g. 1500
        // becomes 1500000 ms, which is then shown relative to now.
        adminMessageHolder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(messageResponseItem.createdAt * 1000));
        adminMessageHolder.binding.textDate.setTextColor(ContextCompat.getColor(adminMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_date_color));

        adminMessageHolder.binding.textAvatar.setText(PulsateUtils.getInitials(messageResponseItem.admin.name));
        PorterDuff.Mode choiceMode = PorterDuff.Mode.SRC_ATOP;
        int backgroundColor = ContextCompat.getColor(adminMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_color);

        // SRC_ATOP paints the color over the drawable's opaque pixels only, so the bubble keeps
        // its shape but takes the admin bubble color.
        adminMessageHolder.binding.bubbleLayout.getBackground().setColorFilter(backgroundColor, choiceMode);

        adminMessageHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
        // Glide is tied to the Application, so the load is not cancelled with an Activity;
        // circleCropTransform crops the avatar into a circle.
        Glide
                .with(mApplication)
                .load(messageResponseItem.admin.avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(adminMessageHolder.binding.imageAvatar);
    }

    /**
     * Binds a campaign card, records an impression for its campaignGuid, and wires its delete,
     * reply and call-to-action taps into mOnClickSubject.
     */
    private void createCardView(final PulsateCardViewHolder pulsateCardViewHolder, final PulsateInboxItemCard inboxCardResponse) {
        // The impression timestamp is the current time in whole seconds as a string, e.g.
        // 1700000123456 ms gives "1700000123".
        PulsateCardImpression impression = new PulsateCardImpression(inboxCardResponse.campaignGuid, "campaign_impression", System.currentTimeMillis() / 1000 + "");
        mCardImpressionSubject.onNext(impression);
        pulsateCardViewHolder.bind(inboxCardResponse, mLayoutInflater);

        pulsateCardViewHolder.setOnClickDeleteButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The position is read when the tap happens, not when the row is bound, so it
                // follows later inserts and moves; for a row no longer in the adapter RecyclerView
                // returns NO_POSITION (-1).
                PulsateFeedClickEvent event = new PulsateFeedClickEvent(inboxCardResponse, pulsateCardViewHolder.getAdapterPosition(), INBOX_ITEM_CARD);
                mOnClickSubject.onNext(event);
            }
        });

        pulsateCardViewHolder.setOnClickReplyButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                PulsateFeedClickEvent event = new PulsateFeedClickEvent(inboxCardResponse, pulsateCardViewHolder.getAdapterPosition(), INBOX_ITEM_TALK);
                mOnClickSubject.onNext(event);
            }
        });

        pulsateCardViewHolder.setOnClickCallToActionListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Call-to-action taps carry the type 3, which lets subscribers tell them apart
                // from delete (INBOX_ITEM_CARD) and reply (INBOX_ITEM_TALK) events.
                PulsateFeedClickEvent event = new PulsateFeedClickEvent(inboxCardResponse, pulsateCardViewHolder.getAdapterPosition(), 3);
                mOnClickSubject.onNext(event);
            }
        });
    }

    /**
     * Same steps as createAdminMessageView, but on the short admin layout picked when the content
     * has fewer than 20 characters.
     */
    private void createShortAdminMessageView(TalkAdminMessageShortViewHolder adminMessageHolder, PulsateMessageResponse messageResponseItem) {
        adminMessageHolder.binding.textMessage.setText(messageResponseItem.content);
        adminMessageHolder.binding.textMessage.setTextColor(ContextCompat.getColor(adminMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_text_color));

        adminMessageHolder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(messageResponseItem.createdAt * 1000));
        adminMessageHolder.binding.textDate.setTextColor(ContextCompat.getColor(adminMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_date_color));

        adminMessageHolder.binding.textAvatar.setText(PulsateUtils.getInitials(messageResponseItem.admin.name));
        PorterDuff.Mode choiceMode = PorterDuff.Mode.SRC_ATOP;
        int backgroundColor = ContextCompat.getColor(adminMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_color);
        adminMessageHolder.binding.bubbleLayout.getBackground().setColorFilter(backgroundColor, choiceMode);

        adminMessageHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
        Glide
                .with(mApplication)
                .load(messageResponseItem.admin.avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(adminMessageHolder.binding.imageAvatar);
    }

    /**
     * Fills the short user bubble; the avatar shows the remote image, the tinted person icon or,
     * by hiding the image, the initials text underneath.
     */
    private void createShortUserMessageView(TalkUserMessageShortViewHolder userMessageHolder, PulsateMessageResponse messageResponseItem) {
        userMessageHolder.binding.textMessage.setText(messageResponseItem.content);

        userMessageHolder.binding.textMessage.setTextColor(ContextCompat.getColor(userMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_text_color));

        userMessageHolder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(messageResponseItem.createdAt * 1000));
        userMessageHolder.binding.textDate.setTextColor(ContextCompat.getColor(userMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_date_color));


        // This first text is overwritten by the block below whenever mUseInitials is true, so when
        // it is on the shown initials come from mInitials if set, otherwise from user.fullname.
        if (mUseInitials) {
            userMessageHolder.binding.textAvatar.setText(PulsateUtils.getInitials(messageResponseItem.user.fullname));
        }

        PorterDuff.Mode choiceMode = PorterDuff.Mode.SRC_ATOP;
        int backgroundColor = ContextCompat.getColor(userMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_color);
        userMessageHolder.binding.bubbleLayout.getBackground().setColorFilter(backgroundColor, choiceMode);

        if (mUseInitials) {
            if (mInitials.equals("")) {
                userMessageHolder.binding.textAvatar.setText(PulsateUtils.getInitials(messageResponseItem.user.fullname));
            } else {
                userMessageHolder.binding.textAvatar.setText(mInitials);
            }
        }

        // user.avatar must be non-null since contains is called on it; the test matches "anony"
        // anywhere in the string.
        if (!messageResponseItem.user.avatar.contains("anony")) {
            userMessageHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
            Glide
                    .with(mApplication)
                    .load(messageResponseItem.user.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userMessageHolder.binding.imageAvatar);
        } else {
            // With an anonymous avatar, the tinted person icon is shown when initials are off, or
            // when the user's initials are "", " ", "UU" or "U U". In every other case imageAvatar
            // is hidden, so only the initials text shows.
            if (!mUseInitials || mInitials.equals("")
                    || mInitials.equals(" ") || mInitials.equals("UU")
                    || mInitials.equals("U U")
            ) {
                userMessageHolder.binding.imageAvatar.setImageResource(R.drawable.ic_person_white_36dp);
                int iconBackgroundColor = ContextCompat.getColor(userMessageHolder.binding.getRoot().getContext(), R.color.pulsate_anonymous_talk_icon_color);
                PorterDuff.Mode iconChoiceMode = PorterDuff.Mode.SRC_ATOP;
                userMessageHolder.binding.imageAvatar.getDrawable().setColorFilter(iconBackgroundColor, iconChoiceMode);
                userMessageHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
            } else {
                userMessageHolder.binding.imageAvatar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds a talk card, records a "talk_impression" for its guid, and wires delete and reply
     * taps; talk cards get no call-to-action event.
     */
    private void createTalkView(final PulsateTalkViewHolder pulsateTalkViewHolder, final PulsateInboxItemTalk inboxTalkResponse) {
        PulsateCardImpression impression = new PulsateCardImpression(inboxTalkResponse.guid, "talk_impression", System.currentTimeMillis() / 1000 + "");
        mCardImpressionSubject.onNext(impression);
        pulsateTalkViewHolder.bind(inboxTalkResponse);

        pulsateTalkViewHolder.setOnClickDeleteButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Talk deletes carry INBOX_ITEM_CARD just as card deletes do, so the event type
                // alone does not tell card from talk; the item inside the event does.
                mOnClickSubject
                        .onNext(
                                new PulsateFeedClickEvent(
                                        inboxTalkResponse,
                                        pulsateTalkViewHolder.getAdapterPosition(),
                                        INBOX_ITEM_CARD
                                )
                        );
            }
        });

        pulsateTalkViewHolder.setOnClickReplyButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mOnClickSubject
                        .onNext(
                                new PulsateFeedClickEvent(
                                        inboxTalkResponse,
                                        pulsateTalkViewHolder.getAdapterPosition(),
                                        INBOX_ITEM_TALK
                                )
                        );
            }
        });
    }

    /**
     * Same steps as createShortUserMessageView, but on the long user layout picked when the
     * content has 20 or more characters.
     */
    private void createUserMessageView(TalkUserMessageLongViewHolder userMessageHolder, PulsateMessageResponse messageResponseItem) {
        userMessageHolder.binding.textMessage.setText(messageResponseItem.content);

        userMessageHolder.binding.textMessage.setTextColor(ContextCompat.getColor(userMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_text_color));

        userMessageHolder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(messageResponseItem.createdAt * 1000));
        userMessageHolder.binding.textDate.setTextColor(ContextCompat.getColor(userMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_date_color));

        if (mUseInitials) {
            userMessageHolder.binding.textAvatar.setText(PulsateUtils.getInitials(messageResponseItem.user.fullname));
        }

        PorterDuff.Mode choiceMode = PorterDuff.Mode.SRC_ATOP;
        int backgroundColor = ContextCompat.getColor(userMessageHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_color);
        userMessageHolder.binding.bubbleLayout.getBackground().setColorFilter(backgroundColor, choiceMode);

        if (mUseInitials) {
            if (mInitials.equals("")) {
                userMessageHolder.binding.textAvatar.setText(PulsateUtils.getInitials(messageResponseItem.user.fullname));
            } else {
                userMessageHolder.binding.textAvatar.setText(mInitials);
            }
        }

        // Only avatar strings without "anony" go to Glide; user.avatar must be non-null here as in
        // the short view.
        if (!messageResponseItem.user.avatar.contains("anony")) {
            userMessageHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
            Glide
                    .with(mApplication)
                    .load(messageResponseItem.user.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userMessageHolder.binding.imageAvatar);
        } else {
            if (!mUseInitials || mInitials.equals("")
                    || mInitials.equals(" ") || mInitials.equals("UU")
                    || mInitials.equals("U U")
            ) {
                userMessageHolder.binding.imageAvatar.setImageResource(R.drawable.ic_person_white_36dp);
                int iconBackgroundColor = ContextCompat.getColor(userMessageHolder.binding.getRoot().getContext(), R.color.pulsate_anonymous_talk_icon_color);
                PorterDuff.Mode iconChoiceMode = PorterDuff.Mode.SRC_ATOP;
                userMessageHolder.binding.imageAvatar.getDrawable().setColorFilter(iconBackgroundColor, iconChoiceMode);
                userMessageHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
            } else {
                userMessageHolder.binding.imageAvatar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs inside the zip on the io thread and writes both fields read later on the main thread;
     * null names become the text "null" through string concatenation, e.g. both null gives "null
     * null". The empty return value only gives the zip something to emit.
     */
    private String applyUserSettings(PulsateUserDataDBO userDataDBO, PulsateSettingsDBO settingsDBO) throws Exception {
        mInitials = PulsateUtils.getInitials(userDataDBO.firstName + " " + userDataDBO.lastName);
        mUseInitials = settingsDBO.useInitialsForUserAvatar;
        return "";
    }

    /**
     * Ends the adapter's use: the list is emptied, the inflater dropped, both subjects send
     * onComplete so subscribers finish, and the settings load is disposed. Completed subjects
     * ignore later onNext calls, so binds after this produce no events.
     */
    public void clear() {
        mInboxItems.clear();
        mLayoutInflater = null;
        mOnClickSubject.onComplete();
        mCardImpressionSubject.onComplete();
        mCompositeDisposable.clear();
    }

    @NonNull
    public Observable<PulsateCardImpression> getCardImpressionEvents() {
        return mCardImpressionSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the live backing list, not a copy; changes made through it bypass notify calls and
     * DiffUtil.
     */
    public List<PulsateInboxItem> getInboxObjects() {
        return mInboxItems;
    }

    @Override
    public int getItemCount() {
        return mInboxItems.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this only when stable ids are enabled; guid must be non-null, and
        // different guids with equal hash codes yield the same id.
        return mInboxItems.get(position).guid.hashCode();
    }

    @Override
    public int getItemViewType(int i) {
        // Checks run in order, so an entry matching an earlier class never reaches a later check.
        if (mInboxItems.get((i)) instanceof PulsateInboxItemCard) {
            return INBOX_ITEM_CARD;
        } else if (mInboxItems.get((i)) instanceof PulsateInboxItemTalk) {
            return INBOX_ITEM_TALK;
        } else if (mInboxItems.get((i)) instanceof PulsateInboxItemLoading) {
            return INBOX_ITEM_LOADING;
        } else if (mInboxItems.get((i)) instanceof PulsateInboxItemEnd) {
            return INBOX_ITEM_END;
        } else if (mInboxItems.get((i)) instanceof PulsateMessageResponse) {
            PulsateMessageResponse pulsateMessageResponse = (PulsateMessageResponse) mInboxItems.get((i));

            // Any sender other than "admin" counts as a user message. Content under 20 characters
            // picks the short layout: "Thanks!" (7) is short, while exactly 20 characters is long.
            if (pulsateMessageResponse.sender.equals("admin")) {
                if (pulsateMessageResponse.content.length() < 20) {
                    return TALK_ITEM_ADMIN_MESSAGE_SHORT;
                }
                return TALK_ITEM_ADMIN_MESSAGE_LONG;
            } else {
                if (pulsateMessageResponse.content.length() < 20) {
                    return TALK_ITEM_USER_MESSAGE_SHORT;
                }
                return TALK_ITEM_USER_MESSAGE_LONG;
            }
        }
        // Unknown entry classes get INBOX_ITEM_NONE, which onCreateViewHolder inflates as the end
        // layout and onBindViewHolder leaves unbound.
        return INBOX_ITEM_NONE;

    }

    @NonNull
    public Observable<PulsateFeedClickEvent> getOnClickEvents() {
        return mOnClickSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both lists are sorted with the same comparator so DiffUtil compares them in matching order;
     * the caller's list is sorted in place. The diff is computed before mInboxItems is cleared
     * because the callback is handed that same list object, and updates are dispatched only after
     * the new contents are in place so notifications match them.
     */
    public void setFeedData(List<PulsateInboxItem> inboxItems) {
        Collections.sort(mInboxItems, new PulsateInboxComparator());
        Collections.sort(inboxItems, new PulsateInboxComparator());
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new PulsateFeedDiffUtilCallback(mInboxItems, inboxItems));
        mInboxItems.clear();
        mInboxItems.addAll(inboxItems);
        result.dispatchUpdatesTo(this);
    }

    /**
     * Same replace-and-diff steps as setFeedData, but ordered by PulsateMessageComparator and
     * compared by PulsateThreadDiffUtilCallback.
     */
    public void setMessageData(List<PulsateMessageResponse> messageResponseList) {
        Collections.sort(mInboxItems, new PulsateMessageComparator());
        Collections.sort(messageResponseList, new PulsateMessageComparator());
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new PulsateThreadDiffUtilCallback(mInboxItems, messageResponseList));
        mInboxItems.clear();
        mInboxItems.addAll(messageResponseList);
        result.dispatchUpdatesTo(this);
    }

    /**
     * Appends only when no single entry exists yet or the earlier one has left the list, e.g.
     * after a setFeedData that dropped it; a call while the earlier one is still listed is ignored
     * and the new entry is not added.
     */
    public void setSingleItem(PulsateInboxItem inboxItem) {
        if (mSingleInboxItem == null || !mInboxItems.contains(mSingleInboxItem)) {
            mSingleInboxItem = inboxItem;
            mInboxItems.add(mSingleInboxItem);
            // indexOf finds the first equal entry, which is the one just appended unless an equal
            // entry was already in the list.
            notifyItemInserted(mInboxItems.indexOf(mSingleInboxItem));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PulsateViewHolder holder, int i) {
        PulsateInboxItem item = mInboxItems.get(i);

        // The holder's own view type is used, which matches getItemViewType at the time the holder
        // was created for this position; an INBOX_ITEM_NONE holder falls through every case and is
        // not bound.
        switch (holder.getItemViewType()) {
            case INBOX_ITEM_CARD:
                PulsateInboxItemCard card = (PulsateInboxItemCard) mInboxItems.get(i);
                createCardView((PulsateCardViewHolder) holder, card);
                break;
            case INBOX_ITEM_TALK:
                PulsateInboxItemTalk talk = (PulsateInboxItemTalk) mInboxItems.get(i);
                createTalkView((PulsateTalkViewHolder) holder, talk);
                break;

            case INBOX_ITEM_LOADING:
                ((InboxItemLoadingViewHolder) holder).bind();
                break;
            case INBOX_ITEM_END:
                ((InboxItemEndViewHolder) holder).bind();
                break;
            case TALK_ITEM_USER_MESSAGE_LONG:

                PulsateMessageResponse userMessageResponse = (PulsateMessageResponse) mInboxItems.get(i);
                createUserMessageView((TalkUserMessageLongViewHolder) holder, userMessageResponse);
                break;
            case TALK_ITEM_ADMIN_MESSAGE_LONG:

                PulsateMessageResponse adminResponse = (PulsateMessageResponse) mInboxItems.get(i);
                createAdminMessageView((TalkAdminMessageLongViewHolder) holder, adminResponse);
                break;

            case TALK_ITEM_USER_MESSAGE_SHORT:
                PulsateMessageResponse userShortMessageResponse = (PulsateMessageResponse) mInboxItems.get(i);
                createShortUserMessageView((TalkUserMessageShortViewHolder) holder, userShortMessageResponse);
                break;

            case TALK_ITEM_ADMIN_MESSAGE_SHORT:
                PulsateMessageResponse adminShortResponse = (PulsateMessageResponse) mInboxItems.get(i);
                createShortAdminMessageView((TalkAdminMessageShortViewHolder) holder, adminShortResponse);
                break;
        }

    }

    @NonNull
    @Override
    public PulsateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default branch inflates the end layout for INBOX_ITEM_END and also for
        // INBOX_ITEM_NONE or any other unknown code; mLayoutInflater must still be set, so this
        // cannot run after clear().
        switch (viewType) {
            case INBOX_ITEM_CARD:
                InboxCardCampaignParentBinding cardCampaignParentBinding = InboxCardCampaignParentBinding.inflate(mLayoutInflater, parent, false);
                return new PulsateCardViewHolder(cardCampaignParentBinding);
            case INBOX_ITEM_TALK:
                InboxCardTalkParentBinding cardTalkParentBinding = InboxCardTalkParentBinding.inflate(mLayoutInflater, parent, false);
                return new PulsateTalkViewHolder(cardTalkParentBinding);
            case INBOX_ITEM_LOADING:
                ItemLoadMoreBinding itemLoadMoreBinding = ItemLoadMoreBinding.inflate(mLayoutInflater, parent, false);
                return new InboxItemLoadingViewHolder(itemLoadMoreBinding);
            case TALK_ITEM_USER_MESSAGE_SHORT:
                TalkUserMessageShortItemBinding talkUserMessageShortItemBinding = TalkUserMessageShortItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkUserMessageShortViewHolder(talkUserMessageShortItemBinding);
            case TALK_ITEM_USER_MESSAGE_LONG:
                TalkUserMessageLongItemBinding talkUserMessageLongItemBinding = TalkUserMessageLongItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkUserMessageLongViewHolder(talkUserMessageLongItemBinding);
            case TALK_ITEM_ADMIN_MESSAGE_LONG:
                TalkAdminMessageLongItemBinding talkAdminMessageLongItemBinding = TalkAdminMessageLongItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkAdminMessageLongViewHolder(talkAdminMessageLongItemBinding);
            case TALK_ITEM_ADMIN_MESSAGE_SHORT:
                TalkAdminMessageShortItemBinding talkAdminMessageShortItemBinding = TalkAdminMessageShortItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkAdminMessageShortViewHolder(talkAdminMessageShortItemBinding);
            default:
                ItemInboxEndBinding itemInboxEndBinding = ItemInboxEndBinding.inflate(mLayoutInflater, parent, false);
                return new InboxItemEndViewHolder(itemInboxEndBinding);

        }
    }

    /**
     * Holder for the end row; getPulsateInboxItem returns a new empty PulsateInboxItem on each
     * call, not the entry bound at this position.
     */
    private static class InboxItemEndViewHolder extends PulsateViewHolder {
        public final ItemInboxEndBinding binding;

        InboxItemEndViewHolder(ItemInboxEndBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bind() {

        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }
    }

    /**
     * Holder for the loading row; like the other private holders it returns a fresh empty item
     * rather than the bound entry.
     */
    private static class InboxItemLoadingViewHolder extends PulsateViewHolder {
        public final ItemLoadMoreBinding binding;

        InboxItemLoadingViewHolder(ItemLoadMoreBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bind() {
            // The animation loaded here is R.anim.slid_in_from_bottom despite the variable name.
            Animation rotate = AnimationUtils.loadAnimation(binding.getRoot().getContext(), R.anim.slid_in_from_bottom);
            rotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
            // Starting the animation on mainLayout restarts it from the beginning if the row is
            // rebound mid-animation.
            binding.mainLayout.startAnimation(rotate);
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }
    }

    /**
     * Exposes its binding so createAdminMessageView can set the long admin bubble's views
     * directly.
     */
    private static class TalkAdminMessageLongViewHolder extends PulsateViewHolder {
        public final TalkAdminMessageLongItemBinding binding;

        public TalkAdminMessageLongViewHolder(TalkAdminMessageLongItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }

    }

    /**
     * Exposes its binding for createShortAdminMessageView.
     */
    private static class TalkAdminMessageShortViewHolder extends PulsateViewHolder {
        public final TalkAdminMessageShortItemBinding binding;

        public TalkAdminMessageShortViewHolder(TalkAdminMessageShortItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }

    }

    /**
     * Exposes its binding for createShortUserMessageView.
     */
    private static class TalkUserMessageShortViewHolder extends PulsateViewHolder {
        public final TalkUserMessageShortItemBinding binding;

        public TalkUserMessageShortViewHolder(TalkUserMessageShortItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }

    }

    /**
     * Exposes its binding for createUserMessageView.
     */
    private static class TalkUserMessageLongViewHolder extends PulsateViewHolder {
        public final TalkUserMessageLongItemBinding binding;

        public TalkUserMessageLongViewHolder(TalkUserMessageLongItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }

    }
}
