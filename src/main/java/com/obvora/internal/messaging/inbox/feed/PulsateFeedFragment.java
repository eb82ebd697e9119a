/*
 * Shows the inbox feed in a RecyclerView and connects it to view models shared with the rest of
 * the activity. onCreate gets the managers and the feed view model and starts the first load, and
 * onCreateView builds the views and observes the refreshing, feed-state and navigation LiveData.
 * Feed state flows into the adapter and the empty layout. Between onResume and onPause, clicks and
 * card impressions from the adapter flow back to the feed view model and the inbox manager.
 * Navigation is handed to the inbox view model as a selected item plus a destination id, and the
 * list fades out and in around pauses and refreshes, saving and restoring its scroll position.
 */
package com.obvora.internal.messaging.inbox.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.obvora.R;
import com.obvora.databinding.ActivityInboxFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedClickEvent;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedViewModel;
import com.obvora.internal.pulsate.PulsateManager;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PulsateFeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Key under which the layout manager state is stored in mBundleRecyclerViewState.
     */
    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Static, so a scroll position saved by one fragment instance is restored by any later
     * instance in the same process; it is written in fadeOutAndSaveListState and read in
     * restoreListStateAndFadeIn.
     */
    private static Bundle mBundleRecyclerViewState;
    /**
     * Last layout manager state that was saved or restored; it stays null until a layout manager
     * has produced one.
     */
    private Parcelable mListState = null;

    private ActivityInboxFragmentBinding mBinding;
    private PulsateFeedViewModel mFeedViewModel;
    private PulsateInboxViewModel mInboxViewModel;
    private PulsateInboxManager mPulsateInboxManager;
    private PulsateManager mPulsateManager;
    private PulsateFeedRecyclerAdapter mAdapter;

    /**
     * Tracks the requested visibility rather than the finished animation; it is flipped before the
     * delayed fade is posted, so repeated hide or show calls schedule only one fade each way.
     */
    private boolean mIsRecyclerViewVisible = false;

    private Snackbar mInternetSnackbar;

    /**
     * Mirrors the settings flag; when false, onScrolled no longer hides or shows the create-thread
     * button.
     */
    private boolean mIsThreadButtonEnabled = true;

    /**
     * Holds the click, impression and timer subscriptions; clear() disposes them but keeps the
     * container usable, so onResume can add new ones after onPause.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set dependencies
        mPulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
        mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();

        // Both view models are scoped to the activity, so other fragments of the same activity get
        // the same instances and their state outlives this fragment's views.
        if (getActivity() != null) {
            //inbox
            mInboxViewModel = new ViewModelProvider(getActivity()).get(PulsateInboxViewModel.class);
            //new inbox (talk + campaign)
            mFeedViewModel = new ViewModelProvider(getActivity()).get(PulsateFeedViewModel.class);
            // The first load starts once per fragment creation, not on every view recreation; the
            // results arrive through the LiveData observed in onCreateView.
            mFeedViewModel.getFeedItems();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root itself.
        mBinding = ActivityInboxFragmentBinding.inflate(inflater, container, false);

        // Order matters: setupRecyclerView creates mAdapter, which handleInboxState and onResume
        // use, and all setup runs before the observers below can deliver values.
        setupViews();
        setupViewListeners();
        setColors();
        setupRecyclerView();

        // Observers are bound to the view lifecycle, so they are removed in onDestroyView and
        // added once again when the view is recreated.
        mFeedViewModel.getIsRefreshingLiveData().observe(getViewLifecycleOwner(), (isRefreshing) -> handleIsRefreshingState(isRefreshing));

        mFeedViewModel.getInboxStateLiveData().observe(getViewLifecycleOwner(), (inboxState) -> handleFeedState(inboxState));

        mFeedViewModel.getNavigationDestinationLiveData().observe(getViewLifecycleOwner(), (inboxPair) -> handleNavigationDestination(inboxPair));

        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the fragment itself is destroyed, the impressions collected since onResume are
        // dropped and the inbox manager is cleaned up.
        mPulsateInboxManager.clearCardImpressionList();
        mPulsateInboxManager.cleanup();

        // Destroying this fragment also finishes its host activity.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposes the adapter subscriptions before the adapter is cleared and released.
        mCompositeDisposable.clear();

        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }

        //Destroy binding properly
        mBinding = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Adapter streams are unsubscribed on every pause and subscribed again in onResume, so
        // clicks and impressions are forwarded only while resumed; a pending hint timer is
        // cancelled as well.
        mCompositeDisposable.clear();

        mBinding.activityInboxContent.aicProgressBar.setVisibility(View.GONE);
        mBinding.activityInboxContent.aicSwipeRefreshLayout.setRefreshing(false);

        // Paired with the register in onResume, so connection error events arrive only while
        // resumed.
        EventBus.getDefault().unregister(this);

        // Saves the scroll position and fades the list out 50 ms later, if it is marked visible.
        hideRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Subscribe to event bus
        EventBus.getDefault().register(PulsateFeedFragment.this);

        // A new subscription is made on each resume; onSubscribe adds it to the composite so that
        // the clear in onPause ends it.
        mAdapter.getOnClickEvents().subscribe(new Observer<PulsateFeedClickEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            // The view model decides what a click means, including any navigation, which comes
            // back through the navigation LiveData.
            @Override
            public void onNext(PulsateFeedClickEvent pulsateInboxClickEvent) {
                //handled by the viewmodel
                mFeedViewModel.handlePulsateInboxClickEvent(pulsateInboxClickEvent);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

        // Impressions build up in the inbox manager until clearCardImpressionList runs in
        // onDestroy.
        mAdapter.getCardImpressionEvents().subscribe(new Observer<PulsateCardImpression>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateCardImpression pulsateCardImpression) {
                mPulsateInboxManager.addCardImpression(pulsateCardImpression);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

        // Restores the saved scroll position and fades the list in, unless it is already marked
        // visible.
        showRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each emitted state carries both the connection error and the page with its items; the error
     * is handled first.
     */
    private void handleFeedState(PulsateFeedState feedState) {
        //Connection error state
        handleConnectionErrorState(feedState.mPulsateConnectionErrorEvent);

        //Inbox state
        handleInboxState(feedState.mCurrentPage, feedState.mInboxItems);
    }

    private void handleConnectionErrorState(PulsateConnectionErrorEvent errorEvent) {
        // A null error means the connection is fine, so any snackbar still showing is dismissed
        // and released.
        if (errorEvent == null) {
            if (mInternetSnackbar != null) {
                mInternetSnackbar.dismiss();
                mInternetSnackbar = null;
            }
        } else {
            // Uses the same handler as the EventBus subscriber, so state-driven and bus-driven
            // errors look alike.
            onPulsateConnectionErrorStateEvent(errorEvent);
        }
    }

    private void handleInboxState(int currentPage, List<PulsateInboxItem> inboxItems) {
        // An empty result shows the empty layout only on page 1; for example, an empty page 3
        // changes nothing, so the cards already loaded stay on screen.
        if (inboxItems == null || inboxItems.isEmpty()) {
            //Show empty if we did not load more than one page
            if (currentPage == 1) {
                mBinding.activityInboxContent.activityInboxEmpty.aieLayout.setVisibility(View.VISIBLE);
            }
        } else {
            //Handel the updated inbox item data
            mAdapter.setFeedData(inboxItems);

            // A non-empty page replaces the adapter data and hides the empty layout.
            mBinding.activityInboxContent.activityInboxEmpty.aieLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the UI thread via update(); the type string is "talk" for threads and "campaign"
     * otherwise, and the view model is updated even when there is no view.
     */
    private void handleFeedUpdate(boolean isThread, String feedItemId) {
        if (getActivity() != null) {
            if (isThread) {
                mFeedViewModel.updateFeedItem(feedItemId, "talk", false);
            } else {
                mFeedViewModel.updateFeedItem(feedItemId, "campaign", false);
            }

            // The view model is already updated; only the hint animation needs views, so it is
            // skipped once the view is gone.
            if (mBinding == null)
                return;

            //Do animation of feed update hint
            mBinding.activityInboxContent.aicNewCardView.setVisibility(View.VISIBLE);
            // Slides the hint down from the off-screen offset set by positionNewCardView to its
            // laid-out position over 350 ms.
            mBinding.activityInboxContent.aicNewCardView
                    .animate()
                    .translationY(0)
                    .setDuration(350);

            // Slides the hint back up after 6 seconds.
            hideNewCardsMessage(6);
        }
    }

    /**
     * The pair holds the inbox item and an Integer destination id; nothing is forwarded unless
     * both are present.
     */
    private void handleNavigationDestination(Pair<?, ?> destinationInbox) {
        if (destinationInbox != null) {
            Object inboxItem = destinationInbox.first;
            Object navigationResource = destinationInbox.second;

            // Both halves are cast, so the pair must hold a PulsateInboxItem and an Integer.
            if (inboxItem != null && navigationResource != null) {
                mInboxViewModel.setSelectedInboxItem((PulsateInboxItem) inboxItem);
                mInboxViewModel.setNavigationDestination((Integer) navigationResource);
            }
        }
    }

    /**
     * A finished refresh stops both spinners, brings the create-thread button back and fades the
     * list in; a started refresh fades the list out.
     */
    private void handleIsRefreshingState(boolean isRefreshing) {
        if (!isRefreshing) {
            mBinding.activityInboxContent.aicSwipeRefreshLayout.setRefreshing(false);
            mBinding.activityInboxContent.aicProgressBar.setVisibility(View.GONE);

            mBinding.aifCreateThreadButton.setVisibility(View.VISIBLE);
            // Translation 0 undoes any offset left by hide() during scrolling.
            mBinding.aifCreateThreadButton.animate().setDuration(666).translationY(0);

            showRecyclerView();
        } else {
            hideRecyclerView();
        }
    }

    private void hideRecyclerView() {
        if (mIsRecyclerViewVisible) {
            mIsRecyclerViewVisible = false;

            // The fade is posted 50 ms later; fadeOutAndSaveListState checks the binding because
            // the view may be gone by then.
            mBinding.activityInboxContent.aicRecyclerView.postDelayed(() -> fadeOutAndSaveListState(), 50);
        }
    }

    private void fadeOutAndSaveListState() {
        // Posted from onPause, so it can run after onDestroyView has dropped the binding.
        if (mBinding == null)
            return;

        //Save the current scroll state
        mBundleRecyclerViewState = new Bundle();

        // Without a layout manager, mListState keeps its previous value, and that value is what
        // gets saved.
        if (mBinding.activityInboxContent.aicRecyclerView.getLayoutManager() != null)
            mListState = mBinding.activityInboxContent.aicRecyclerView.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);

        //Do animation
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        // After the animation the list stays drawn at alpha 0; its visibility is not changed.
        animation.setFillAfter(true);
        mBinding.activityInboxContent.aicRecyclerView.startAnimation(animation);
    }

    private void showRecyclerView() {
        if (!mIsRecyclerViewVisible) {
            mIsRecyclerViewVisible = true;

            // Posted 50 ms later, like the fade-out, so the two stay in order when called back to
            // back.
            mBinding.activityInboxContent.aicRecyclerView.postDelayed(() -> restoreListStateAndFadeIn(), 50);
        }
    }

    private void restoreListStateAndFadeIn() {
        if (mBinding == null)
            return;

        //Restore scroll state
        if (mBundleRecyclerViewState != null) {
            // Restored before the fade-in, so the list reappears at the saved scroll offset.
            mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            if (mBinding.activityInboxContent.aicRecyclerView.getLayoutManager() != null)
                mBinding.activityInboxContent.aicRecyclerView.getLayoutManager().onRestoreInstanceState(mListState);
        }

        // Needed because setupRecyclerView starts the list INVISIBLE.
        mBinding.activityInboxContent.aicRecyclerView.setVisibility(View.VISIBLE);
        //Do animation
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        mBinding.activityInboxContent.aicRecyclerView.startAnimation(animation);
    }

    /**
     * MAIN thread mode delivers on the main thread, which the Snackbar and view calls require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPulsateConnectionErrorStateEvent(PulsateConnectionErrorEvent event) {
        // Only an event that reports no internet shows the snackbar; a null or connected event
        // dismisses it.
        if (event != null && !event.isConnectedToTheInternet) {
            //Create a new snackbar each time
            mInternetSnackbar = Snackbar.make(mBinding.aifCoordinatorLayout, event.messageResource, Snackbar.LENGTH_INDEFINITE);
            View sbView = mInternetSnackbar.getView();

            // Tapping the snackbar dismisses it.
            sbView.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    mInternetSnackbar.dismiss();
                }
            });

            // Without a context the snackbar is shown with its default colours.
            if (getContext() != null) {
                sbView.setBackgroundColor(ContextCompat
                        .getColor(getContext(), com.obvora.R.color.pulsate_no_internet_background_color));
                // snackbar_text is the Material library's id for the snackbar message view.
                TextView textView = (TextView) sbView.findViewById(com.obvora.R.id.snackbar_text);
                textView.setTextColor(ContextCompat
                        .getColor(getContext(), com.obvora.R.color.pulsate_no_internet_text_color));
                textView.setGravity(Gravity.CENTER);
            }

            mInternetSnackbar.show();
        } else {
            if (mInternetSnackbar != null) {
                mInternetSnackbar.dismiss();
                mInternetSnackbar = null;
            }
        }
    }

    private void setupViews() {
        //SwipeRefreshLayout
        mBinding.activityInboxContent.aicSwipeRefreshLayout.setOnRefreshListener(this);
        // Colours used by the pull-to-refresh spinner.
        mBinding.activityInboxContent.aicSwipeRefreshLayout.setColorSchemeResources(android.R.color.black,
                android.R.color.darker_gray,
                android.R.color.white,
                android.R.color.black);

        mBinding.aifCreateThreadButton.setVisibility(View.VISIBLE);

        // The hint starts invisible until positionNewCardView moves it off-screen and
        // handleFeedUpdate slides it in.
        mBinding.activityInboxContent.aicNewCardView.setVisibility(View.INVISIBLE);
        mBinding.activityInboxContent.activityInboxEmpty.aieLayout.setVisibility(View.GONE);

        // The right toolbar button is shown only when the manager holds a listener;
        // setupViewListeners attaches the same listener.
        if (mPulsateManager.mOnRightButtonClickListener == null) {
            mBinding.aifToolbarRightButton.setVisibility(View.GONE);
        }

        // Settings may arrive at any time after the views are built, and each emission reapplies
        // them.
        mInboxViewModel.getPulsateSettingsLiveData().observe(getViewLifecycleOwner(), settings -> applySettings(settings));

        // Stays visible until handleIsRefreshingState(false) or onPause hides it.
        mBinding.activityInboxContent.aicProgressBar.setVisibility(View.VISIBLE);
    }

    private void applySettings(PulsateSettingsDBO settingsDBO) {
        if (settingsDBO == null)
            return;

        // Stored so that onScrolled can check it without the settings object.
        mIsThreadButtonEnabled = settingsDBO.isNewThreadBtnEnabled;
        mBinding.aifCreateThreadButton.setButtonEnabled(mIsThreadButtonEnabled);

        // With new threads disabled, the second to fifth empty-state texts are blanked; resource 0
        // and a null drawable remove both the background and the image.
        if (!settingsDBO.isNewThreadBtnEnabled) {
            mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed2.setText("");
            mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed3.setText("");
            mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed4.setText("");
            mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed5.setText("");

            mBinding.activityInboxContent.activityInboxEmpty.aieImageEmptyFeed.setBackgroundResource(0);
            mBinding.activityInboxContent.activityInboxEmpty.aieImageEmptyFeed.setImageResource(0);
            mBinding.activityInboxContent.activityInboxEmpty.aieImageEmptyFeed.setImageDrawable(null);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and a tap on the new-cards hint both reload through this same call.
        mFeedViewModel.getFeedItems();
    }

    private void setupViewListeners() {
        mBinding.aifCreateThreadButton.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An empty talk item as the selection, plus the thread destination, starts a new
                // thread through the inbox view model's navigation.
                mInboxViewModel.setSelectedInboxItem(new PulsateInboxItemTalk());
                mInboxViewModel.setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateThreadFragment);
            }
        });

        mBinding.aifToolbarBackButton.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

        // The listener may be null, in which case setupViews has already hidden the button.
        mBinding.aifToolbarRightButton.setOnClickListener(mPulsateManager.mOnRightButtonClickListener);

        //Position the feed new cards modal view properly
        mBinding.activityInboxContent.aicNewCardView.post(() -> positionNewCardView());

        //On click so get new cards
        mBinding.activityInboxContent.aicNewCardView.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Reloads, hides the hint after 1 second instead of 6, and scrolls to the top once
                // the posted action runs.
                onRefresh();

                //hide card update hint
                hideNewCardsMessage(1);

                //also scroll to the top of the recyclerview and after the change in data, so post it.
                mBinding.activityInboxContent.aicRecyclerView.post(() -> scrollToTop());
            }

            // Runs posted, after the current work on the main thread, so it comes after the click
            // has been handled.
            private void scrollToTop() {
                mBinding.activityInboxContent.aicRecyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * May be called from any thread; it moves the work to the UI thread and drops the update when
     * there is no activity.
     */
    public void update(final String entryId, boolean isThread) {
        //on the main thread for viewmodel
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> handleFeedUpdate(isThread, entryId));
    }

    /**
     * Runs posted, after layout, so height and top are measured; for example, height 48 and top 16
     * give translationY -64, which puts the hint just above its parent while it stays VISIBLE.
     */
    private void positionNewCardView() {
        //Position the feed update hint
        mBinding.activityInboxContent.aicNewCardView.setVisibility(View.VISIBLE);
        mBinding.activityInboxContent.aicNewCardView.setTranslationY(-(mBinding.activityInboxContent.aicNewCardView.getHeight()
                + mBinding.activityInboxContent.aicNewCardView.getTop()));
    }

    private void hideNewCardsMessage(int timeout) {
        // The timer emits once on the main thread after the timeout in seconds and then completes;
        // its disposable is in the composite, so a pause cancels it.
        Observable.timer(timeout, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Uses the same offset as positionNewCardView, so the hint returns fully
                        // above its parent.
                        mBinding.activityInboxContent.aicNewCardView
                                .animate()
                                .translationY(-(mBinding.activityInboxContent.aicNewCardView.getHeight()
                                        + mBinding.activityInboxContent.aicNewCardView.getTop()))
                                .setDuration(350);
                    }
                });
    }

    /**
     * SRC_ATOP tints the icons' visible pixels with the colour resource, keeping their shape.
     */
    private void setColors() {
        if (getActivity() != null) {
            //sets the backbutton color
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            int color = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);

            Drawable drawable = mBinding.aifToolbarBackButton.getDrawable();
            drawable.setColorFilter(color, mode);
            mBinding.aifToolbarBackButton.setImageDrawable(drawable);

            //sets the pencil color
            color = ContextCompat.getColor(getActivity(), R.color.pulsate_feed_pencil_color);
            drawable = mBinding.aifCreateThreadButton.getDrawable();
            drawable.setColorFilter(color, mode);
            mBinding.aifCreateThreadButton.setImageDrawable(drawable);
        }
    }

    private void setupRecyclerView() {
        if (getActivity() != null) {
            // Item sizes vary between cards, so the list does not assume a fixed size.
            mBinding.activityInboxContent.aicRecyclerView.setHasFixedSize(false);
            // Starts hidden; restoreListStateAndFadeIn makes it visible with a fade.
            mBinding.activityInboxContent.aicRecyclerView.setVisibility(View.INVISIBLE);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // Prefetch count applies when this list is nested inside another scrolling
            // RecyclerView.
            layoutManager.setInitialPrefetchItemCount(4);
            mBinding.activityInboxContent.aicRecyclerView.setLayoutManager(layoutManager);

            mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(),
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                    Pulsate.mPulsateDaggerComponent.dataManager());
            mBinding.activityInboxContent.aicRecyclerView.setAdapter(mAdapter);

            // The callback allows only horizontal swipes, used to reveal a card's delete button;
            // dragging to reorder is refused.
            final ItemTouchHelper.Callback callback = new PulsateFeedTouchHelperCallback();
            final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(mBinding.activityInboxContent.aicRecyclerView);

            //Refresh an get more cards when the last position is seen
            mBinding.activityInboxContent.aicRecyclerView.clearOnScrollListeners();
            // Listeners are cleared first, so a recreated view never ends up with two pagination
            // listeners.
            mBinding.activityInboxContent.aicRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // With no items there is no last position to reach.
                    if (mAdapter.getItemCount() == 0)
                        return;

                    @SuppressWarnings("ConstantConditions") LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager == null)
                        return;

                    // Pagination is requested on any scroll-state change while the last position
                    // is visible; for example, with 10 items and last visible 9 a request is made,
                    // but with fewer than 5 loaded objects it is not.
                    if (manager.findLastVisibleItemPosition() == (mAdapter.getItemCount() - 1)) {
                        //Bottom of list
                        //Get more inbox cards with pagination
                        if (mAdapter.getInboxObjects() == null)
                            return;

                        //less than 5 cards so dont load more
                        if (mAdapter.getInboxObjects().size() < 5)
                            return;

                        //Allow request for more inbox items (pagination)
                        mFeedViewModel.getMoreFeedItems();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A disabled thread button is never toggled by scrolling.
                    if (!mIsThreadButtonEnabled)
                        return;

                    // A positive dy (content moving up) hides the button and a negative one shows
                    // it; dy 0 leaves it as it is.
                    if (dy > 0) {
                        //Scrolled downwards
                        mBinding.aifCreateThreadButton.hide();
                    } else if (dy < 0) {
                        //Scrolled upwards
                        mBinding.aifCreateThreadButton.show();
                    }
                }
            });
        }
    }
}
