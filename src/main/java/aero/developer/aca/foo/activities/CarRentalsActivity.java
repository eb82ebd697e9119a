/*
 * Opens the toolbar screen with the info layout and fills its content container with a
 * CarRentalsFragment; the screen sets no title of its own.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.fragments.CarRentalsFragment;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mia.R;

/**
 * Hosts CarRentalsFragment: the car rental companies, each with a call and a website action.
 */
public class CarRentalsActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.info_toolbar_activity);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so the container ends up holding one fragment, not a second one
        // stacked on top.
        tx.replace(R.id.content, new CarRentalsFragment());
        tx.commit();
    }
}
