/*
 * Drives a message thread screen: it creates new threads, loads a thread's messages and sends
 * replies, and publishes progress flags, one-shot result events and the current thread state as
 * LiveData. Loading and sending share busy guards, so neither starts while a refresh or a send is
 * running. A successful load caches the response as JSON and records a user action, and a failed
 * load falls back to that cached JSON. The last posted state is kept so that a successful send can
 * append its message to it.
 */
package com.obvora.internal.messaging.inbox.thread.model;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import common.livedata.event.SingleLiveEvent;

import com.google.gson.Gson;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadUtils;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PulsateThreadViewModel extends ViewModel {

    private final MutableLiveData<Boolean> mIsRefreshingLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsSendingLiveData = new MutableLiveData<>();
    /**
     * The send handlers post through this event. mWasSendSuccessLiveData below refers to the same
     * object and is what the getter exposes.
     */
    private final SingleLiveEvent<Pair<Boolean, String>> mWasSendSuccessLiveEvent;

    /**
     * On success, createThread replaces this with a new talk item that holds only the returned
     * guid. The load path reads its userMessagesUnread after recording the user action, so it must
     * be set before a load succeeds.
     */
    public PulsateInboxItem mInboxItem;

    /**
     * The last state posted to mThreadStateLiveData. sendMessage appends to its message list, and
     * it stays null until a load or the cache fallback succeeds.
     */
    private PulsateThreadState mPulsateThreadState;
    private final MutableLiveData<Pair<Boolean, String>> mWasSendSuccessLiveData;

    private final SingleLiveEvent<Boolean> mWasCreateThreadSuccessLiveEvent;
    private final MutableLiveData<Boolean> mWasCreateThreadSuccessLiveData;

    /**
     * Set to true after a thread is created, a message is sent, or a load finds unread user
     * messages; nothing in this class sets it back to false.
     */
    public boolean mShouldUpdateFeedItem = false;


    private final MutableLiveData<PulsateThreadState> mThreadStateLiveData = new MutableLiveData<>();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final PulsateDataManager mPulsateDataManager;

    public PulsateThreadViewModel() {

        mWasSendSuccessLiveEvent = new SingleLiveEvent<>();
        mWasSendSuccessLiveData = mWasSendSuccessLiveEvent;

        mWasCreateThreadSuccessLiveEvent = new SingleLiveEvent<>();
        mWasCreateThreadSuccessLiveData = mWasCreateThreadSuccessLiveEvent;

        // Read once at construction, so the Pulsate component must already exist when the
        // ViewModel is created.
        mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();

    }


    public void createThread(String message, String subject, String messageType) {
        // length() is called directly, so a null message, subject or type throws. A
        // whitespace-only value such as "   " trims to length 0 and posts false without making a
        // request.
        if (message.length() == 0 || message.trim().length() == 0) {
            mWasCreateThreadSuccessLiveEvent.setValue(false);
            return;
        }

        if (subject.length() == 0 || subject.trim().length() == 0) {
            mWasCreateThreadSuccessLiveEvent.setValue(false);
            return;
        }

        if (messageType.length() == 0 || messageType.trim().length() == 0) {
            mWasCreateThreadSuccessLiveEvent.setValue(false);
            return;
        }

        // Set before subscribing, so getMessages and sendMessage see the busy flag at once.
        // createThread itself checks neither flag.
        mIsSendingLiveData.setValue(true);
        PulsateThreadUtils.createNewThread(message, subject, messageType, new PulsateRequestObserver<PulsateCreateThreadResponse>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mIsSendingLiveData.setValue(false);
                mWasCreateThreadSuccessLiveEvent.setValue(false);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateCreateThreadResponse pulsateCreateThreadResponse) {
                super.onNext(pulsateCreateThreadResponse);
                mShouldUpdateFeedItem = true;
                // Only the guid is copied from the response into the new talk item. The sending
                // flag is cleared before the success event is posted.
                mInboxItem = new PulsateInboxItemTalk();
                mInboxItem.guid = pulsateCreateThreadResponse.guid;
                mIsSendingLiveData.setValue(false);
                mWasCreateThreadSuccessLiveEvent.setValue(true);
            }
        });

    }

    public LiveData<Boolean> getIsRefreshingLiveData() {
        return mIsRefreshingLiveData;
    }

    public LiveData<Boolean> getIsSendingLiveData() {
        return mIsSendingLiveData;
    }

    public void getMessages(final String guid, boolean isTalk) {

        // getValue is null until a flag is first set, which counts as not busy. A busy flag makes
        // the call return silently, with no event.
        if (mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
            return;
        }

        if (mIsSendingLiveData.getValue() != null && mIsSendingLiveData.getValue()) {
            return;
        }

        // An invalid guid (null, empty or "-1") does nothing here. Checking it before the
        // refreshing flag is set keeps the flag from staying true when PulsateThreadUtils skips
        // the request.
        if (guid != null && !guid.isEmpty() && !guid.equals("-1")) {
            mIsRefreshingLiveData.setValue(true);
            PulsateRequestObserver<PulsateGetMessageResponse> messageResponseObserver = new PulsateRequestObserver<PulsateGetMessageResponse>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mIsRefreshingLiveData.setValue(false);

                    // fall back to the locally stored messages
                    mPulsateDataManager.getMessages(guid).subscribe(new SingleObserver<PulsateMessagesDBO>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mCompositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(PulsateMessagesDBO pulsateMessagesDBO) {
                            Gson gson = PulsateUtils.getGson();
                            // Gson returns null when the stored JSON is null or empty, so that
                            // case still yields an empty response whose talkGuid is the requested
                            // guid.
                            PulsateGetMessageResponse pulsateGetMessageResponse = gson.fromJson(pulsateMessagesDBO.messagesJSON, PulsateGetMessageResponse.class);
                            if (pulsateGetMessageResponse == null) {
                                pulsateGetMessageResponse = new PulsateGetMessageResponse();
                                pulsateGetMessageResponse.talkGuid = guid;
                            }

                            // The fallback state has no error event, so observers get cached
                            // messages in the same form as a fresh load.
                            mPulsateThreadState = new PulsateThreadState(pulsateGetMessageResponse, null);
                            mThreadStateLiveData.setValue(mPulsateThreadState);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed cache read is only printed. The refreshing flag was already
                            // cleared, so the screen keeps its current state.
                            e.printStackTrace();
                        }
                    });

                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(PulsateGetMessageResponse pulsateGetMessageResponse) {
                    super.onNext(pulsateGetMessageResponse);
                    mIsRefreshingLiveData.setValue(false);

                    Gson gson = PulsateUtils.getGson();
                    // The whole response is stored as JSON under the guid, and the error path
                    // above reads it back when a later load fails.
                    mPulsateDataManager.insertMessages(guid, gson.toJson(pulsateGetMessageResponse));

                    mPulsateThreadState = new PulsateThreadState(pulsateGetMessageResponse, null);
                    mThreadStateLiveData.setValue(mPulsateThreadState);

                    // The timestamp is whole seconds since the epoch: 12,345 ms becomes "12" after
                    // integer division by 1000.
                    Pulsate.mPulsateDaggerComponent.dataManager().insertUserAction(
                            pulsateGetMessageResponse.talkGuid,
                            "talk",
                            String.valueOf(System.currentTimeMillis() / 1000L)
                    ).subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                            // This reads mInboxItem, which must be set before a load completes. A
                            // nonzero unread count marks the feed for update and forces an
                            // attribute sync.
                            if (mInboxItem.userMessagesUnread != 0) {
                                mShouldUpdateFeedItem = true;
                                Pulsate.mPulsateDaggerComponent.pulsateManager().forceAttributeSync();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });

                }
            };
            if (isTalk) {
                PulsateThreadUtils.downloadAllMessage(guid, messageResponseObserver);
            } else {
                PulsateThreadUtils.downloadAllMessageCard(guid, messageResponseObserver);
            }
        }
    }

    public LiveData<PulsateThreadState> getThreadStateLiveData() {
        return mThreadStateLiveData;
    }

    public LiveData<Boolean> getWasCreateThreadSuccessLiveData() {
        return mWasCreateThreadSuccessLiveData;
    }

    public LiveData<Pair<Boolean, String>> getWasSendSuccessLiveData() {
        return mWasSendSuccessLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every subscription added in the onSubscribe callbacks, so none of them
        // posts to LiveData after the ViewModel is cleared.
        mCompositeDisposable.clear();
    }

    public void sendMessage(String guid, String message, boolean isTalk) {

        // These are the same busy guards as in getMessages: a send is dropped while a refresh or
        // another send is running, and no result event is posted.
        if (mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
            return;
        }

        if (mIsSendingLiveData.getValue() != null && mIsSendingLiveData.getValue()) {
            return;
        }

        if (guid != null && !guid.isEmpty() && !guid.equals("-1")) {

            // A null message throws here. An empty or whitespace-only message posts (false, "")
            // without making a request.
            if (message.length() == 0 || message.trim().length() == 0) {
                mWasSendSuccessLiveEvent.setValue(new Pair<>(false, ""));
                return;
            }

            mIsSendingLiveData.setValue(true);
            PulsateRequestObserver<PulsateMessageResponse> pulsateMessageResponseObserver = new PulsateRequestObserver<PulsateMessageResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);


                    mIsSendingLiveData.setValue(false);
                    // On a failed request the pair carries the unsent text, while a blank message
                    // or an invalid guid gives an empty string.
                    mWasSendSuccessLiveEvent.setValue(new Pair<>(false, message));
                }

                @Override
                public void onNext(PulsateMessageResponse pulsateMessageResponse) {
                    super.onNext(pulsateMessageResponse);
                    mShouldUpdateFeedItem = true;

                    mIsSendingLiveData.setValue(false);
                    mWasSendSuccessLiveEvent.setValue(new Pair<>(true, ""));

                    // When a state with a message list was loaded, the sent message is appended to
                    // that list. The same state object is then re-posted so observers see the addition.
                    if (mPulsateThreadState != null && mPulsateThreadState.mGetMessageResponse.messages != null) {
                        mPulsateThreadState.mGetMessageResponse.messages.add(pulsateMessageResponse);
                        mThreadStateLiveData.setValue(mPulsateThreadState);
                    }
                }
            };
            if (isTalk) {
                PulsateThreadUtils.sendMessage(guid, message, pulsateMessageResponseObserver);
            } else {
                PulsateThreadUtils.sendMessageForCard(guid, message, pulsateMessageResponseObserver);
            }

        } else {
            // Reached for a null, empty or "-1" guid. Unlike getMessages, which posts nothing,
            // this path reports a failed send.
            mWasSendSuccessLiveEvent.setValue(new Pair<>(false, ""));
        }


    }

}
