/*
 * Row that shows a country name and opens a CountryPickerDialog when it is clicked or gains focus.
 * It registers itself as the dialog's listener, so a pick comes back through setSelectedCountry,
 * which stores the country and shows its name. getCountry returns the last pick, and getText
 * returns the shown text. The context must be a FragmentActivity.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.fragments.CountryPickerDialog;
import aero.developer.aca.foo.listeners.CountrySelectionListener;
import aero.developer.aca.foo.objects.Country;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mia.R;

public class CountryWidget extends RelativeLayout implements CountrySelectionListener {

    private Country country;
    private TextView countryName;
    private CountryPickerDialog dialog;

    public CountryWidget(Context context) {
        super(context);
        init();
    }

    public CountryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void onCountryClicked(final FragmentActivity activity, final View v) {
        openCountryDialog(activity);
    }

    private void onCountryFocusChanged(FragmentActivity activity, View v, boolean hasFoucs) {
        if (hasFoucs) {
            // Focus is dropped first, so moving focus here again later reopens the picker.
            clearFocus();
            openCountryDialog(activity);
        }
    }

    private void init() {
        inflate(getContext(), R.layout.country_listitem, this);

        // This cast throws ClassCastException when the view is inflated with a context that is not
        // a FragmentActivity.
        final FragmentActivity activity = (FragmentActivity) getContext();
        setPadding(0, 0, 0, 0);
        countryName = findViewById(R.id.country_name);
        countryName.setHint(AppController.getInstance().getString(R.string.Country));
        // Only the name is shown, since the abbreviation view is hidden.
        findViewById(R.id.country_abbrev).setVisibility(GONE);

        setOnClickListener(v -> onCountryClicked(activity, v));
        setOnFocusChangeListener((v, hasFoucs) -> onCountryFocusChanged(activity, v, hasFoucs));
    }

    private void openCountryDialog(FragmentActivity activity) {
        // Nothing is shown when the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // One dialog is made on first use and reused. The visibility check stops a second show
            // when the click and focus handlers both fire.
            if (dialog == null) {
                dialog = new CountryPickerDialog();
            }
            if (!dialog.isVisible()) {
                dialog.setListener(this);
                dialog.show(fragmentManager, null);
            }
        }
    }

    public Country getCountry() {
        return country;
    }

    public String getText() {
        // Gives "" when the name view does not exist.
        return countryName != null ? countryName.getText().toString() : "";
    }

    @Override
    public void setSelectedCountry(Country newCountry) {
        country = newCountry;
        // A null country clears the text, so the hint shows again.
        countryName.setText(country != null ? country.getName() : "");
    }
}
