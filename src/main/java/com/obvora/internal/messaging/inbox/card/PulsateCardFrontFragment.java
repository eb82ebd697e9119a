/*
 * Shows the front of one inbox card as a single-row feed list. The item comes from the
 * activity-scoped PulsateInboxViewModel through its selected-item LiveData, which is observed from
 * onResume. setInboxItem stores the item, and showCardData records an open once, clears
 * lastInteractionAt and hands the item to the adapter. Adapter click events reach
 * handlePulsateInboxClickEvent, which either requests navigation through the view model or runs
 * the front call to action. The item and the open flag are kept across recreation as JSON plus two
 * booleans in the saved state bundle.
 */
package com.obvora.internal.messaging.inbox.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvora.R;
import com.obvora.databinding.ActivityCardFrontFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedRecyclerAdapter;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedClickEvent;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public final class PulsateCardFrontFragment extends Fragment {

    // region Variables
    private static final String INBOX_ITEM_STATE = "INBOX_ITEM_STATE";
    private static final String SHOULD_OPEN_STATE = "SHOULD_OPEN_STATE";
    /**
     * The saved JSON carries no type information, so this flag picks the concrete class it is
     * parsed back into.
     */
    private static final String IS_TALK_STATE = "IS_TALK_STATE";

    /**
     * Created in setupRecyclerView only while an activity is attached, and dropped in
     * onDestroyView; onResume and showCardData use it without a null check, so they rely on
     * onCreateView having run.
     */
    private PulsateFeedRecyclerAdapter mAdapter;
    /**
     * Holds the last non-null item delivered by the view model; this is what onSaveInstanceState
     * serializes.
     */
    private PulsateInboxItem mInboxItem;
    /**
     * Scoped to the hosting activity, so it is shared with the activity's other fragments;
     * navigation requests and the selected item both pass through it.
     */
    private PulsateInboxViewModel mInboxViewModel;

    /**
     * Starts true and is cleared by the first showCardData. It is saved and restored, so a
     * recreated fragment does not record a second open for the same item.
     */
    private boolean mShouldSendOpen = true;

    private ActivityCardFrontFragmentBinding mBinding;
    /**
     * Tracks the onResume subscriptions. clear() disposes them but keeps the container usable, so
     * the next resume can add new ones.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    // endregion

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the item into the shared view model, whose LiveData then delivers it to
        // setInboxItem on resume. The JSON is read back as the type it was saved with.
        if (savedInstanceState != null) {
            mShouldSendOpen = savedInstanceState.getBoolean(SHOULD_OPEN_STATE);

            boolean isTalk = savedInstanceState.getBoolean(IS_TALK_STATE);
            PulsateInboxItem pulsateInboxItem = PulsateUtils.getGson().fromJson(savedInstanceState.getString(INBOX_ITEM_STATE), isTalk ? PulsateInboxItemTalk.class : PulsateInboxItemCard.class);
            // Nothing is shown yet; the value waits in the LiveData until onResume attaches the
            // observer.
            mInboxViewModel.setSelectedInboxItem(pulsateInboxItem);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            // Stays null if no activity is attached, and later lifecycle methods would then fail
            // on it.
            mInboxViewModel = new ViewModelProvider(getActivity()).get(PulsateInboxViewModel.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        mBinding = ActivityCardFrontFragmentBinding.inflate(inflater, container, false);

        // These helpers all touch views of mBinding, so they must run after inflation.
        setupViewListeners();
        setupRecyclerView();
        setColors();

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
        // Releases everything tied to the view; the next onCreateView builds a new binding and
        // adapter.
        mCompositeDisposable.clear();
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        mBinding = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ending the subscriptions here means each resume starts exactly one new set, so a click
        // is never handled twice.
        mCompositeDisposable.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing earlier observers first prevents a second observer on the same owner after
        // repeated resumes, which would call setInboxItem twice per change.
        mInboxViewModel.getSelectedInboxItemLiveData().removeObservers(getViewLifecycleOwner());
        // LiveData delivers its current value when the observer becomes active, so a restored or
        // preset item appears right after resume.
        mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), this::setInboxItem);

        //  Handle adapter click events
        mAdapter.getOnClickEvents().subscribe(new Observer<PulsateFeedClickEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateFeedClickEvent pulsateFeedClickEvent) {
                handlePulsateInboxClickEvent(pulsateFeedClickEvent);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });

        mAdapter.getCardImpressionEvents().subscribe(new Observer<PulsateCardImpression>() {
            @Override public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) { mCompositeDisposable.add(d); }
            @Override public void onNext(@io.reactivex.annotations.NonNull PulsateCardImpression pulsateCardImpression) {}
            @Override public void onError(@io.reactivex.annotations.NonNull Throwable e) { e.printStackTrace(); }
            @Override public void onComplete() {}
        });

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(INBOX_ITEM_STATE, PulsateUtils.getGson().toJson(mInboxItem));
        outState.putBoolean(SHOULD_OPEN_STATE, mShouldSendOpen);
        // instanceof is false for a card and also for a null item, so either one is restored as a
        // PulsateInboxItemCard.
        outState.putBoolean(IS_TALK_STATE, mInboxItem instanceof PulsateInboxItemTalk);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // region Inbox item handling
    private void setInboxItem(PulsateInboxItem inboxItem) {
        // A null value from the LiveData leaves the current item and display untouched.
        if (inboxItem == null) {
            return;
        }

        mInboxItem = inboxItem;
        showCardData();
    }

    // Navigates to the thread on event type 2, runs the front call to action on event type 3
    private void handlePulsateInboxClickEvent(@NonNull PulsateFeedClickEvent pulsateFeedClickEvent) {
        // Only card items react to clicks; other event types and non-card items fall through
        // without effect.
        PulsateInboxItem inboxItem = pulsateFeedClickEvent.mInboxItem;
        if (inboxItem instanceof PulsateInboxItemCard) {

            PulsateInboxItemCard inboxMessage = (PulsateInboxItemCard) inboxItem;

            switch (pulsateFeedClickEvent.mEventType) {
                case 2:
                    mInboxViewModel.setNavigationDestination(R.id.action_pulsateCardFrontFragment_to_pulsateCardThreadFragment);
                    break;
                case 3:

                    if (inboxMessage.front == null) {
                        return;
                    }

                    PulsateInboxFrontResponse attribute = null;
                    // There is no break, so the last call_to_action wins; for front [text,
                    // call_to_action A, call_to_action B], attribute ends as B.
                    for (int i = 0; i < inboxMessage.front.size(); i++) {
                        PulsateInboxFrontResponse attributeLoop = inboxMessage.front.get(i);

                        if (attributeLoop.type.equals("call_to_action")) {
                            attribute = attributeLoop;
                        }
                    }

                    if (attribute == null) {
                        return;
                    }

                    // Only the first attrs entry supplies the destination and events.
                    PulsateInboxAttrFrontResponse attrFront = attribute.attrs.get(0);
                    List <PulsateInboxInAppEventResponse> inAppEvents = attrFront.inAppEvents;

                    List<String> inAppEventsList = new ArrayList<>();
                    // A missing event list becomes an empty list, so the handler always receives a
                    // non-null list.
                    if(inAppEvents != null) {
                        for (int i = 0; i < inAppEvents.size(); i++) {
                            // Only each event's value string is passed on.
                            inAppEventsList.add(inAppEvents.get(i).value);
                        }
                    }

                    Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateCallToActionActivity.CTAOrigin.FRONT_OF_CARD, inboxMessage.campaignGuid, "0", attrFront.destination, attrFront.destinationType, inAppEventsList);

                    // The constant is on the left, so a null destinationType just skips this
                    // navigation.
                    if ("card_back".equals(attrFront.destinationType)) {
                        mInboxViewModel.setNavigationDestination(R.id.action_pulsateCardFrontFragment_to_pulsateCardBackFragment);
                    }
                    break;
            }
        }
    }
    // endregion

    /**
     * Tints the back arrow with the back button color.
     */
    private void setColors() {

        if (getActivity() != null) {
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            int backButtonColor = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);

            Drawable backArrowDrawable = mBinding.menuBackArrow.getDrawable();

            // SRC_ATOP keeps the arrow's alpha and replaces its color with the tint.
            backArrowDrawable.setColorFilter(backButtonColor, mode);
            mBinding.menuBackArrow.setImageDrawable(backArrowDrawable);
        }
    }

    //  region Setup & Init
    private void setupRecyclerView() {
        if (getActivity() != null) {
            // The adapter gets the application context, the activity's inflater and the shared
            // data manager from the Dagger component.
            mAdapter = new PulsateFeedRecyclerAdapter(
                    Pulsate.mPulsateDaggerComponent.application(),
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                    Pulsate.mPulsateDaggerComponent.dataManager()
            );

            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            mBinding.activityCardFrontContent.recyclerView.setLayoutManager(llm);
            mBinding.activityCardFrontContent.recyclerView.setAdapter(mAdapter);
        }
    }

    private void setupViewListeners() {
        // handle clicking the back button
        mBinding.menuBackArrow.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void showCardData() {
        // When the fragment is detached, neither the open is recorded nor the item shown.
        if (getActivity() == null) {
            return;
        }

        if (mShouldSendOpen) {
            // The flag is cleared before the insert is subscribed, so later emissions do not
            // record another open, even if this insert fails.
            mShouldSendOpen = false;
            PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();
            if (mInboxItem instanceof PulsateInboxItemCard) {
                PulsateInboxItemCard card = (PulsateInboxItemCard) mInboxItem;
                // The timestamp is whole seconds as a string; for example, 12345678 ms gives
                // "12345".
                dataManager.insertUserAction(card.campaignGuid, "campaign", "" + System.currentTimeMillis() / 1000)
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {}

                            @Override
                            public void onComplete() {
                                // An attribute sync is forced only when the card had unread
                                // messages at the time it was opened.
                                if (card.userMessagesUnread != 0) {
                                    Pulsate.mPulsateDaggerComponent.pulsateManager().forceAttributeSync();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        });
            }
        }

        // Both item types are given -1 before display; PulsateFeedDiffUtilCallback compares
        // lastInteractionAt when it decides whether contents changed.
        if (mInboxItem instanceof PulsateInboxItemCard) {
            ((PulsateInboxItemCard) mInboxItem).lastInteractionAt = -1L;
        } else if (mInboxItem instanceof PulsateInboxItemTalk) {
            ((PulsateInboxItemTalk) mInboxItem).lastInteractionAt = -1L;
        }

        // The adapter shows just this one item, and the list is made visible only once it has
        // data.
        mAdapter.setSingleItem(mInboxItem);
        mBinding.activityCardFrontContent.recyclerView.setVisibility(View.VISIBLE);
    }
    //  endregion
}
