/*
 * One two-row screen serves two choices, picked by the "type" argument compared
 * case-insensitively: "Language" (English or Spanish) and "Weather" (Celsius or Fahrenheit). The
 * mLanguage flag records the mode, and both row click handlers branch on it. In language mode,
 * picking a language other than the current one stores the locale, reloads FirebaseDataParser and
 * starts the main screen. Picking the current language only goes back. In temperature mode the
 * pick is stored as "C" or "F" and the screen goes back. Only the first row has a check/uncheck
 * image pair, so the second row's state is implied by it.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.airlines.FirebaseDataParser;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.MapIntentHelper;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mia.R;

public class LanguageTempFragment extends KeyboardHidingFragment {

    private TextView txtEnglish, txtSpanish;
    private ImageView imgEnglishCheck, imgEnglishUncheck;

    /**
     * Starts as true, so a missing or unknown "type" still runs the language branch on clicks. In
     * that case neither show method has run, and the texts stay as the layout set them.
     */
    private boolean mLanguage = true;

    /**
     * The first row: English in language mode, Celsius in temperature mode.
     */
    private void onEnglishClicked(final View view) {
        if (mLanguage) {
            // Only a real change of locale restarts the app. Choosing English while English is
            // already active falls through to the back press.
            if (!AppController.getInstance().isEnglish()) {
                PrefsHelper.setLocale("en");
                FirebaseDataParser.load();
                startActivity(MapIntentHelper.createMainIntentWithFlags(getContext()));
                // Returns at once, so the back press is skipped after the main screen has been
                // started with the new locale.
                return;
            }
        } else {
            // The first row stands for Celsius in temperature mode.
            PrefsHelper.setSelectedWeather("C");
        }
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The second row: Spanish in language mode, Fahrenheit in temperature mode. It mirrors
     * onEnglishClicked.
     */
    private void onSpanishClicked(final View view) {
        if (mLanguage) {
            // A switch to Spanish happens only when English is active; otherwise the handler just
            // goes back.
            if (AppController.getInstance().isEnglish()) {
                PrefsHelper.setLocale("es");
                FirebaseDataParser.load();
                startActivity(MapIntentHelper.createMainIntentWithFlags(getContext()));
                return;
            }
        } else {
            PrefsHelper.setSelectedWeather("F");
        }
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The first row is checked when the app is in English. When it is not, the first row shows its
     * unchecked image, which marks Spanish as the current choice.
     */
    private void showLanguageOptions(){
        txtEnglish.setText(getString(R.string.english));
        txtSpanish.setText(getString(R.string.spanish));
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.Language));
        }

        if (AppController.getInstance().isEnglish()) {
            imgEnglishCheck.setVisibility(View.VISIBLE);
            imgEnglishUncheck.setVisibility(View.GONE);
        } else {
            imgEnglishCheck.setVisibility(View.GONE);
            imgEnglishUncheck.setVisibility(View.VISIBLE);
        }
    }

    private void showTemperatureOptions(){
        txtEnglish.setText(getString(R.string.Celsius));
        txtSpanish.setText(getString(R.string.Fahrenheit));
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.TemperatureScale));
        }

        imgEnglishCheck.setVisibility(View.GONE);
        imgEnglishUncheck.setVisibility(View.VISIBLE);
		// The stored scale is compared ignoring case, so "c" also marks Celsius. Any other value
		// shows the first row as unchecked.
		if (PrefsHelper.getSelectedWeather().equalsIgnoreCase("C")) {
            imgEnglishCheck.setVisibility(View.VISIBLE);
            imgEnglishUncheck.setVisibility(View.GONE);
		} else {
            imgEnglishCheck.setVisibility(View.GONE);
            imgEnglishUncheck.setVisibility(View.VISIBLE);
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lang_weather_selection_fragment, container, false);
        txtEnglish = (TextView) view.findViewById(R.id.txt1);
        txtSpanish = (TextView) view.findViewById(R.id.txt2);
        imgEnglishCheck = (ImageView) view.findViewById(R.id.chkEnglish);
        imgEnglishUncheck = (ImageView) view.findViewById(R.id.spnEnglish);
        RelativeLayout rlEnglish = (RelativeLayout) view.findViewById(R.id.englishLyt);
        RelativeLayout rlSpanish = (RelativeLayout) view.findViewById(R.id.spanishLyt);

        String mStringLanguage = null;
        if (getArguments() != null) {
            mStringLanguage = getArguments().getString("type");
        }

        // With no arguments or an unknown type, both show methods are skipped, although the click
        // listeners are still attached below.
        if (mStringLanguage != null) {
            if (mStringLanguage.equalsIgnoreCase("Language")) {
                mLanguage = true;
                showLanguageOptions();
            } else if (mStringLanguage.equalsIgnoreCase("Weather")) {
                mLanguage = false;
                showTemperatureOptions();
            }
        }

		rlEnglish.setOnClickListener(this::onEnglishClicked);
		rlSpanish.setOnClickListener(this::onSpanishClicked);
        return view;
    }

}
