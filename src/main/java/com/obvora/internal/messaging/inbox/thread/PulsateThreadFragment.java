/*
 * Shows one conversation thread of the inbox, or a form for starting a new one, and lets the user
 * send messages into it. The selected inbox item arrives through an activity-scoped inbox view
 * model. Its guid drives loading through the fragment-scoped thread view model, whose LiveData
 * outputs (refreshing, sending, send result, create result, thread state) are drawn into the bound
 * views. A guid of "-1" puts the screen into new-thread mode, where a category spinner and an
 * optional free-text title must be filled before the bottom message bar appears. Rx subscriptions
 * for status timers, the avatar and refreshes share one CompositeDisposable, which is cleared on
 * pause and when the view is destroyed. Connection events from the EventBus are received only
 * between onResume and onPause.
 */
package com.obvora.internal.messaging.inbox.thread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.obvora.R;
import com.obvora.databinding.ActivityThreadFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;
import com.obvora.internal.eventbus.inbox.PulsateNewMessageEvent;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedRecyclerAdapter;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedViewModel;
import com.obvora.internal.messaging.inbox.thread.model.PulsateThreadState;
import com.obvora.internal.messaging.inbox.thread.model.PulsateThreadViewModel;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the spinner listener for the new-thread category picker and the swipe-to-refresh
 * listener for reloading an existing thread; setupUI and setupViews register this instance for
 * each.
 */
