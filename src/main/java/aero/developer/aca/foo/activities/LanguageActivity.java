/*
 * Lets the user pick English or Spanish. A choice stores the locale, clears the first-time flag
 * and finishes with RESULT_OK, while back finishes with RESULT_CANCELED and stores nothing.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.utils.PrefsHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mia.R;

public class LanguageActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the cancel.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.language_selected_activity);

        Button englishButton = (Button) findViewById(R.id.Btn_English);
        Button spanishButton = (Button) findViewById(R.id.Btn_Spanish);

        englishButton.setOnClickListener((v) -> onEnglishClick(v));

        spanishButton.setOnClickListener((v) -> onSpanishClick(v));
    }

    private void onEnglishClick(View v) {
        applyLanguage("en");
    }

    private void onSpanishClick(View v) {
        applyLanguage("es");
    }

    /**
     * Preferences are written before setResult and finish, so they are already saved when the
     * screen closes.
     */
    private void applyLanguage(String lang){
        PrefsHelper.setFirstTime(false);
        PrefsHelper.setLocale(lang);
        setResult(RESULT_OK);
        finish();
    }
}
