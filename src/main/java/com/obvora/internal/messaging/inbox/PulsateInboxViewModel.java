/*
 * Holds the state behind the inbox screen: when it is built, it asks the data manager for the
 * current user data and the settings and publishes each result through LiveData. loadFragment
 * turns an arguments bundle into a request for one inbox item, then publishes that item and a
 * navigation action id, or an alert text. Every subscription's disposable goes into one
 * CompositeDisposable, which is cleared when the ViewModel is cleared. Alerts and navigation go
 * out through SingleLiveEvent objects, and the rest go out through plain MutableLiveData.
 */
package com.obvora.internal.messaging.inbox;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import common.livedata.event.SingleLiveEvent;

import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PulsateInboxViewModel extends ViewModel {

    private final MutableLiveData<PulsateUserDataDBO> mPulsateUserDataLiveData = new MutableLiveData<>();
    private final MutableLiveData<PulsateSettingsDBO> mPulsateSettingsLiveData = new MutableLiveData<>();
    private final MutableLiveData<PulsateInboxItem> mSelectedInboxItemLiveData = new MutableLiveData<>();

    /**
     * The event and the MutableLiveData field below are one object, so a value set through the
     * setter reaches observers of the matching getter.
     */
    private final SingleLiveEvent<String> mAlertMessageLiveEvent = new SingleLiveEvent<>();
    private final MutableLiveData<String> mAlertMessageLiveData = mAlertMessageLiveEvent;
    private final SingleLiveEvent<Integer> mDestinationLiveEvent = new SingleLiveEvent<>();
    private final MutableLiveData<Integer> mNavigationDestinationLiveData = mDestinationLiveEvent;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final PulsateDataManager mPulsateDataManager;

    /**
     * Both loads start here, so the user and settings LiveData may still be empty when the first
     * observer attaches.
     */
    public PulsateInboxViewModel() {
        mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        getPulsateUserData();
        getPulsateSettings();
    }

    private void getPulsateSettings() {
        // setValue must run on the main thread, so this callback depends on the data manager
        // delivering its result there. On error only the stack trace is printed, and the settings
        // LiveData keeps no value.
        mPulsateDataManager.getPulsateSettings()
                .subscribe(new SingleObserver<PulsateSettingsDBO>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(PulsateSettingsDBO status) {
                        mPulsateSettingsLiveData.setValue(status);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    private void getPulsateUserData() {
        // Same pattern as the settings load: a success fills the user LiveData, and an error
        // leaves it unset.
        mPulsateDataManager.getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO userDataDBO) {
                        mPulsateUserDataLiveData.setValue(userDataDBO);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public LiveData<String> getAlertMessageLiveData() {
        return mAlertMessageLiveData;
    }

    public LiveData<Integer> getNavigationDestinationLiveData() {
        return mNavigationDestinationLiveData;
    }

    public LiveData<PulsateSettingsDBO> getPulsateSettingsLiveData() {return mPulsateSettingsLiveData;}

    public LiveData<PulsateUserDataDBO> getPulsateUserDataLiveData() {return mPulsateUserDataLiveData;}

    public LiveData<PulsateInboxItem> getSelectedInboxItemLiveData() {return mSelectedInboxItemLiveData;}

    /**
     * A null bundle, or an empty name or guid, does nothing and publishes no alert or destination.
     */
    public void loadFragment(Bundle bundle) {

        if (bundle != null) {

            String fragmentToLoad = bundle.getString("PulsateInboxActivityName", "");
            final String conversationGuid = bundle.getString("PulsateInboxActivityGuid", "");
            String expiryValue = bundle.getString("PulsateInboxActivityExpiry", "");

            if (!fragmentToLoad.isEmpty() && !conversationGuid.isEmpty()) {

                // The expiry is compared in whole seconds since the epoch, so milliseconds are
                // divided by 1000.
                final long currentSecondsInGMT =
                        (System.currentTimeMillis() / 1000);
                // An expiry of 0 means the item never expires. Otherwise, for example, an expiry
                // of 100 with a current time of 200 seconds publishes the expired alert and sends
                // no request.
                if (Long.parseLong(expiryValue) != 0 && Long.parseLong(expiryValue) < currentSecondsInGMT) {
                    setAlertMessageLiveData("This notification has expired.");
                    return;
                }

                // This copy is what the anonymous observer captures to choose the destination once
                // the item arrives.
                final String finalFragmentToLoad = fragmentToLoad;
                // The "ThreadActivity" name asks for a "talk" item, and every other name asks for
                // a "campaign" item.
                Pulsate.mPulsateDaggerComponent.dataManager()
                        .getInboxItem(conversationGuid, (fragmentToLoad.equals("ThreadActivity") ? "talk" : "campaign"))
                        .subscribe(new PulsateRequestObserver<PulsateInboxItem>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                super.onSubscribe(disposable);
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // The parent handler runs first, then the screen gets the failure
                                // alert. No item or destination is published.
                                super.onError(throwable);
                                setAlertMessageLiveData("Downloading the notification failed.");
                            }

                            @Override
                            public void onNext(PulsateInboxItem result) {
                                super.onNext(result);

                                // The item is published before the destination, so the fragment
                                // reached by that action can read it from the selected-item
                                // LiveData.
                                setSelectedInboxItem(result);

                                // A name that matches no case still publishes the item, but no
                                // navigation action is sent.
                                switch (finalFragmentToLoad) {
                                    case "CardBackActivity":
                                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment);
                                        break;
                                    case "CardFrontActivity":
                                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardFrontFragment);
                                        break;
                                    case "CardThreadActivity":
                                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment);
                                        break;
                                    case "ThreadActivity":
                                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateThreadFragment);
                                        break;
                                }

                            }
                        });
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clearing disposes of any request still in flight, so none of its callbacks can set
        // values after the ViewModel is gone.
        mCompositeDisposable.clear();
    }

    /**
     * These setters are public, so a view can publish alerts, destinations or a selected item into
     * the same streams that loadFragment uses.
     */
    public void setAlertMessageLiveData(String message) {
        mAlertMessageLiveEvent.setValue(message);
    }

    public void setNavigationDestination(int destination) {
        mDestinationLiveEvent.setValue(destination);
    }

    public void setSelectedInboxItem(PulsateInboxItem result) {
        mSelectedInboxItemLiveData.setValue(result);
    }

}
