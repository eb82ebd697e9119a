/*
 * Full-screen landing with two buttons. Guest opens MainActivity and closes this screen.
 * Sign-in/register starts MainActivity with SettingsActivity on top as one back stack, so back
 * from settings lands on the main screen; this screen is not finished on that path.
 */
package aero.developer.aca.foo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.app.TaskStackBuilder;

import com.mia.R;

public class InvitationScreenActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.activity_invitation_guest_button:
                Intent MainActivityIntent = new Intent(this, MainActivity.class);
                startActivity(MainActivityIntent);
                // Closes this activity
                finish();
                break;
            case R.id.activity_invitation_signinreg_button:
                // addParentStack adds the parent chain declared for MainActivity, then main and
                // settings are added in order, and startActivities launches them together with
                // settings on top.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(new Intent(getApplicationContext(), MainActivity.class));
                stackBuilder.addNextIntent(new Intent(getApplicationContext(), SettingsActivity.class));
                stackBuilder.startActivities();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /** Requesting a full-screen view, removing the title, toolbar, etc.*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title request and full-screen flag are set before super.onCreate and setContentView,
        // since window features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

       super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invitation_screen);

        Button guestButton = (Button) findViewById(R.id.activity_invitation_guest_button);
        Button registerButton = (Button) findViewById(R.id.activity_invitation_signinreg_button);

        // Creating onClickListeners for both of the clickable buttons in our layout
        guestButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);


    }

}
