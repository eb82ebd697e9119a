/*
 * Resolves an info object from the intent extras and hosts a DepartureListFragment for it, passing
 * the type, the title and the object as arguments. The object is either passed directly as "fbObj"
 * or picked from AirportDataRepository by FacilityType. When neither yields an object the activity
 * finishes without showing anything.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.fragments.DepartureListFragment;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.t.FacilityType;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mia.R;

public class InfoListActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.info_toolbar_activity);
        Bundle bundle = getIntent().getExtras();

        // Both extras are optional; a passed object takes precedence, and the type is only used to
        // look one up when none was passed.
        FacilityType type = null;
        FireBaseInfoObject fbObj = null;
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = (FacilityType) bundle.getSerializable("type");
            }
            if (bundle.containsKey("fbObj")) {
                fbObj = (FireBaseInfoObject) bundle.getSerializable("fbObj");
            }
        }

        if (fbObj == null && type != null) {
            // without a passed info object, pick one by type
            AirportDataRepository airportDataRepository = AirportDataRepository.getInstance();
            // Without a repository instance fbObj stays null and the screen finishes below.
            if (airportDataRepository != null) {
                switch (type){
                    case INFOAIRPORT:
                        fbObj = airportDataRepository.getPrimaryInfo();
                        break;
                    case TRANSPORTATION:
                        fbObj = airportDataRepository.getSecondaryInfo();
                        break;
                    case SERVICES:
                        fbObj = airportDataRepository.getTertiaryInfo();
                        break;
                    case PARKING:
                        fbObj = airportDataRepository.getSelectedInfo();
                        break;

                    // Any other facility type falls back to the primary info.
                    default:
                        fbObj = airportDataRepository.getPrimaryInfo();
                        break;
                }
            }
        }

        if (fbObj != null) {

            setTitle(fbObj.getTitle());
            Fragment departureFragment = new DepartureListFragment();
            Bundle args = new Bundle();
            // The type can be null here when an object was passed without a type.
            args.putSerializable("type", type);
            args.putString("title", fbObj.getTitle());
            args.putSerializable("fbObj", fbObj);

            departureFragment.setArguments(args);

            final FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

            // replace swaps out whatever fragment the container already holds.
            tran.replace(R.id.content, departureFragment);
            tran.commit();
        } else {
            // Close this, no data to show.
            finish();
        }
    }
}
