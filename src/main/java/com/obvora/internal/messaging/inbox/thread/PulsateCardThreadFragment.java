package com.obvora.internal.messaging.inbox.thread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.google.gson.Gson;
import com.obvora.R;
import com.obvora.databinding.ActivityCampaignResponseFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This fragment shows the messages of one inbox card thread and sends replies to it. Pulling down
 * the list reloads the thread.
 */
final public class PulsateCardThreadFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * This is cleared, not disposed, in onPause and onDestroyView. A cleared CompositeDisposable
     * still accepts new disposables, so timers and requests started after a resume are tracked
     * again.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    
    private PulsateInboxViewModel mInboxViewModel;
    private PulsateFeedViewModel mFeedViewModel;
    private PulsateThreadViewModel mThreadViewModel;
    private PulsateFeedRecyclerAdapter mAdapter;
    private PulsateDataManager mPulsateDataManager;
    private PulsateInboxManager mPulsateInboxManager;
    private ActivityCampaignResponseFragmentBinding mBinding;
    
    private Snackbar mInternetSnackbar;

    //region Observers
    
    /**
     * Applies the selected inbox item to the thread, hides its notification and loads its messages.
     *
     * @param inboxItem Specifies the specific inbox item the user is engaging in.
     */
    private void applyInboxItem(final PulsateInboxItem inboxItem)
    {
        if (inboxItem == null)
        {
            return;
        }

        // This must come before getThreadGuid, which reads the GUID from this inbox item; without
        // an item it returns an empty string.
        mThreadViewModel.mInboxItem = inboxItem;
        mPulsateInboxManager.hideNotification(getThreadGuid());

        //Loading the messages of this thread.
        mThreadViewModel.getMessages(getThreadGuid(), false);
    }

    /**
     * Renders the thread state to the backing data structure.
     *
     * @param threadState The specified thread state.
     */
    private void renderThreadState(final PulsateThreadState threadState)
    {
        if (threadState == null)
        {
            return;
        }

        if (threadState.mGetMessageResponse == null)
        {
            return;
        }

        // A null or empty message list replaces the adapter with a fresh one that has no
        // scroll-on-insert observer. The list also stays invisible until refreshing or sending
        // ends.
        if (threadState.mGetMessageResponse.messages == null || threadState.mGetMessageResponse.messages.isEmpty())
        {
            setupEmptyThread();
        }
        else
        {
            mAdapter.setMessageData(threadState.mGetMessageResponse.messages);
        }
    }

    /**
     * This method manages what to render when we are refreshing the content shown in the user's inbox.
     *
     * @param isRefreshing Whether or not the Android view is refreshing data.
     */
    @SuppressWarnings("SameParameterValue")
    private void handleIsRefreshingState(final boolean isRefreshing)
    {
        //Once refreshing has finished, we hide the progress indicators and show the messages.
        if (isRefreshing)
        {
            // A true value is ignored. Only the end of a refresh changes the views.
            return;
        }

        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);
        mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
        mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * This method manages what to render when a message is being sent.
     *
     * @param isSending Whether or not a message is being sent.
     */
    private void handleIsSendingState(final boolean isSending)
    {
        //Here we are updating our UI based on whether or not we are presently sending a message.
        if (!isSending)
        {
            // When sending ends, the list is shown and the progress indicators are hidden, the
            // same as at the end of a refresh.
            mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);
            mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
            mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            // The field is cleared as soon as sending starts. On failure, sendMessageFailure
            // restores the text after a delay; on success it stays empty.
            mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.setText("");
            mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setText(getString(R.string.pulsate_sending_message));
            mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * this method manages what to render when a message send completes
     *
     * @param wasSendSuccess Whether or not a message was sent successfully.
     */
    private void handleWasSendSuccessState(final Pair<Boolean, String> wasSendSuccess)
    {
        // Both parts of the pair are required. A pair with a null text is dropped even when it
        // signals success.
        if (wasSendSuccess == null || wasSendSuccess.first == null || wasSendSuccess.second == null)
        {
            return;
        }

        // Here we are handling the UI based on whether the message succeeded or failed.
        if (!wasSendSuccess.first)
        {
            sendMessageFailure(wasSendSuccess.second);
        }
        else
        {
            sendMessageSuccess();
        }
    }
    
    //endregion Observers.
    
    /**
     * Hides the soft keyboard if a view currently has focus.
     *
     * @param activity The Android activity, used to get access to what runs on our container view.
     */
    private static void hideSoftKeyboard(final Activity activity)
    {
        // The focused view is checked before its window token, because hideSoftInputFromWindow
        // needs that token.
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() == null)
        {
            return;
        }

        if (activity.getCurrentFocus().getWindowToken() == null)
        {
            return;
        }

        if (inputMethodManager == null)
        {
            return;
        }
        
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Hides the keyboard when the screen is touched, then performs a click on the touched view.
     *
     * Note; this will not consume the touch event.
     *
     * @param view The view that was touched.
     * @param motionEvent The motion event we pass to the Android framework.
     * @return Always false, so the event is not consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean handleScreenTouch(final View view, @SuppressWarnings("unused") final MotionEvent motionEvent)
    {
        if (getActivity() != null) //Make sure we have access to the underlying Android activity
        {
            //Here we are hiding the keyboard when we don't need the keyboard up anymore.
            hideSoftKeyboard(getActivity());
        }
    
        // Clickable views still receive the touch and click themselves, so performClick is only
        // called for views that do not, to keep accessibility behaviour.
        if (!view.isClickable())
        {
            view.performClick();
        }
        
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }

    /**
     * This method refreshes the thread with the latest messages and then scrolls to the bottom of the recycler view.
     *
     * @param getMessageResponse The get message response, which contains the messages of the thread.
     */
    private void refreshThread(final PulsateGetMessageResponse getMessageResponse)
    {
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);
        mAdapter.setMessageData(getMessageResponse.messages);
    
        // The timer runs on the main thread, so onComplete can touch views. It emits once and
        // completes after one second, giving the adapter time to lay out the new data before
        // scrolling.
        Observable
            .timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>()
            {
                @Override
                public void onSubscribe(final Disposable disposable)
                {
                    mCompositeDisposable.add(disposable);
                }
    
                @Override
                public void onNext(final Long number)
                {
                
                }
    
                @Override
                public void onError(final Throwable throwable)
                {
                
                }
    
                @Override
                public void onComplete()
                {
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) mBinding.activityCampaignResponseContent.recyclerView.getLayoutManager();

                    if(layoutManager != null)
                    {
                        //Here we are checking to see if we're currently near the bottom of the list, if so we smooth scroll
                        //so the user can see the new message come in at the bottom. If they're far away from the bottom, we jump to the bottom.
                        if ((layoutManager.findLastVisibleItemPosition() + 3) > mAdapter.getItemCount() - 1)
                        {
                            mBinding.activityCampaignResponseContent.recyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                        }
                        else
                        {
                            mBinding.activityCampaignResponseContent.recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                }
            });
    }

    /**
     * When an error occurs during the sending of a message, we want to update the user interface so that they know that an error
     * occurred with sending their message.
     *
     * @param messageText The message text they typed into the text box.
     */
    private void sendMessageFailure(final String messageText)
    {
        if (getActivity() == null) //Make sure we have access to the underlying Android activity.
        {
            return;
        }
    
        //Showing the message failed status.
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_failed));
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);
    
        // After one second the single timer emission hides the failed status and puts the unsent
        // text back. Setting that text fires the TextWatcher, which shows the send button again.
        Observable
            .timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>()
            {
                @Override
                public void onSubscribe(final Disposable disposable)
                {
                    mCompositeDisposable.add(disposable);
                }
    
                @Override
                public void onNext(final Long number)
                {
                    //Here we set the message failed status to invisible, and put the text we tried to send back into the text field.
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.setText(messageText);
                }
    
                @Override
                public void onError(final Throwable throwable)
                {
                    throwable.printStackTrace();
                }
    
                @Override
                public void onComplete()
                {
        
                }
            });
    }

    /**
     * When a message was successfully sent we want to show some feedback in the thread UI letting the user know that the message was successfully sent.
     */
    private void sendMessageSuccess()
    {
        if (getActivity() == null) //Make sure we have access to the underlying Android activity.
        {
            return;
        }
    
        //Here we clear the text field and show the message sent status.
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.setText("");
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_sent));
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);
    
        Observable
            .timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>()
            {
                @Override
                public void onSubscribe(final Disposable disposable)
                {
                    mCompositeDisposable.add(disposable);
                }
    
                @Override
                public void onNext(final Long number)
                {
                    //Here we hide the sent status after a short delay.
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
                }
    
                @Override
                public void onError(final Throwable throwable)
                {
                    throwable.printStackTrace();
                }
    
                @Override
                public void onComplete()
                {
        
                }
            });
    }

    /**
     * User the colors that are set in the backing R file, which will allow the person using the UI to customize the button color,
     * text color etc...
     */
    private void setColors()
    {
        if (getActivity() == null) // Make sure we have access to the underlying Android activity.
        {
            return;
        }

        {
            // SRC_ATOP tints the icon's visible pixels with the color while keeping its shape.
            final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            final int color = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
            final Drawable drawable = mBinding.toolbarBackButton.getDrawable();

            drawable.setColorFilter(color, mode);
            mBinding.toolbarBackButton.setImageDrawable(drawable);
        }

        {
            final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            final int color = ContextCompat.getColor(getActivity(), R.color.pulsate_thread_send_button_color);
            final Drawable drawable = mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.getDrawable();

            drawable.setColorFilter(color, mode);
            mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setImageDrawable(drawable);
        }
    }

    /**
     * Assigns the right data, when our recycler view represents the Android view for an empty thread.
     */
    private void setupEmptyThread()
    {
        if (getActivity() == null) // Make sure we have access to the underlying Android activity.
        {
            return;
        }

        //Creating our recycler view adapter based on our custom adapter, our layout inflater, and the data manager instance the Pulsate SDK uses.
        mAdapter = new PulsateFeedRecyclerAdapter(
            Pulsate.mPulsateDaggerComponent.application(),
            (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE),
            Pulsate.mPulsateDaggerComponent.dataManager());

        //Setting up our recycler view adapter here.
        mBinding.activityCampaignResponseContent.recyclerView.setAdapter(mAdapter);

        //Showing the recycler view.
        mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
        mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
        // The list ends up INVISIBLE, because the VISIBLE call above is overridden. It becomes
        // visible only when handleIsRefreshingState or handleIsSendingState reports the end of
        // work.
        mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Here we're setting up our recycler view that will represent a scrolling list of messages sent in the thread across time.
     */
    private void setupRecyclerView()
    {
        if (getActivity() == null) // Make sure we have access to the underlying Android activity.
        {
            return;
        }

        //Creating our recycler view adapter based on our custom adapter, our layout inflater, and the data manager instance the Pulsate SDK uses.
        mAdapter = new PulsateFeedRecyclerAdapter
        (
            Pulsate.mPulsateDaggerComponent.application(),
            (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE),
            Pulsate.mPulsateDaggerComponent.dataManager()
        );
    
        // Every insertion into the adapter scrolls to the newest message, so setMessageData leaves
        // the list at the bottom.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            /**
             * Scrolls the list to the latest message.
             */
            @SuppressWarnings("Convert2MethodRef")
            private void scrollToLatestMessage()
            {
                //Scroll to the latest message in the adapter.
                mBinding.activityCampaignResponseContent.recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        
            /**
             * When items are added to the adapter, we scroll to the end of the feed.
             * @param positionStart The positions where we're inserting items.
             * @param itemCount The number of items to insert.
             */
            @Override
            public void onItemRangeInserted(final int positionStart, final int itemCount)
            {
                super.onItemRangeInserted(positionStart, itemCount);
            
                // An empty adapter would give position -1, so no scroll is posted then.
                if (mAdapter.getItemCount() != 0)
                {
                    // The scroll is posted so that it runs after the RecyclerView has handled the
                    // insertion.
                    mBinding.activityCampaignResponseContent.recyclerView.post(this::scrollToLatestMessage);
                }
            }
        });
    
        //Setting up our recycler view adapter here.
        mBinding.activityCampaignResponseContent.recyclerView.setAdapter(mAdapter);
    
        //Showing the recycler view.
        mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
        mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
        // As in setupEmptyThread, the list ends INVISIBLE here and is shown once refreshing or
        // sending finishes.
        mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.INVISIBLE);
    }
    
    /**
     * We recursively set a touch listener on the view hierarchy, so that when the Android user touches the screen
     * outside of a text field, the keyboard is closed.
     *
     * @param view The view we want to recursively set up.
     */
    private void setupUI(final View view)
    {
        //Text fields keep their own touch handling, every other view hides the keyboard when touched.
        if (!(view instanceof EditText))
        {
            // Every non-EditText view gets this listener, including view groups. Touching a text
            // field leaves the keyboard open.
            view.setOnTouchListener((view1, motionEvent) -> handleScreenTouch(view1, motionEvent));

        }

        //If the current view is a view group, we recursively set this for each child from our parent.
        if(view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
            {
                final View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Setting up the user avatar, with their saved avatar or default avatar.
     */
    private void setupUserAvatar()
    {
        //Here we get both the current user, and the pulsate settings,
        //that has information on whether we should use user initials.
        Single
            .zip
            (
                mPulsateDataManager.getPulsateCurrentUserData(),
                mPulsateDataManager.getPulsateSettings(),
                (user, settings) ->
                {
                    // The pair is packed into a list by position: index 0 is the user and index 1
                    // is the settings. The casts in onSuccess depend on that order.
                    final List<Object> data = new ArrayList<>();

                    data.add(user);
                    data.add(settings);

                    return data;
                })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<List<Object>>()
            {
                @Override
                public void onError(final Throwable throwable)
                {
                    throwable.printStackTrace();
                }
    
                @Override
                public void onSubscribe(final Disposable disposable)
                {
                    mCompositeDisposable.add(disposable);
                }
    
                @SuppressWarnings("PointlessBooleanExpression")
                @Override
                public void onSuccess(final List<Object> metaData)
                {
                    final PulsateUserDataDBO currentUserData = (PulsateUserDataDBO)metaData.get(0);
                    final PulsateSettingsDBO settings = (PulsateSettingsDBO)metaData.get(1);

                    final String firstName = currentUserData.firstName;
                    final String lastName = currentUserData.lastName;
                    final String userAvatar = currentUserData.avatar;
                    final boolean useInitialsForUserAvatar = settings.useInitialsForUserAvatar;

                    //We check to see if the user has an anonymous avatar, if so,
                    //we show either the initials or the default person icon.
                    if (userAvatar.contains("anony"))
                    {
                        //Here we are checking whether initials should be used and the user has a usable first name.
                        if (useInitialsForUserAvatar && !firstName.equals("") && !firstName.equals(" ") && !firstName.equals("Unknown User"))
                        {
                            //Here we are hiding the user avatar.
                            mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setVisibility(View.INVISIBLE);

                            //Here we are setting the text avatar with the user's initials.
                            mBinding.activityCampaignResponseContent.activityThreadBottomBar.textAvatar.setText(PulsateUtils.getInitials(firstName + " " + lastName));

                            // Returning here skips the icon setup, so the image avatar stays
                            // invisible and only the text avatar shows.
                            return;
                        }

                        // Here we use the default person icon as avatar
                        mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setImageResource(R.drawable.ic_person_white_24dp);

                        // Without an activity the icon is shown without its tint color.
                        if (getActivity() != null)
                        {
                            final int pulsateAnonymousThreadIconColor = ContextCompat.getColor(getActivity(), R.color.pulsate_anonymous_talk_icon_color);
                            final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

                            mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.getDrawable().setColorFilter(pulsateAnonymousThreadIconColor, mode);

                        }

                        mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        //Here we load the user's avatar image with Glide.
                        @SuppressWarnings("unchecked")
                        final RequestBuilder<Drawable> glideBuilder = (RequestBuilder<Drawable>) Glide
                            .with(Pulsate.mPulsateDaggerComponent.application())
                            .load(userAvatar)
                            .apply(RequestOptions.circleCropTransform());

                        glideBuilder.listener(new RequestListener<Drawable>()
                        {
                            @Override
                            public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource)
                            {
                                // Returning false lets Glide carry on with its normal failure
                                // handling. The avatar's visibility is left unchanged.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource)
                            {
                                //Here we show the user avatar now, since the resource is ready.
                                if (mBinding != null)
                                {
                                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);
                                }

                                // Returning false lets Glide still put the drawable into the image
                                // view after it is made visible.
                                return false;
                            }
                        });

                        glideBuilder.into(mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar);
                    }
                }
            });
    }

    /**
     * Here we are setting up the click and text listeners of our view elements.
     */
    private void setupViewListeners()
    {
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setOnClickListener(new PulsateOnSingleClickListener()
        {
            @Override
            public void onSingleClick(final View view)
            {
                if (getActivity() != null)
                {
                    final InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    // The keyboard is hidden only when a view has focus; the send below always runs.
                    if (inputManager != null && getActivity().getCurrentFocus() != null)
                    {
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

                //Here we get a message from the text field, and pass it to our view model to send it.
                final String message = mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.getText().toString();

                // The send button is visible only for non-blank text, so this normally receives
                // text containing at least one non-space character.
                mThreadViewModel.sendMessage(getThreadGuid(), message, false);
            }
        });

        mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {

            }

            @Override
            public void onTextChanged(final CharSequence inputText, final int start, final int before, final int count)
            {
                //The send button is only shown when the user entered text that is not blank.
                if (inputText.length() > 0 && inputText.toString().trim().length() > 0)
                {
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(final Editable s)
            {

            }
        });

        //Here we make sure the toolbar title is visible.
        mBinding.toolbarTitle.setVisibility(View.VISIBLE);

        //Here we setup a listener for when the user presses back.
        mBinding.toolbarBackButton.setOnClickListener(new PulsateOnSingleClickListener()
        {
            @Override
            public void onSingleClick(final View view)
            {
                if (getActivity() != null)
                {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Here we are setting up the views used in this fragment. This is where we assign specific styles
     * and also set up how it works.
     */
    private void setupViews()
    {
        //Ensuring that we can refresh the current campaign card thread.
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setOnRefreshListener(this);
    
        //Setting up our swipe refresh colors.
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setColorSchemeResources
        (
            android.R.color.black,
            android.R.color.darker_gray,
            android.R.color.white,
            android.R.color.black
        );

        //Setting up our linear layout manager, which we will give to the recycler view bound to this class/screen.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // This hints that ten items should be prefetched when the list is laid out.
        linearLayoutManager.setInitialPrefetchItemCount(10);

        //Here we set the linear layout manager into our Android view for a RecyclerView instance.
        mBinding.activityCampaignResponseContent.recyclerView.setLayoutManager(linearLayoutManager);
    }

    //region Getters
    
    /**
     * The campaign GUID identifies the thread of the current inbox item.
     *
     * @return Returns the campaign GUID.
     */
    public String getThreadGuid()
    {
        if (mThreadViewModel != null && mThreadViewModel.mInboxItem != null)
        {
            // The item is cast to a card, so any other PulsateInboxItem subtype throws here.
            // Callers get an empty string, not null, when no item is set yet.
            return ((PulsateInboxItemCard) mThreadViewModel.mInboxItem).campaignGuid;
        }

        return "";
    }
    
    //endregion Getters
    
    //region Android Lifecycle Components
    
    /**
     * Here we instantiate our inbox, feed and thread view models.
     * @param savedInstanceState Defines the saved instance state of the Android fragment.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
        mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();

        if (getActivity() != null) //Check to make sure we have access to the underlying activity, so we can create our view models.
        {
            mInboxViewModel = new ViewModelProvider(getActivity()).get(PulsateInboxViewModel.class);
            mFeedViewModel = new ViewModelProvider(getActivity()).get(PulsateFeedViewModel.class);
            // The thread view model is scoped to this fragment. The inbox and feed view models are
            // scoped to the activity and shared with its other fragments.
            mThreadViewModel = new ViewModelProvider(this).get(PulsateThreadViewModel.class);
            
            if (savedInstanceState != null)
            {
                //Here we're restoring the saved inbox card item and selecting it again.
                final String inboxCardJson = savedInstanceState.getString("mInboxItemCard");
                // If no item was set when state was saved, Gson writes the string "null". Reading
                // that back gives a null card, and applyInboxItem then ignores it.
                final PulsateInboxItemCard inboxItemCard = PulsateUtils.getGson().fromJson(inboxCardJson, PulsateInboxItemCard.class);

                // The restored card is sent through the inbox view model. It reaches
                // applyInboxItem through the observer registered in onViewCreated.
                mInboxViewModel.setSelectedInboxItem(inboxItemCard);
            }
        }
    }
    
    /**
     * This method creates the view bound to this fragment and sets it up.
     *
     * @param inflater We use the layout inflater to create the view binding of this fragment.
     * @param container The Android view group container that holds a part of the UI.
     * @param savedInstanceState The saved instance state of the fragment.
     * @return Returns the root view of this fragment.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        //Here we are inflating the view binding of this fragment.
        mBinding = ActivityCampaignResponseFragmentBinding.inflate(inflater, container, false);

        //Every time the view of the fragment is created we need to setup our views.
        setupViews();

        //Here we register our view listeners.
        setupViewListeners();

        //Here we setup our views so that when we touch outside of a text field, the keyboard goes away.
        setupUI(mBinding.activityCampaignResponseContent.parentLayout);

        //Setting up our colors for specific buttons in our thread UI.
        setColors();

        //Loading the user avatar.
        setupUserAvatar();
        // The adapter is created last, after setupViews has given the RecyclerView its layout
        // manager.
        setupRecyclerView();

        return mBinding.getRoot();
    }
    
    /**
     * Here we call the view model to update the feed item, if the thread marked it for an update.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        //We need to update the feed item if the thread view model marked it for an update.
        if (mThreadViewModel.mShouldUpdateFeedItem)
        {
            mFeedViewModel.updateFeedItem(getThreadGuid(), "campaign", true);
        }
    }

    /**
     * We need to ensure we clean up this fragment, when the view is destroyed.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        //Here we clean up our disposables, so no subscription outlives the view.
        mCompositeDisposable.clear();

        //Here we clear and release the adapter.
        if (mAdapter != null)
        {
            mAdapter.clear();
            mAdapter = null;
        }

        //Here we destroy the binding we attached to this instance of the campaign response fragment.
        mBinding = null;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    
        //Here we clean up our disposables.
        mCompositeDisposable.clear();
    
        //Hiding Android views used to signify that we are getting data.
        mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);
    
        if (getActivity() != null) //Here we make sure we can access the underlying Android activity.
        {
            //Hiding the keyboard.
            hideSoftKeyboard(getActivity());
        }
    
        //Unsubscribing from the given Event Bus instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * When a pulsate internet event occurs, we want to handle this and show an Android snackbar telling the user.
     *
     * @param connectionEvent The internet connection event, which tells whether or not the device is connected to the internet.
     */
    @SuppressWarnings("TypeMayBeWeakened")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPulsateInternetStateEvent(@NonNull final PulsateConnectionErrorEvent connectionEvent)
    {
        // A disconnect event shows a snackbar that stays until it is tapped or a connected event
        // dismisses it.
        if (!connectionEvent.isConnectedToTheInternet)
        {
            mInternetSnackbar = Snackbar
                .make(mBinding.coordinatorLayout, R.string.pulsate_no_internet_error, Snackbar.LENGTH_INDEFINITE);
    
            final View view = mInternetSnackbar.getView();
    
            view.setOnClickListener(new PulsateOnSingleClickListener()
            {
                @Override
                public void onSingleClick(final View view)
                {
                    mInternetSnackbar.dismiss();
                }
            });
    
            if (getContext() != null) //Checking that we can get the underlying Android context.
            {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_background_color));
    
                // snackbar_text is the Material snackbar's own message view.
                final TextView textView = view.findViewById(R.id.snackbar_text);
    
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_text_color));
                textView.setGravity(Gravity.CENTER);
            }
    
            mInternetSnackbar.show();
        }
        else
        {
            if (mInternetSnackbar != null)
            {
                mInternetSnackbar.dismiss();
                // The reference is dropped so that a later connected event does not dismiss it
                // again.
                mInternetSnackbar = null;
            }
        }
    }
    
    /**
     * This is where we refresh the thread, so the user can be sure that it isn't stale.
     */
    @Override
    public void onRefresh()
    {
        // This is the same request applyInboxItem makes, so a pull to refresh reloads the current
        // thread's messages.
        mThreadViewModel.getMessages(getThreadGuid(), false);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        //Registering to get Pulsate internet state events, so we can tell the user when there is no connection.
        EventBus.getDefault().register(this);
    }
    
    /**
     * Here we are saving the instance state, which is the inbox item stored in our thread view model.
     *
     * @param savedInstanceState The bundle instance state object.
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    
        final Gson gson = PulsateUtils.getGson();
        final String inboxCardJson = gson.toJson(mThreadViewModel.mInboxItem);
    
        // This key must match the key read back in onCreate.
        savedInstanceState.putString("mInboxItemCard", inboxCardJson);
    }
    
    /**
     * When the view is created we observe the live data of the inbox and thread view models.
     */
    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed and attached again when a new view is created. LiveData hands its current
        // value to each newly active observer, so applyInboxItem runs for the selected item:
        // the notification is hidden and the messages are loaded.
        mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), this::applyInboxItem);
        mThreadViewModel.getIsRefreshingLiveData().observe(getViewLifecycleOwner(), this::handleIsRefreshingState);
        mThreadViewModel.getIsSendingLiveData().observe(getViewLifecycleOwner(), this::handleIsSendingState);
        mThreadViewModel.getWasSendSuccessLiveData().observe(getViewLifecycleOwner(), this::handleWasSendSuccessState);
        mThreadViewModel.getThreadStateLiveData().observe(getViewLifecycleOwner(), this::renderThreadState);
    }
    
    //endregion Android Lifecycle Components
    
    /**
     * Reloads the inbox item and all of its messages, then refreshes the thread
     * and posts a new message event.
     */
    public void update()
    {
        // The messages are downloaded only after the inbox item request emits. The reloaded item
        // is then used in the new message event.
        Pulsate.mPulsateDaggerComponent.dataManager().getInboxItem(getThreadGuid(), "campaign").subscribe(new PulsateRequestObserver<PulsateInboxItem>()
        {
            @Override
            public void onSubscribe(final Disposable disposable)
            {
                super.onSubscribe(disposable);
                mCompositeDisposable.add(disposable);
            }
        
            @Override
            public void onNext(final PulsateInboxItem inboxItemCard)
            {
                super.onNext(inboxItemCard);

                // The GUID is read again when the item arrives, from whichever item the thread
                // view model holds at that moment.
                PulsateThreadUtils.downloadAllMessageCard(getThreadGuid(), new PulsateRequestObserver<PulsateGetMessageResponse>()
                {
                    @Override
                    public void onSubscribe(final Disposable disposable)
                    {
                        super.onSubscribe(disposable);
                        mCompositeDisposable.add(disposable);
                    }
    
                    @Override
                    public void onNext(final PulsateGetMessageResponse getMessageResponse)
                    {
                        super.onNext(getMessageResponse);
                        
                        refreshThread(getMessageResponse);
                        
                        //Telling the UI that there's a new message for this inbox item.
                        EventBus.getDefault().post(new PulsateNewMessageEvent(inboxItemCard));
                    }
                });
            }
        });
    }
}
