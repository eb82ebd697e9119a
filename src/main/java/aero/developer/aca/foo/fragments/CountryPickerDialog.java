/*
 * Shows a dialog with a searchable country list and passes the tapped country to a
 * CountrySelectionListener before dismissing. onCreateView loads countries from CountryLoader into
 * a CountryAdapter and filters it on each edit of the search field. onResume clears that field, so
 * the filter is rerun with empty text each time the dialog resumes. The fragment's locale is
 * updated in onCreate and again in onResume.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.LocaleContextWrapper;
import aero.developer.aca.foo.adapters.CountryAdapter;
import aero.developer.aca.foo.s.CountryLoader;
import aero.developer.aca.foo.listeners.CountrySelectionListener;
import aero.developer.aca.foo.objects.Country;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.mia.R;

/**
 * @see CountryPickerDialog creates a picker dialog for Country data structure
 */
public class CountryPickerDialog extends DialogFragment {

    /**
     * Receives the chosen country; setListener must be called before a country is tapped.
     */
    private CountrySelectionListener listener;

    private EditText searchField;

    private void onCountryClicked(AdapterView parent, View view, int position, long id) {
        // The item is read through the adapter, so the position is resolved against the rows the
        // ListView currently shows.
        listener.setSelectedCountry((Country) parent.getAdapter().getItem(position));
        getDialog().dismiss();
    }

    private void onCloseClicked(View view) {
        getDialog().dismiss();
    }

    public void setListener(CountrySelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so its animation style can be set here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleContextWrapper.updateFragmentLocale(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.country_dialog_layout, container, false);
        // The title feature must be requested before the dialog's content is set, and
        // DialogFragment sets that content after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        searchField = (EditText) view.findViewById(R.id.et_srh);
        ImageView cancel = (ImageView) view.findViewById(R.id.cancle);
        final CountryAdapter adapter = new CountryAdapter(CountryLoader.loadCountries());
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Filtering runs after each edit, with the whole current text as the constraint.
                adapter.getFilter().filter(s);
                adapter.notifyDataSetChanged();
            }
        });
        lv.setAdapter(adapter);
        lv.setSelector(R.drawable.abc_list_selector_holo_dark);
        lv.setOnItemClickListener((parent, view1, position, id) -> onCountryClicked(parent, view1, position, id));
        searchField.clearFocus();
        cancel.setOnClickListener(v -> onCloseClicked(v));
        return view;
    }

    @Override
    public void onResume() {
        // Clearing the text fires afterTextChanged, which filters again with an empty constraint.
        searchField.setText("");
        super.onResume();
        LocaleContextWrapper.updateFragmentLocale(this);
    }
}
