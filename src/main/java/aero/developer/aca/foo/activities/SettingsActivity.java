/*
 * Hosts SettingsFragment in the info toolbar layout, placing it in the R.id.content container
 * during onCreate.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.fragments.SettingsFragment;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mia.R;

public class SettingsActivity extends ToolbarActivity {

    // -----------------------------------------------------------------------------
    //
    // LIFE CYCLE
    //
    // -----------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.info_toolbar_activity);

        SettingsFragment fragment = new SettingsFragment();

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the content container instead of stacking
        // another on top.
        tx.replace(R.id.content, fragment);
        tx.commit();
    }
}