public final class PulsateThreadFragment extends Fragment implements
		AdapterView.OnItemSelectedListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Obtained from the dependency component in onCreate; used here only to hide the notification
	 * of the opened thread.
	 */
	private PulsateInboxManager mPulsateInboxManager;
	/**
	 * Supplies the current user record and the settings that setupUserAvatar combines.
	 */
	private PulsateDataManager mPulsateDataManager;

	/**
	 * Index of the chosen spinner entry, read against both category lists when the send button is
	 * pressed; it stays 0 until the spinner reports a selection.
	 */
	private int selectedCategory;
	/**
	 * Category keys and display strings, replaced in setupUI by resource arrays and read at the
	 * same index, so both arrays must have the same order and length; the last entry is the
	 * free-text option.
	 */
	private List<String> mCategoryValues = new ArrayList<>();
	private List<String> mCategoryStrings = new ArrayList<>();

	/**
	 * The inbox and feed models are scoped to the activity, so other fragments of the same
	 * activity share them; the thread model is scoped to this fragment.
	 */
	private PulsateInboxViewModel mInboxViewModel;
	private PulsateFeedViewModel mFeedViewModel;
	private PulsateThreadViewModel mThreadViewModel;
	/**
	 * Null between onDestroyView and the next onCreateView, so callbacks that can run after the
	 * view is gone must check it.
	 */
	private ActivityThreadFragmentBinding mBinding;

	private PulsateFeedRecyclerAdapter mAdapter;

	/**
	 * Kept so that a later connected event can dismiss the indefinite snackbar.
	 */
	private Snackbar mInternetSnackbar;
	/**
	 * True until setupUI sees a guid other than "-1"; decides whether send creates a thread or
	 * posts into one, and whether swipe refresh reloads anything.
	 */
	private boolean newTread = true;

	/**
	 * Holds every Rx subscription made here; clear() cancels them but leaves the container usable,
	 * which matters because it is cleared in onPause and the fragment may resume.
	 */
	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	/**
	 * Restores the item written by onSaveInstanceState into the shared inbox model, whose LiveData
	 * then drives onInboxItemSelected once the view exists. The view models are created only when
	 * an activity is attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
		mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();

		if (getActivity() != null) {
			mInboxViewModel = new ViewModelProvider(getActivity()).get(PulsateInboxViewModel.class);
			mFeedViewModel = new ViewModelProvider(getActivity()).get(PulsateFeedViewModel.class);
			mThreadViewModel = new ViewModelProvider(this).get(PulsateThreadViewModel.class);

			if (savedInstanceState != null) {
				// The key must match the one written in onSaveInstanceState.
				String serializedItem = savedInstanceState.getString("mInboxItemTalk");
				PulsateInboxItemTalk mInboxItem = PulsateUtils.getGson().fromJson(serializedItem, PulsateInboxItemTalk.class);
				mInboxViewModel.setSelectedInboxItem(mInboxItem);
			}
		}
	}

	/**
	 * Order matters: setupViews installs the layout manager and hides the avatar before
	 * setupUserAvatar may reveal it, setupUIListeners walks the freshly inflated hierarchy, and
	 * setupRecyclerView creates the adapter that thread state later fills.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mBinding = ActivityThreadFragmentBinding.inflate(inflater, container, false);

		setupViews();
		setupViewListeners();
		setupUIListeners(mBinding.activityThreadContent.parentLayout);
		setColors();
		setupUserAvatar();
		setupRecyclerView();

		return mBinding.getRoot();
	}

	/**
	 * The feed entry is refreshed only for a known guid and only when update() has set
	 * mShouldUpdateFeedItem after downloading new messages.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!getThreadGuid().isEmpty() && mThreadViewModel.mShouldUpdateFeedItem) {
			mFeedViewModel.updateFeedItem(getThreadGuid(), "talk", true);
		}
	}

	/**
	 * Pending timers and loads are cancelled before the adapter and binding are dropped, so their
	 * callbacks do not reach released views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		mCompositeDisposable.clear();
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		mBinding = null;
	}

	/**
	 * Three cases. Position -1 hides the free-text title row. The last position shows that row,
	 * focuses it, opens the keyboard and hides the message bar until the title has text. Any other
	 * position hides the hint and the title row and moves focus and the keyboard to the message
	 * input. Example with four categories: position 3 equals size 4 minus 1, so it is the
	 * free-text case; position 1 takes the default case.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position == -1) {
			mBinding.atfThirdToolbarConstraint.setVisibility(View.GONE);
		} else if (position == (mCategoryValues.size() - 1)) {
			mBinding.atfThirdToolbarConstraint.setVisibility(View.VISIBLE);
			mBinding.otherTxt.requestFocus();
			if (getActivity() != null) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(mBinding.otherTxt, InputMethodManager.SHOW_IMPLICIT);
				}
			}
			setBottomGone();
		} else {
			mBinding.activityThreadContent.textViewMidMessage.setVisibility(View.GONE);
			mBinding.atfThirdToolbarConstraint.setVisibility(View.GONE);
			mBinding.activityThreadContent.activityThreadBottomBar.messageText.requestFocus();
			if (getActivity() != null) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(mBinding.activityThreadContent.activityThreadBottomBar.messageText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
			setBottomVisible();
		}
		// Stored for the send button, which reads both category lists at this index.
		selectedCategory = position;
		// Gives the selected row's view a fully transparent background.
		view.setBackgroundColor(Color.parseColor("#00000000"));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Clearing the disposables cancels in-flight loads and pending one-second status timers, and
	 * the spinner and progress bar are reset directly. Unregistering pairs with the register call
	 * in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();

		mCompositeDisposable.clear();

		mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);
		mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);

		if (getActivity() != null) {
			hideSoftKeyboard(getActivity());
		}

		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread while registered. A disconnected event builds an indefinite
	 * snackbar with recolored, centered text that a tap dismisses, and shows it only while a
	 * context is attached. A connected event dismisses the current snackbar and forgets it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPulsateInternetStateEvent(PulsateConnectionErrorEvent event) {
		if (!event.isConnectedToTheInternet) {
			mInternetSnackbar = Snackbar.make(mBinding.atfCoordinatorLayout, R.string.pulsate_no_internet_error, Snackbar.LENGTH_INDEFINITE);
			View view = mInternetSnackbar.getView();
			view.setOnClickListener(new PulsateOnSingleClickListener() {
				@Override
				public void onSingleClick(View view) {
					mInternetSnackbar.dismiss();
				}
			});
			if (getContext() != null) {
				view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_background_color));
				TextView snackbarTextView = view.findViewById(R.id.snackbar_text);
				snackbarTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_text_color));
				snackbarTextView.setGravity(Gravity.CENTER);

				mInternetSnackbar.show();
			}
		} else if (mInternetSnackbar != null) {
			mInternetSnackbar.dismiss();
			mInternetSnackbar = null;
		}
	}

	/**
	 * Swipe-to-refresh callback, registered in setupViews.
	 */
	@Override
	public void onRefresh() {
		refreshMessagesFromServer();
	}

	/**
	 * Registering here and unregistering in onPause limits connection events to the resumed state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	/**
	 * Stores the current item as Gson JSON under the key that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		String serializedItem = PulsateUtils.getGson().toJson(mThreadViewModel.mInboxItem);
		outState.putString("mInboxItemTalk", serializedItem);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Observers use the view's lifecycle owner, so they stop with the view and are attached again
	 * for each new view; a selected item the shared model already holds is delivered as soon as
	 * observation starts.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), this::onInboxItemSelected);
		mThreadViewModel.getIsRefreshingLiveData().observe(getViewLifecycleOwner(), isRefreshing -> handleIsRefreshingState(isRefreshing));
		mThreadViewModel.getIsSendingLiveData().observe(getViewLifecycleOwner(), isSending -> handleIsSendingState(isSending));
		mThreadViewModel.getWasSendSuccessLiveData().observe(getViewLifecycleOwner(), wasSendSuccessPair -> handleWasSendSuccessState(wasSendSuccessPair));
		mThreadViewModel.getWasCreateThreadSuccessLiveData().observe(getViewLifecycleOwner(), wasCreateThreadSuccess -> handleCreateThreadResult(wasCreateThreadSuccess));
		mThreadViewModel.getThreadStateLiveData().observe(getViewLifecycleOwner(), pulsateThreadState -> handleThreadState(pulsateThreadState));
	}

	/**
	 * Ignores null. Otherwise it records the item on the thread model, dismisses its notification,
	 * requests its messages and lays out the screen for a new or an existing thread.
	 */
	private void onInboxItemSelected(PulsateInboxItem mInboxItem) {
		if (mInboxItem == null) {
			return;
		}
		mThreadViewModel.mInboxItem = mInboxItem;

		mPulsateInboxManager.hideNotification(getThreadGuid());
		mThreadViewModel.getMessages(getThreadGuid(), true);
		setupUI();
	}

	/**
	 * Only the end of a refresh is handled here; the start leaves the views as they are.
	 */
	private void handleIsRefreshingState(boolean isRefreshing) {
		if (!isRefreshing) {
			mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
			mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);
			mBinding.activityThreadContent.recyclerView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Starting a send clears the input and shows the sending label; finishing one hides the
	 * spinners. The outcome label is set by handleWasSendSuccessState.
	 */
	private void handleIsSendingState(boolean isSending) {
		if (!isSending) {
			mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
			mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);
			mBinding.activityThreadContent.recyclerView.setVisibility(View.VISIBLE);
		} else {
			mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText("");
			mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setText(getString(R.string.pulsate_sending_message));
			mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The pair carries the send result and the text that was sent; if the pair or either part is
	 * null, nothing happens. The text is passed on so a failed message can be put back into the
	 * input.
	 */
	private void handleWasSendSuccessState(Pair<Boolean, String> wasSendSuccessPair) {
		if (wasSendSuccessPair != null && wasSendSuccessPair.first != null && wasSendSuccessPair.second != null) {

			boolean wasSendSuccess = wasSendSuccessPair.first;
			String trimmedMessage = wasSendSuccessPair.second;

			if (!wasSendSuccess) {
				sendMessageFailure(trimmedMessage);
			} else {
				sendMessageSuccess();
			}
		}
	}

	/**
	 * Returns early when no view has focus or the focused view has no window token, since hiding
	 * the keyboard needs that token.
	 */
	private static void hideSoftKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() == null) {
			return;
		}
		if (activity.getCurrentFocus().getWindowToken() == null) {
			return;
		}
		if (imm != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * On success the new thread's messages are requested with the guid now on the thread model,
	 * and the category rows are hidden.
	 */
	private void handleCreateThreadResult(Boolean wasCreateThreadSuccess) {
		if (wasCreateThreadSuccess) {
			mThreadViewModel.getMessages(getThreadGuid(), true);
			sendNewThreadSuccess();
		} else {
			sendNewThreadFailure();
		}
	}

	/**
	 * A non-empty message list fills the adapter and shows the thread subject as the title. An
	 * empty or null list switches to the empty layout, while a null state or null response leaves
	 * the screen unchanged. setupEmptyThread installs a fresh adapter that has no scroll observer.
	 */
	private void handleThreadState(PulsateThreadState pulsateThreadState) {
		if (pulsateThreadState == null) {
			return;
		}
		PulsateGetMessageResponse getMessageResponse = pulsateThreadState.mGetMessageResponse;

		if(getMessageResponse == null) {
			return;
		}

		List<PulsateMessageResponse> mMessageResponseList = getMessageResponse.messages;

		if (mMessageResponseList != null && !mMessageResponseList.isEmpty()) {
			mAdapter.setMessageData(pulsateThreadState.mGetMessageResponse.messages);
			mBinding.atfToolbarTitle.setText(pulsateThreadState.mGetMessageResponse.subject);
			mBinding.atfToolbarTitle.setVisibility(View.VISIBLE);
			mBinding.activityThreadContent.textViewMidMessage.setVisibility(View.GONE);
			// Run again so that an existing guid turns off new-thread mode and shows the message
			// bar.
			setupUI();
		} else {
			setupEmptyThread();
		}
	}

	/**
	 * Hides the keyboard on any touch that reaches a view given this listener.
	 */
	private boolean onViewTouched(View view, MotionEvent event) {
		if (getActivity() != null) {
			hideSoftKeyboard(getActivity());
		}

		// A released touch still counts as a click for accessibility services. Returning false
		// lets the view handle the touch as usual.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			view.performClick();
		}

		return false;
	}

	/**
	 * A new thread has nothing on the server to reload, so the pull gesture only stops its
	 * spinner. Otherwise messages are requested again and the activity's indeterminate progress is
	 * shown.
	 */
	private void refreshMessagesFromServer() {
		if (!newTread) {
			mThreadViewModel.getMessages(getThreadGuid(), true);

			if (getActivity() != null) {
				getActivity().setProgressBarIndeterminateVisibility(true);
			}
		} else {
			mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Replaces the adapter data with the response, then scrolls to the last message when a
	 * one-second timer completes.
	 */
	private void refreshThread(final PulsateGetMessageResponse pulsateGetMessageResponse) {
		mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
		mAdapter.setMessageData(pulsateGetMessageResponse.messages);
		mAdapter.notifyDataSetChanged();

		Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
			@Override
			public void onSubscribe(@NonNull Disposable d) {
				mCompositeDisposable.add(d);
			}

			@Override
			public void onNext(@NonNull Long aLong) {

			}

			@Override
			public void onError(@NonNull Throwable e) {

			}

			@Override
			public void onComplete() {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mBinding.activityThreadContent.recyclerView.getLayoutManager();
				if (linearLayoutManager != null) {
					// Near the bottom the list scrolls smoothly; farther up it jumps. Example with
					// 20 items: last visible 17 gives 20, which is above 19, so it smooth-scrolls
					// to 19. Last visible 10 gives 13, so it jumps straight to 19.
					int visibleRangeEnd = linearLayoutManager.findLastVisibleItemPosition() + 3;
					if (visibleRangeEnd > (mAdapter.getItemCount() - 1)) {
						mBinding.activityThreadContent.recyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
					} else {
						mBinding.activityThreadContent.recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
					}
				}
			}
		});
	}

	/**
	 * Shows the failed label, then one second later hides both labels and puts the sent text back
	 * into the input so it can be sent again; the timer emits one value after the delay.
	 */
	private void sendMessageFailure(final String trimmedMessage) {
		mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_failed));
		mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
		mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);

		Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
			@Override
			public void onSubscribe(@NonNull Disposable d) {
				mCompositeDisposable.add(d);
			}

			@Override
			public void onNext(@NonNull Long aLong) {
				mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
				mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
				mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText(trimmedMessage);
			}

			@Override
			public void onError(@NonNull Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Clears the input, shows the sent label and hides it one second later.
	 */
	private void sendMessageSuccess() {
		mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText("");
		mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_sent));
		mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
		mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);

		Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
			@Override
			public void onSubscribe(@NonNull Disposable d) {
				mCompositeDisposable.add(d);
			}

			@Override
			public void onNext(@NonNull Long aLong) {
				mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
				mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onError(@NonNull Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Works like sendMessageFailure, but after one second the input is cleared instead of
	 * refilled.
	 */
	private void sendNewThreadFailure() {
		mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
		mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);
		mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_failed));

		Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
			@Override
			public void onSubscribe(@NonNull Disposable d) {
				mCompositeDisposable.add(d);
			}

			@Override
			public void onNext(@NonNull Long aLong) {
				mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
				mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
				mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText("");
			}

			@Override
			public void onError(@NonNull Throwable e) {
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Hides the category and free-text rows now that the thread exists, and shows the sent label
	 * for one second.
	 */
	private void sendNewThreadSuccess() {
		mBinding.atfSecondToolbarConstraint.setVisibility(View.GONE);
		mBinding.atfThirdToolbarConstraint.setVisibility(View.GONE);

		mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
		mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_sent));
		mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);

		Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
			@Override
			public void onSubscribe(@NonNull Disposable d) {
				mCompositeDisposable.add(d);
			}

			@Override
			public void onNext(@NonNull Long aLong) {
				mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
				mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onError(@NonNull Throwable e) {
			}

			@Override
			public void onComplete() {

			}
		});
	}

	private void setBottomGone() {
		mBinding.activityThreadContent.activityThreadBottomBar.bottomMessageBar.setVisibility(View.GONE);
	}

	/**
	 * The send button is only revealed here, and only for non-blank input; hiding it is left to
	 * the message text watcher.
	 */
	private void setBottomVisible() {
		mBinding.activityThreadContent.activityThreadBottomBar.bottomMessageBar.setVisibility(View.VISIBLE);
		if (mBinding.activityThreadContent.activityThreadBottomBar.messageText.getText().toString().trim().length() > 0) {
			mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tints the back and send icons with SRC_ATOP, so each icon keeps its shape and alpha and
	 * takes the configured color. Skipped when no activity is attached, since the colors are read
	 * through it.
	 */
	private void setColors() {
		if (getActivity() == null) {
			return;
		}

		PorterDuff.Mode porterduffMode = PorterDuff.Mode.SRC_ATOP;
		int backButtonColor = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
		Drawable backButtonDrawable = mBinding.atfToolbarBackButton.getDrawable();
		backButtonDrawable.setColorFilter(backButtonColor, porterduffMode);
		mBinding.atfToolbarBackButton.setImageDrawable(backButtonDrawable);

		int sendButtonColor = ContextCompat.getColor(getActivity(), R.color.pulsate_thread_send_button_color);
		Drawable sendDrawable = mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.getDrawable();
		sendDrawable.setColorFilter(sendButtonColor, porterduffMode);
		mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setImageDrawable(sendDrawable);
	}

	/**
	 * Used when the thread has no messages: installs a new empty adapter without the auto-scroll
	 * observer and leaves the list invisible with the progress bar hidden.
	 */
	private void setupEmptyThread() {
		if (getActivity() == null) {
			return;
		}

		mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(),
				(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				Pulsate.mPulsateDaggerComponent.dataManager());
		mBinding.activityThreadContent.recyclerView.setAdapter(mAdapter);
		mBinding.activityThreadContent.recyclerView.setVisibility(View.VISIBLE);
		mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);
		mBinding.activityThreadContent.recyclerView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Creates the adapter and registers an observer that scrolls to the newest item whenever items
	 * are inserted. The list starts invisible and is shown when handleIsRefreshingState sees a
	 * refresh end.
	 */
	private void setupRecyclerView() {
		if (getActivity() == null) {
			return;
		}

		mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(),
				(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				Pulsate.mPulsateDaggerComponent.dataManager());
		mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				super.onItemRangeInserted(positionStart, itemCount);
				if (mAdapter.getItemCount() != 0) {
					// Posting defers the scroll until the list has laid out the inserted items;
					// the item-count check keeps the target position from being -1.
					mBinding.activityThreadContent.recyclerView.post(() -> scrollToLastItem());
				}
			}

			private void scrollToLastItem() {
				mBinding.activityThreadContent.recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
			}
		});

		mBinding.activityThreadContent.recyclerView.setAdapter(mAdapter);
		mBinding.activityThreadContent.recyclerView.setVisibility(View.VISIBLE);
		mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);
		mBinding.activityThreadContent.recyclerView.setVisibility(View.INVISIBLE);
	}

	/**
	 * A guid of "-1" marks a new thread. The title becomes the new-message label, the spinner is
	 * filled from the category string array with this fragment as listener, and the message bar
	 * stays hidden until a category is picked. Any other guid turns off new-thread mode and shows
	 * the message bar.
	 */
	private void setupUI() {
		if (getThreadGuid().equals("-1")) {
			mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);
			mBinding.atfToolbarTitle.setText(getString(R.string.pulsate_new_message_title_label));
			mBinding.atfToolbarTitle.setVisibility(View.VISIBLE);

			mCategoryValues = Arrays.asList(getResources().getStringArray(R.array.categories_values));
			mCategoryStrings = Arrays.asList(getResources().getStringArray(R.array.categories_strings));

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_light);
			dataAdapter.setDropDownViewResource(R.layout.spinner_item_dark);
			dataAdapter.addAll(mCategoryStrings);
			mBinding.categorySpinner.setAdapter(dataAdapter);
			mBinding.categorySpinner.setOnItemSelectedListener(this);
			mBinding.atfThirdToolbarConstraint.setVisibility(View.GONE);

			setBottomGone();

		} else {
			newTread = false;
			mBinding.atfSecondToolbarConstraint.setVisibility(View.GONE);
			mBinding.atfThirdToolbarConstraint.setVisibility(View.GONE);
			mBinding.activityThreadContent.textViewMidMessage.setVisibility(View.GONE);

			setBottomVisible();
		}
	}

	/**
	 * Walks the view tree recursively and puts the keyboard-hiding touch listener on every view
	 * that is not an EditText, so taps on text fields keep the keyboard open.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setupUIListeners(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener((thisView, event) -> onViewTouched(thisView, event));
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUIListeners(innerView);
			}
		}
	}

	/**
	 * Reads the current user and the settings together: zip waits for both Singles and packs them
	 * into a list with the user at index 0 and settings at index 1, which the casts in onSuccess
	 * rely on.
	 */
	private void setupUserAvatar() {
		Single.zip(mPulsateDataManager.getPulsateCurrentUserData(), mPulsateDataManager.getPulsateSettings(), (pulsateUserDataDBO, pulsateSettingsDBO) -> {
			List<Object> dbs = new ArrayList<>();
			dbs.add(pulsateUserDataDBO);
			dbs.add(pulsateSettingsDBO);

			return dbs;
		}).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<List<Object>>() {
					@Override
					public void onSubscribe(@NonNull Disposable d) {
						mCompositeDisposable.add(d);
					}

					@Override
					public void onSuccess(@NonNull List<Object> objects) {

						PulsateUserDataDBO pulsateUserDataDBO = (PulsateUserDataDBO) objects.get(0);
						PulsateSettingsDBO pulsateSettingsDBO = (PulsateSettingsDBO) objects.get(1);

						String firstName = pulsateUserDataDBO.firstName;
						String lastName = pulsateUserDataDBO.lastName;
						String avatarUrl = pulsateUserDataDBO.avatar;

						boolean enableUserAvatarInitials = pulsateSettingsDBO.useInitialsForUserAvatar;

						// An avatar URL containing "anony" is treated as anonymous. Initials are
						// shown when the setting allows them and the first name is not empty, a
						// single space or "Unknown User"; otherwise a tinted person icon is shown.
						if (avatarUrl.contains("anony")) {
							if (enableUserAvatarInitials && !firstName.equals("") && !firstName.equals(" ") && !firstName.equals("Unknown User")) {
								mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(View.INVISIBLE);
								String name = firstName + " " + lastName;
								String nameInitials = PulsateUtils.getInitials(name);
								mBinding.activityThreadContent.activityThreadBottomBar.textAvatar.setText(nameInitials);
							} else {
								if (getActivity() == null) {
									return;
								}

								mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setImageResource(R.drawable.ic_person_white_24dp);
								int avatarTint = ContextCompat.getColor(getActivity(), R.color.pulsate_anonymous_talk_icon_color);
								PorterDuff.Mode porterduffMode = PorterDuff.Mode.SRC_ATOP;
								mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.getDrawable().setColorFilter(avatarTint, porterduffMode);
								mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);
							}
						} else {
							// Other URLs load through Glide with a circle crop, using the
							// application context so the request follows the application's
							// lifecycle, not this fragment's.
							RequestBuilder<Drawable> request = Glide.with(Pulsate.mPulsateDaggerComponent.application()).load(avatarUrl).apply(RequestOptions.circleCropTransform());
							request.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									if (mBinding != null) {
										mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);
									}
									return false;
								}
							}).into(mBinding.activityThreadContent.activityThreadBottomBar.userAvatar);

						}
					}

					@Override
					public void onError(@NonNull Throwable e) {
						e.printStackTrace();
					}
				});
	}

	/**
	 * Swipe refresh calls back into this fragment, the layout manager prefetches up to ten items,
	 * and the avatar and title stay hidden until data arrives.
	 */
	private void setupViews() {
		mBinding.activityThreadContent.swipeRefreshLayout.setOnRefreshListener(this);
		mBinding.activityThreadContent.swipeRefreshLayout.setColorSchemeResources(
				android.R.color.black,
				android.R.color.darker_gray,
				android.R.color.white,
				android.R.color.black
		);
		LinearLayoutManager threadLayoutManager = new LinearLayoutManager(getActivity());
		threadLayoutManager.setInitialPrefetchItemCount(10);
		mBinding.activityThreadContent.recyclerView.setLayoutManager(threadLayoutManager);
		mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(View.INVISIBLE);
		mBinding.atfToolbarTitle.setText("");
		mBinding.atfToolbarTitle.setVisibility(View.INVISIBLE);
	}

	private void setupViewListeners() {
		// Hides the keyboard and reads the input text as it stands. An existing thread gets the
		// message. A new thread is created with the category key at selectedCategory and a title
		// taken from the free-text field for the last category, or from the category's display
		// string otherwise.
		mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setOnClickListener(new PulsateOnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				if (getActivity() == null) {
					return;
				}

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && getActivity().getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				String trimmedMessage = mBinding.activityThreadContent.activityThreadBottomBar.messageText.getText().toString();

				if (!newTread) {
					mThreadViewModel.sendMessage(getThreadGuid(), trimmedMessage, true);
				} else {
					// Example with three categories and selectedCategory 2, which equals size 3
					// minus 1: the key is the third value and the title comes from otherTxt.
					String titleKey = mCategoryValues.get(selectedCategory);
					String title;
					if (selectedCategory == (mCategoryValues.size() - 1)) {
						title = mBinding.otherTxt.getText().toString();
					} else {
						title = mCategoryStrings.get(selectedCategory);
					}

					mThreadViewModel.createThread(trimmedMessage, title, titleKey);
				}

			}
		});

		mBinding.atfToolbarBackButton.setOnClickListener(new PulsateOnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});

		// Shows the send button only while the input holds non-whitespace text.
		mBinding.activityThreadContent.activityThreadBottomBar.messageText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0 && s.toString().trim().length() > 0) {
					mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setVisibility(View.VISIBLE);
				} else {
					mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// In free-text category mode, the message bar appears once the title has non-whitespace
		// text, and the hint returns and the bar hides while it is blank.
		mBinding.otherTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0 && s.toString().trim().length() > 0) {

					mBinding.activityThreadContent.textViewMidMessage.setVisibility(View.GONE);
					setBottomVisible();

				} else {

					mBinding.activityThreadContent.textViewMidMessage.setVisibility(View.VISIBLE);
					setBottomGone();

				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Returns "" when no item has been selected yet, which onDestroy treats as having no thread;
	 * "-1" marks a new thread.
	 */
	public String getThreadGuid() {
		if (mThreadViewModel != null && mThreadViewModel.mInboxItem != null) {
			return mThreadViewModel.mInboxItem.guid;
		} else {
			return "";
		}
	}

	/**
	 * Fetches the talk item for the current guid, then downloads all of its messages. When they
	 * arrive, the feed entry is marked for refresh in onDestroy, the list is reloaded and
	 * scrolled, and a PulsateNewMessageEvent carrying the fetched item is posted. Both
	 * subscriptions join mCompositeDisposable, so a pause cancels them.
	 */
	public void update() {
		Pulsate.mPulsateDaggerComponent.dataManager().getInboxItem(getThreadGuid(), "talk")
				.subscribe(new PulsateRequestObserver<PulsateInboxItem>() {
					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						mCompositeDisposable.add(d);
					}

					@Override
					public void onNext(PulsateInboxItem pulsateInboxItem) {
						super.onNext(pulsateInboxItem);


						PulsateThreadUtils.downloadAllMessage(getThreadGuid(), new PulsateRequestObserver<PulsateGetMessageResponse>() {
							@Override
							public void onSubscribe(Disposable d) {
								super.onSubscribe(d);
								mCompositeDisposable.add(d);
							}

							@Override
							public void onNext(PulsateGetMessageResponse pulsateGetMessageResponse) {
								super.onNext(pulsateGetMessageResponse);

								// Read by onDestroy to refresh this thread's feed entry.
								mThreadViewModel.mShouldUpdateFeedItem = true;
								refreshThread(pulsateGetMessageResponse);
								// Notify listeners that the thread has a new message
								EventBus.getDefault().post(new PulsateNewMessageEvent(pulsateInboxItem));

							}
						});
					}
				});
	}
}
