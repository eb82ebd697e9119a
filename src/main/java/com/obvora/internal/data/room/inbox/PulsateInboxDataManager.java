/*
 * Sits between callers and the inbox DAO, running database work on the io scheduler and delivering
 * results on the Android main thread. Reads never fail toward the caller: any DAO error, including
 * an empty result, becomes a placeholder object with empty JSON. Writes are fire-and-forget: the
 * public insert methods build the DBO and subscribe right away, and a failure is only printed, so
 * callers get no signal when a write finishes or fails.
 */
package com.obvora.internal.data.room.inbox;

import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PulsateInboxDataManager {

    private final PulsateAppDatabase mPulsateAppDatabase;

    public PulsateInboxDataManager(PulsateAppDatabase pulsateAppDatabase) {
        mPulsateAppDatabase = pulsateAppDatabase;
    }

    private void persistInbox(PulsateInboxDBO inboxDBO) throws Exception {
        mPulsateAppDatabase.pulsateInboxDao().insertInbox(inboxDBO);
    }

    private void persistMessages(PulsateMessagesDBO messagesDBO) throws Exception {
        mPulsateAppDatabase.pulsateInboxDao().insertMessages(messagesDBO);
    }

    public Single<PulsateInboxDBO> getInboxForCurrentUser(String alias) {
        // Example: with no stored row for alias "bob" the Single emits PulsateInboxDBO("bob", "")
        // instead of an error; any other failure falls back the same way, so an empty inboxJSON
        // can also mean a read error.
        return mPulsateAppDatabase.pulsateInboxDao().getInboxForAlias(alias)
                .onErrorReturn(e -> new PulsateInboxDBO(alias, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<PulsateMessagesDBO> getMessages(String guid, String alias) {
        // Any error, including no row for this guid and alias pair, yields a DBO with the same
        // guid and alias and an empty messagesJSON.
        return mPulsateAppDatabase.pulsateInboxDao()
                .getMessages(guid, alias)
                .onErrorReturn(e -> new PulsateMessagesDBO(guid, alias, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void insertInbox(String alias, String inboxJSON) {
        PulsateInboxDBO inboxDBO = new PulsateInboxDBO(alias, inboxJSON);
        // Passes to the private overload taking a PulsateInboxDBO, which starts the write and
        // returns at once.
        insertInbox(inboxDBO);
    }

    public void insertMessages(String guid, String alias, String messagesJSON) {
        PulsateMessagesDBO messagesDBO = new PulsateMessagesDBO(guid, alias, messagesJSON);
        insertMessages(messagesDBO);
    }

    private void insertInbox(final PulsateInboxDBO inboxDBO) {
        // Subscribing starts the write immediately; the Disposable in onSubscribe is not kept, so
        // the write cannot be cancelled once started.
        Completable.fromAction(() -> persistInbox(inboxDBO))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // no-op
                    }

                    @Override
                    public void onComplete() {
                        // no-op
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed; nothing is retried or reported to the caller.
                        e.printStackTrace();
                    }
                });
    }

    private void insertMessages(final PulsateMessagesDBO messagesDBO) {
        // Same fire-and-forget write as the inbox version, applied to a messages row.
        Completable.fromAction(() -> persistMessages(messagesDBO))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // no-op
                    }

                    @Override
                    public void onComplete() {
                        // no-op
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

}
