/*
 * Coordinates inbox state across the app: it opens the inbox Activity, keeps a per-visit set of
 * card impressions, clears or cancels system notifications, and decides whether an incoming
 * notification is shown or handed to the open inbox screen. On construction it subscribes to the
 * lifecycle manager's resume and application-stop subjects. Each resume of PulsateInboxActivity
 * triggers a user lookup; for an unauthorized user the static listener is called, the launch
 * Intent is saved in a static field and the Activity is finished. Impressions are de-duplicated by
 * guid in a map that startInbox, clearCardImpressionList and the inbox Activity reset.
 */
package com.obvora.internal.messaging.inbox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.obvora.R;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedFragment;
import com.obvora.internal.messaging.inbox.thread.PulsateCardThreadFragment;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadFragment;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class PulsateInboxManager
{
    private final PulsateDataManager mPulsateDataManager;
    private final PulsateLifecycleManager mPulsateLifecycleManager;
    private final Application mApplication;
    /**
     * Keyed by impression guid; a guid is written to the data manager only the first time it
     * enters the map and stays blocked until the map is cleared.
     */
    private final HashMap<String, PulsateCardImpression> mPulsateCardImpressionMap = new HashMap<>();
    /**
     * Cleared by cleanup() and whenever the application-stop subject emits true.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Static, so it is shared by every manager instance; when null, no callback is made.
     */
    public static IPulsateUserUnauthorizedListener mUserUnauthorizedListener = null;

    /**
     * Holds the Intent of the last inbox opening by an unauthorized user, or null when that
     * Activity had none; each unauthorized resume overwrites it.
     */
    public static Intent mUnauthorizedIntent = null;

    public PulsateInboxManager
            (
                    Application application,
                    PulsateDataManager pulsateDataManager,
                    PulsateLifecycleManager pulsateLifecycleManager
            )
    {
        mApplication = application;
        mPulsateDataManager = pulsateDataManager;
        mPulsateLifecycleManager = pulsateLifecycleManager;

        // Because the subscriptions are made here, every new instance adds its own pair of
        // subscriptions to the lifecycle subjects.
        setupLifecycleManager();
    }

    //----------------------------------------------------------------------------------------------
    //  Setup Lifecycle Manager
    //----------------------------------------------------------------------------------------------

    private void setupLifecycleManager()
    {
        // Emissions are delivered on the main thread for the Activity calls below; onSubscribe
        // drops the Disposable, so these subscriptions are not part of mCompositeDisposable and
        // cleanup() leaves them running.
        mPulsateLifecycleManager
                .mOnActivityResumeSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Activity>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                    }

                    @Override
                    public void onNext(Activity activity)
                    {
                        // Matching is by simple class name, so any resumed Activity whose class is
                        // also named PulsateInboxActivity takes this path.
                        String activityName = activity.getClass().getSimpleName();

                        if (activityName.equals(PulsateInboxActivity.class.getSimpleName()))
                        {
                            //  Check the User is Authorized
                            mPulsateDataManager
                                .getPulsateCurrentUserData()
                                .subscribe(new SingleObserver<PulsateUserDataDBO>()
                                {
                                    @Override
                                    public void onSubscribe(Disposable d)
                                    {

                                    }

                                    @Override
                                    public void onSuccess(PulsateUserDataDBO userData)
                                    {
                                        // An authorized user is left alone and a lookup error is
                                        // only printed, so the inbox stays open in both cases; for
                                        // an unauthorized user the listener runs before the Intent
                                        // is saved, so during onUnauthorizedAction the static
                                        // Intent still holds the previous capture.
                                        if (!userData.isAuthorized)
                                        {
                                            //  Notify Unauthorized Action Callback
                                            PulsateDebugLogs.showLog
                                                    (
                                                            PulsateDebugLogs.LOG_INBOX_MANAGER,
                                                            PulsateLogTag.PULSATE_INBOX_MANAGER,
                                                            "Unauthorized User opened PulsateInboxActivity"
                                                    );

                                            if (mUserUnauthorizedListener != null)
                                            {
                                                PulsateDebugLogs.showLog
                                                        (
                                                                PulsateDebugLogs.LOG_INBOX_MANAGER,
                                                                PulsateLogTag.PULSATE_INBOX_MANAGER,
                                                                "Unauthorized Action sent to IPulsateUserUnauthorizedListener onUnauthorizedAction()"
                                                        );

                                                mUserUnauthorizedListener.onUnauthorizedAction();
                                            }

                                            //  Store the Intent
                                            if (activity.getIntent() != null)
                                            {
                                                PulsateDebugLogs.showLog
                                                        (
                                                                PulsateDebugLogs.LOG_INBOX_MANAGER,
                                                                PulsateLogTag.PULSATE_INBOX_MANAGER,
                                                                "Unauthorized Intent captured. Call showLastUnauthorizedMessage() to trigger this intent."
                                                        );

                                                // The saved Intent keeps the launch extras, so
                                                // starting it again reopens the inbox with the same
                                                // destination.
                                                mUnauthorizedIntent = activity.getIntent();
                                            }
                                            else
                                            {
                                                PulsateDebugLogs.showLog
                                                        (
                                                                PulsateDebugLogs.LOG_INBOX_MANAGER,
                                                                PulsateLogTag.PULSATE_INBOX_MANAGER,
                                                                "Unauthorized Intent is null."
                                                        );

                                                mUnauthorizedIntent = null;
                                            }

                                            //  Unauthorized Close
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e)
                                    {
                                        e.printStackTrace();
                                    }
                                });
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
        
        mPulsateLifecycleManager
                .mOnApplicationStopSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                    }

                    @Override
                    public void onNext(Boolean hasFocus)
                    {
                        // Only true clears the disposables; false is ignored.
                        if (hasFocus)
                        {
                            mCompositeDisposable.clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }

    /**
     * Impressions are reset before the Activity starts so each opening records cards anew; the
     * Activity clears them again once the user is confirmed authorized.
     */
    public void startInbox()
    {
        //  Clear the Card Impressions
        mPulsateCardImpressionMap.clear();

        //  Open
        Intent intent = PulsateInboxActivity.createIntent
                (
                        mApplication,
                        "",
                        "",
                        "0"
                );
        // Starting from the Application Context works because createIntent adds
        // FLAG_ACTIVITY_NEW_TASK; the empty destination and guid and the expiry "0" are what
        // loadFragment later receives as extras.
        mApplication.startActivity(intent);
    }

    /**
     * A second impression with the same guid does nothing until the map is reset; the entry is
     * added before the write completes, so a failed write is only printed and that guid stays
     * blocked until the next clear.
     */
    public void addCardImpression
            (
                    PulsateCardImpression pulsateCardImpression
            )
    {
        if (!mPulsateCardImpressionMap.containsKey(pulsateCardImpression.guid))
        {
            mPulsateCardImpressionMap.put(pulsateCardImpression.guid, pulsateCardImpression);

            // The Completable's Disposable is not kept, so the insert cannot be cancelled from
            // here.
            mPulsateDataManager
                    .insertUserAction(pulsateCardImpression)
                    .subscribe(new CompletableObserver()
                    {
                        @Override
                        public void onSubscribe(Disposable d)
                        {

                        }

                        @Override
                        public void onComplete()
                        {

                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Clears only mCompositeDisposable; the lifecycle subscriptions and the impression map are
     * untouched.
     */
    public void cleanup()
    {
        mCompositeDisposable.clear();
    }

    public void clearCardImpressionList()
    {
        mPulsateCardImpressionMap.clear();
    }

    public void clearNotificationBar()
    {
        // Cancels every notification this app has posted, not only those posted by this manager.
        NotificationManagerCompat.from(mApplication).cancelAll();
    }

    public void hideNotification
            (
                    @NonNull String notificationId
            )
    {
        // Matches only a notification posted with tag "PULSATE" and id notificationId.hashCode();
        // for example the id "ab" maps to 97 * 31 + 98 = 3105.
        NotificationManagerCompat.from(mApplication).cancel("PULSATE", notificationId.hashCode());
    }

    /**
     * Operation to show Notification
     * @param notificationId
     * @return True - Show the Notification, False - Don't Show (Inbox Manages)
     */
    public boolean shouldShowNotification
            (
                    @NonNull String notificationId,
                    boolean isPreserveThreadPosition,
                    boolean isSilentNotification
            )
    {
        // Returns false only when the inbox is in front and its top child is a thread or card
        // thread whose guid equals notificationId, or is the feed, each updated first. Every other
        // case returns true: no current Activity, a silent notification, another Activity, or a
        // missing or empty nav host. For example, with a thread for guid "t1" open, "t1" returns
        // false and "t2" returns true.
        if (mPulsateLifecycleManager.mCurrentActivity == null)
        {
            //  Always show the Notification
            return true;
        }
        else if (isSilentNotification)
        {
            //  Ignore Filtering for Silent Notifications
            return true;
        }
        else if (mPulsateLifecycleManager.mCurrentActivity.getClass().getSimpleName()
                .equals(PulsateInboxActivity.class.getSimpleName()))
        {
            // The cast to AppCompatActivity holds for PulsateInboxActivity; the lookup can return
            // null before the nav host fragment is attached, which the next check handles.
            NavHostFragment navHostFragment = (NavHostFragment)
                    ((AppCompatActivity) mPulsateLifecycleManager.mCurrentActivity)
                            .getSupportFragmentManager()
                            .findFragmentById(R.id.pulsate_nav_host_fragment);

            if (navHostFragment != null && !navHostFragment.getChildFragmentManager().getFragments().isEmpty())
            {
                // The first child fragment is taken as the visible screen. An empty child list
                // skips this block, so the notification is shown.
                Fragment currentFragment = navHostFragment.getChildFragmentManager().getFragments().get(0);

                if (currentFragment instanceof PulsateThreadFragment)
                {
                    PulsateThreadFragment pulsateThreadFragment = (PulsateThreadFragment) currentFragment;

                    // getThreadGuid() is the receiver of equals, so a thread screen must report a
                    // non-null guid here.
                    if (pulsateThreadFragment.getThreadGuid().equals(notificationId))
                    {
                        //  Update the Fragment
                        pulsateThreadFragment.update();

                        //  Don't Show - Inbox Thread will handle the Notification
                        return false;
                    }
                }

                if (currentFragment instanceof PulsateCardThreadFragment)
                {
                    PulsateCardThreadFragment cardThreadFragment = (PulsateCardThreadFragment) currentFragment;

                    if (cardThreadFragment.getThreadGuid().equals(notificationId))
                    {
                        //  Update the Fragment
                        cardThreadFragment.update();

                        //  Don't Show - Inbox Thread will handle the Notification
                        return false;
                    }
                }

                // The feed absorbs every non-silent notification whatever its id, passing
                // isPreserveThreadPosition on to its update.
                if (currentFragment instanceof PulsateFeedFragment)
                {
                    PulsateFeedFragment pulsateFeedFragment = (PulsateFeedFragment) currentFragment;

                    //  Update the Fragment
                    pulsateFeedFragment.update
                            (
                                    notificationId,
                                    isPreserveThreadPosition
                            );

                    //  Don't Show - Feed will handle the Notification
                    return false;
                }
            }
        }

        return true;
    }
}
