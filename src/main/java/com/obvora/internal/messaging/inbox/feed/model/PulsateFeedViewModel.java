/*
 * Holds one feed state for the inbox screen and publishes it through LiveData. getFeedItems loads
 * the first page and replaces the state, getMoreFeedItems merges later pages into it, and
 * updateFeedItem refreshes or inserts a single item. All of them edit one shared PulsateFeedState
 * whose list also carries a loading placeholder and an end marker, and each change re-sets that
 * same object on the state LiveData. List clicks are routed to archive, reply or view-more
 * handling, which may emit an item and navigation action pair.
 */
package com.obvora.internal.messaging.inbox.feed.model;

import androidx.core.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import common.livedata.event.SingleLiveEvent;

import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemEnd;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemLoading;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.messaging.inbox.utils.PulsateInboxComparator;
import com.obvora.internal.util.PulsateCallToActionActivity;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PulsateFeedViewModel extends ViewModel {
    /**
     * True while a first-page load is running; both load methods return early while it is true, so
     * a full reload and paging never overlap.
     */
    private final MutableLiveData<Boolean> mIsRefreshingLiveData = new MutableLiveData<>();
    /**
     * Always receives the same mutable state object, so observers see in-place edits rather than
     * fresh copies.
     */
    private final MutableLiveData<PulsateFeedState> mInboxStateLiveEvent = new MutableLiveData<>();

    /**
     * Null until the first getFeedItems response arrives; paging and updateFeedItem do nothing
     * while it is null.
     */
    private PulsateFeedState mPulsateFeedState;
    /**
     * One instance of each marker is reused so that the list's add, contains and remove calls all
     * refer to the same object.
     */
    private final PulsateInboxItemLoading mPulsateInboxItemLoading = new PulsateInboxItemLoading();
    private final PulsateInboxItemEnd mPulsateInboxItemEnd = new PulsateInboxItemEnd();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final SingleLiveEvent<Pair<PulsateInboxItem,Integer>> mDestinationLiveEvent = new SingleLiveEvent<>();
    /**
     * Same object as mDestinationLiveEvent, exposed through the public getter.
     */
    private final MutableLiveData<Pair<PulsateInboxItem,Integer>> mNavigationDestinationLiveData = mDestinationLiveEvent;
    private final PulsateDataManager mPulsateDataManager;

    public PulsateFeedViewModel() {
        super();
        // Taken from the static dependency component, so that component must exist before this
        // ViewModel is created.
        mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
    }

    /**
     * Archives on the server first, then removes the local entry only if the item at position
     * still has the archived guid, so a list that shifted since the click is not cut at the wrong
     * place.
     */
    private void archiveFeedItem(final PulsateInboxItem archivedInboxItem, final int position, String campaignGuid, String campaignType) {
        mPulsateDataManager.archiveInboxItem(campaignGuid, campaignType).subscribe(new Observer<Object>() {
            public void onComplete() {}
            public void onSubscribe(Disposable d) {}
            public void onError(Throwable e) {e.printStackTrace();}
            public void onNext(Object object) {
                if(mPulsateFeedState != null && mPulsateFeedState.mInboxItems != null && mPulsateFeedState.mInboxItems.size() > position) {
                    if(mPulsateFeedState.mInboxItems.get(position).guid.equals(archivedInboxItem.guid)) {
                        mPulsateFeedState.mInboxItems.remove(position);
                    }
                    // Published even when nothing was removed.
                    mInboxStateLiveEvent.setValue(mPulsateFeedState);

                    // A short but non-empty list pulls the next page: archiving one of four items
                    // leaves three and calls getMoreFeedItems, while an emptied list does not.
                    if(!mPulsateFeedState.mInboxItems.isEmpty() && mPulsateFeedState.mInboxItems.size() <= 3) {
                        getMoreFeedItems();
                    }
                }
            }
        });
    }

    /**
     * Finds the card's front part of type call_to_action (the last one wins if there are several),
     * gathers its in-app event values and passes them with the destination to the shared
     * call-to-action handler.
     */
    private void handleViewMoreCTA(PulsateInboxItemCard pulsateInboxItemCard) {
        if(pulsateInboxItemCard.front == null) {
            return;
        }

        PulsateInboxFrontResponse pulsateInboxFrontResponse = null;

        for (int i = 0; i < pulsateInboxItemCard.front.size(); i++) {
            PulsateInboxFrontResponse pulsateInboxFrontResponseObj = pulsateInboxItemCard.front.get(i);

            if(pulsateInboxFrontResponseObj.type.equals("call_to_action")) {
                pulsateInboxFrontResponse = pulsateInboxFrontResponseObj;
            }
        }

        if(pulsateInboxFrontResponse == null) {
            return;
        }

        // Expects attrs to hold at least one entry and uses only the first.
        PulsateInboxAttrFrontResponse pulsateInboxAttrFrontResponse = pulsateInboxFrontResponse.attrs.get(0);

        List<PulsateInboxInAppEventResponse> pulsateInboxInAppEventResponses = pulsateInboxAttrFrontResponse.inAppEvents;
        List<String> inAppEvents = new ArrayList<>();

        if(pulsateInboxInAppEventResponses != null) {
            for (int i = 0; i < pulsateInboxInAppEventResponses.size(); i++) {
                inAppEvents.add(pulsateInboxInAppEventResponses.get(i).value);
            }
        }

        Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateCallToActionActivity.CTAOrigin.FRONT_OF_CARD, pulsateInboxItemCard.campaignGuid, "0", pulsateInboxAttrFrontResponse.destination, pulsateInboxAttrFrontResponse.destinationType, inAppEvents);

        // A card_back destination also navigates the feed to the card-back screen for this card.
        if(pulsateInboxAttrFrontResponse.destinationType.equals("card_back")) {
            setNavigationDestination(new Pair<PulsateInboxItem, Integer>(pulsateInboxItemCard, R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment));
        }
    }

    /**
     * Republishes the current state unchanged; the caller sets the thread navigation right after.
     */
    private void onReplyClickFeedItem(int position) {
        if(mPulsateFeedState != null && mPulsateFeedState.mInboxItems != null && mPulsateFeedState.mInboxItems.size() >= position) {
            mInboxStateLiveEvent.setValue(mPulsateFeedState);
        }
    }

    /**
     * Marks the card read locally before running its call to action, then republishes; the cast
     * expects the entry at position to be a card.
     */
    private void onViewMoreClickFeedItem(int position) {
        if(mPulsateFeedState != null && mPulsateFeedState.mInboxItems != null && mPulsateFeedState.mInboxItems.size() > position) {
            PulsateInboxItemCard pulsateInboxItemCard = (PulsateInboxItemCard) mPulsateFeedState.mInboxItems.get(position);
            pulsateInboxItemCard.isCampaignUnread = false;

            handleViewMoreCTA(pulsateInboxItemCard);

            mInboxStateLiveEvent.setValue(mPulsateFeedState);
        }
    }

    private void setNavigationDestination(Pair<PulsateInboxItem, Integer> mInboxItemIntegerPair) {
        mDestinationLiveEvent.setValue(mInboxItemIntegerPair);
    }

    /**
     * Loads the first page and replaces the whole state object, dropping anything paging had
     * appended. Skipped while a load runs or while the loading placeholder shows a page request is
     * pending.
     */
    public void getFeedItems() {
        if(mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
            return;
        }

        if (mPulsateFeedState != null && mPulsateFeedState.mInboxItems.contains(mPulsateInboxItemLoading)) {
            return;
        }

        // Set before subscribing so a second call made meanwhile returns at the first check.
        mIsRefreshingLiveData.setValue(true);

        mPulsateDataManager.getFeedForCurrentUser().subscribe(new PulsateRequestObserver<PulsateFeedState>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Tracked so onCleared can dispose the request.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateFeedState pulsateFeedState) {
                // Replaces rather than merges; later paging builds on this new list.
                mPulsateFeedState = pulsateFeedState;
                mIsRefreshingLiveData.setValue(false);

                mInboxStateLiveEvent.setValue(mPulsateFeedState);
            }
        });
    }

    public LiveData<PulsateFeedState> getInboxStateLiveData() {
        return mInboxStateLiveEvent;
    }

    public LiveData<Boolean> getIsRefreshingLiveData() {
        return mIsRefreshingLiveData;
    }

    /**
     * Requests the page after mCurrentPage and merges it into the existing state. Nothing happens
     * during a full load, before any state exists, after a connection error, while a page is
     * already loading, or once the end marker is in the list.
     */
    public void getMoreFeedItems() {
        if(mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
            return;
        }

        if (mPulsateFeedState == null || mPulsateFeedState.mPulsateConnectionErrorEvent != null) {
            return;
        }

        if (mPulsateFeedState.mInboxItems.contains(mPulsateInboxItemLoading)) {
            return;
        }

        if (mPulsateFeedState.mInboxItems.contains(mPulsateInboxItemEnd)) {
            return;
        }

        // The placeholder is shown at once and doubles as the in-flight flag checked above.
        mPulsateFeedState.mInboxItems.add(mPulsateInboxItemLoading);
        mInboxStateLiveEvent.setValue(mPulsateFeedState);

        // With mCurrentPage 2 this asks for page 3; the response's own page number then overwrites
        // mCurrentPage.
        mPulsateDataManager.getMoreFeedItems(mPulsateFeedState.mCurrentPage + 1).subscribe(new PulsateRequestObserver<PulsateFeedState>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateFeedState mPulsateFeedStateNew) {
                mPulsateFeedState.mCurrentPage = mPulsateFeedStateNew.mCurrentPage;
                mPulsateFeedState.mNoMoreData = mPulsateFeedStateNew.mNoMoreData;
                // A copied connection error stops further paging through the guard above.
                mPulsateFeedState.mPulsateConnectionErrorEvent = mPulsateFeedStateNew.mPulsateConnectionErrorEvent;
                // New items land after the placeholder, which is removed next, so it never stays
                // between pages.
                mPulsateFeedState.mInboxItems.addAll(mPulsateFeedStateNew.mInboxItems);
                mPulsateFeedState.mInboxItems.remove(mPulsateInboxItemLoading);

                // A page with fewer than 10 items is the last one
                if(mPulsateFeedState.mNoMoreData || mPulsateFeedStateNew.mInboxItems.size() < 10) {
                    mPulsateFeedState.mNoMoreData = true;
                    // A page of 7 items appends the end marker, which then blocks further paging;
                    // a no-more-data flag from the server does the same even for a full page.
                    mPulsateFeedState.mInboxItems.add(mPulsateInboxItemEnd);
                }

                mInboxStateLiveEvent.setValue(mPulsateFeedState);
            }
        });
    }

    public LiveData<Pair<PulsateInboxItem, Integer>> getNavigationDestinationLiveData() {
        return mNavigationDestinationLiveData;
    }

    // Event types: 1 = archive, 2 = reply, 3 = view more
    public void handlePulsateInboxClickEvent(@NonNull PulsateFeedClickEvent pulsateInboxClickEvent) {
        // Only cards and talk items are handled; talk items have no view-more case, and any other
        // item type or event number is ignored.
        if(pulsateInboxClickEvent.mInboxItem instanceof PulsateInboxItemCard) {
            PulsateInboxItemCard pulsateInboxItemCard = (PulsateInboxItemCard) pulsateInboxClickEvent.mInboxItem;

            switch (pulsateInboxClickEvent.mEventType) {
                case 1:
                    // Cards archive by campaignGuid and talk items by guid, each with its own type
                    // string.
                    archiveFeedItem(pulsateInboxItemCard, pulsateInboxClickEvent.mPosition, pulsateInboxItemCard.campaignGuid, "card");
                    break;
                case 2:
                    onReplyClickFeedItem(pulsateInboxClickEvent.mPosition);
                    // The reply target depends on the item type: cards open the card thread
                    // screen, talk items the thread screen.
                    setNavigationDestination(new Pair<PulsateInboxItem, Integer>(pulsateInboxItemCard, R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment));
                    break;
                case 3:
                    onViewMoreClickFeedItem(pulsateInboxClickEvent.mPosition);
                    break;
            }
        } else  if(pulsateInboxClickEvent.mInboxItem instanceof PulsateInboxItemTalk) {
            PulsateInboxItemTalk pulsateInboxItemTalk  = (PulsateInboxItemTalk) pulsateInboxClickEvent.mInboxItem;

            switch (pulsateInboxClickEvent.mEventType) {
                case 1:
                    archiveFeedItem(pulsateInboxItemTalk, pulsateInboxClickEvent.mPosition, pulsateInboxItemTalk.guid, "talk");
                    break;
                case 2:
                    onReplyClickFeedItem(pulsateInboxClickEvent.mPosition);
                    setNavigationDestination(new Pair<PulsateInboxItem, Integer>(pulsateInboxItemTalk, R.id.action_pulsateFeedFragment_to_pulsateThreadFragment));
                    break;
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes every subscription added to the composite, which covers the load, paging and
        // single-item requests.
        mCompositeDisposable.clear();
    }

    /**
     * Fetches one item by guid and type and merges it into the loaded list. A local item with the
     * same type string and guid is replaced and the list re-sorted; otherwise the item goes to the
     * top. With setAsRead its unread message count is zeroed first.
     */
    public void updateFeedItem(final String campaignGuid, final String campaignType, final boolean setAsRead) {
        // A guid of "-1" is treated the same as a missing one.
        if(mPulsateFeedState == null || mPulsateFeedState.mInboxItems == null || campaignGuid == null || campaignGuid.isEmpty() || campaignGuid.equals("-1")) {
            return;
        }

        mPulsateDataManager.getInboxItem(campaignGuid, campaignType).subscribe(new PulsateRequestObserver<PulsateInboxItem>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateInboxItem pulsateInboxItem) {
                super.onNext(pulsateInboxItem);

                // Items are compared only when their type strings match, so a card and a talk item
                // sharing a guid never match; the first match ends the search.
                for(PulsateInboxItem pulsateInboxItemLocal : mPulsateFeedState.mInboxItems) {
                    if (pulsateInboxItemLocal.type.equals("talk") && pulsateInboxItem.type.equals("talk") ) {
                        PulsateInboxItemTalk pulsateInboxItemTalkLocal = (PulsateInboxItemTalk)pulsateInboxItemLocal;
                        PulsateInboxItemTalk pulsateInboxItemTalk = (PulsateInboxItemTalk)pulsateInboxItem;

                        if (pulsateInboxItemTalkLocal.guid.equals(pulsateInboxItemTalk.guid)) {
                            refreshItem(pulsateInboxItemLocal, pulsateInboxItem);
                            return;
                        }
                    } else if(pulsateInboxItemLocal.type.equals("card") && pulsateInboxItem.type.equals("card")) {
                        PulsateInboxItemCard pulsateInboxItemCardLocal = (PulsateInboxItemCard)pulsateInboxItemLocal;
                        PulsateInboxItemCard pulsateInboxItemCard = (PulsateInboxItemCard)pulsateInboxItem;

                        if(pulsateInboxItemCardLocal.guid.equals(pulsateInboxItemCard.guid)) {
                            refreshItem(pulsateInboxItemLocal, pulsateInboxItem);
                            return;
                        }
                    }
                }

                // No match, so the item is new to this list.
                refreshItem(null, pulsateInboxItem);
            }

            private void refreshItem(PulsateInboxItem pulsateInboxItemCurrent, PulsateInboxItem pulsateInboxItemNew) {
                if (setAsRead) {
                    pulsateInboxItemNew.userMessagesUnread = 0;
                }

                if (pulsateInboxItemCurrent == null) {
                    // Inserted at index 0 without sorting, so it shows first until a later
                    // re-sort.
                    mPulsateFeedState.mInboxItems.add(0, pulsateInboxItemNew);
                    mInboxStateLiveEvent.setValue(mPulsateFeedState);
                } else {
                    // indexOf locates the matched local entry, which is known to be in the list.
                    int index = mPulsateFeedState.mInboxItems.indexOf(pulsateInboxItemCurrent);
                    mPulsateFeedState.mInboxItems.set(index, pulsateInboxItemNew);

                    // Re-sorted because the refreshed item may now order differently from the one
                    // it replaced.
                    Collections.sort(mPulsateFeedState.mInboxItems, new PulsateInboxComparator());
                    mInboxStateLiveEvent.setValue(mPulsateFeedState);
                }
            }
        });
    }
}
