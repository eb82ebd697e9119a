/*
 * Sets up the toolbar screen with the shared info layout, gives it the airlines title and puts a
 * new AirlineListFragment into its content container in a single transaction.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.fragments.AirlineListFragment;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mia.R;

/**
 * The airline directory: hosts AirlineListFragment, whose rows open AirlineDetailActivity.
 */
public class AirlineActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.info_toolbar_activity);
        setTitle(R.string.Airlines);

        AirlineListFragment fragment = new AirlineListFragment();

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container already holds before adding this one, so
        // only one list is shown.
        tx.replace(R.id.content, fragment);
        tx.commit();
    }
}
