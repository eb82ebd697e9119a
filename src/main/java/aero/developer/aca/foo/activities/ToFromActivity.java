/*
 * Shows the activity_tofrom layout inside the shared toolbar frame and does nothing else.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.os.Bundle;

import com.mia.R;

public class ToFromActivity extends ToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.activity_tofrom);
    }
}
