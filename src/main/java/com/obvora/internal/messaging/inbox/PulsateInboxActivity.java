/*
 * Hosts the Pulsate inbox screens in a navigation host and drives them from a ViewModel's
 * LiveData. User data decides whether to load the starting fragment from the launch extras, an
 * alert message opens an error dialog, and a destination id moves the nav controller. createIntent
 * packs the starting destination into extras, and onDestroy clears the shared inbox manager's card
 * impressions and refreshes the unread count.
 */
package com.obvora.internal.messaging.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.obvora.R;
import com.obvora.databinding.ActivityInboxBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.pulsate.PulsateManager;

public class PulsateInboxActivity
        extends AppCompatActivity
{
    public static final String DESTINATION_THREAD = "ThreadActivity";
    public static final String DESTINATION_CARD_FRONT = "CardFrontActivity";
    public static final String DESTINATION_CARD_BACK = "CardBackActivity";
    public static final String DESTINATION_CARD_THREAD = "CardThreadActivity";

    private ActivityInboxBinding mBinding;
    private PulsateInboxViewModel mViewModel;
    private PulsateInboxManager mPulsateInboxManager;

    public static Intent createIntent
            (
                    @NonNull Context context,
                    @Nullable String destination,
                    @Nullable String destinationGuid,
                    @Nullable String expiry
            )
    {
        // These extras reach mViewModel.loadFragment through getIntent().getExtras(); null values
        // are stored as well, so all three keys are present.
        Intent intent = new Intent(context, PulsateInboxActivity.class);
        intent.putExtra("PulsateInboxActivityName", destination);
        intent.putExtra("PulsateInboxActivityGuid", destinationGuid);
        intent.putExtra("PulsateInboxActivityExpiry", expiry);

        // NEW_TASK lets the Intent be started from a non-Activity Context, as startInbox does with
        // the Application; CLEAR_TOP finishes any activities above an existing inbox in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    //----------------------------------------------------------------------------------------------
    //  Observers
    //----------------------------------------------------------------------------------------------

    private void onUserDataChanged
            (
                    @Nullable PulsateUserDataDBO userData
            )
    {
        // Null and unauthorized states leave the screen unchanged here; closing the inbox for an
        // unauthorized user is done by PulsateInboxManager when this Activity resumes.
        if (userData == null)
        {
            //  Unknown State
            return;
        }

        if (userData.isAuthorized == false)
        {
            //  User is Unauthorized
            return;
        }

        // Assigned only once the user is authorized, which is why onDestroy checks it for null.
        mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();

        //  Reset the Card Impressions
        mPulsateInboxManager.clearCardImpressionList();

        // A launch from the recents screen replays the original Intent, so the flag check keeps it
        // from loading the initial fragment again; each authorized user-data delivery clears
        // impressions and reloads.
        if (getIntent() != null
                && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)
        {
            //  Load Fragment
            mViewModel.loadFragment(getIntent().getExtras());
        }
    }

    private void showAlertMessage
            (
                    @Nullable String message
            )
    {
        // Posting a null or empty message shows nothing.
        if (message == null || message.isEmpty())
        {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Notification Error")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                })
                .show();
    }

    private void navigateToDestination
            (
                    @Nullable Integer navDirectionId
            )
    {
        if (navDirectionId == null)
        {
            return;
        }

        // navigate throws when the id is unknown to the current graph or the nav host cannot be
        // found; the error is printed and the screen stays where it is.
        try
        {
            Navigation.findNavController(this, R.id.pulsate_nav_host_fragment).navigate(navDirectionId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //----------------------------------------------------------------------------------------------
    //  Activity Overrides
    //----------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mBinding = ActivityInboxBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mViewModel = new ViewModelProvider(this).get(PulsateInboxViewModel.class);

        mViewModel.getPulsateUserDataLiveData()
                .observe(this, this::onUserDataChanged);

        mViewModel.getAlertMessageLiveData()
                .observe(this, this::showAlertMessage);

        mViewModel.getNavigationDestinationLiveData()
                .observe(this, this::navigateToDestination);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The manager is the shared one from Pulsate.mPulsateDaggerComponent, so clearing here
        // lets the same cards be recorded again through addCardImpression on the next visit.
        if (mPulsateInboxManager != null)
        {
            mPulsateInboxManager.clearCardImpressionList();
        }

        PulsateManager manager = Pulsate.mPulsateDaggerComponent.pulsateManager();

        if (manager != null)
        {
            manager.updateUnreadCount();
        }

        // Dropped so the destroyed Activity's view tree is not held through the binding.
        mBinding = null;
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up is left to the nav controller; false means there was no earlier destination to return
        // to.
        return Navigation.findNavController(this, R.id.pulsate_nav_host_fragment).navigateUp();
    }
}
