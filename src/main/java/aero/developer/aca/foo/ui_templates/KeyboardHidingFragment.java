/*
 * Base fragment that hides the soft keyboard on resume and on pause and reapplies the app locale
 * at creation, view creation and resume. It applies its options-menu flag when the view is
 * created.
 */
package aero.developer.aca.foo.ui_templates;

import aero.developer.aca.foo.LocaleContextWrapper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class KeyboardHidingFragment extends Fragment {

    private boolean optionsMenuEnabled;

    /**
     * Options menu participation defaults to on.
     */
    public KeyboardHidingFragment() {
        this.optionsMenuEnabled = true;
    }

    /**
     * This has effect only if it is called before onViewCreated, where the flag is passed to
     * setHasOptionsMenu.
     */
    public void setOptionsMenuEnabled(boolean optionsMenuEnabled) {
        this.optionsMenuEnabled = optionsMenuEnabled;
    }

    /**
     * Hides the keyboard using the window token of this fragment's view. Nothing happens when
     * there is no activity or no view, and any exception is logged rather than thrown.
     */
    protected void hideKeyboard(final Context baseContext) {
        try {
            final EditText edittext = new EditText(baseContext);
            edittext.requestFocus();
            if (getActivity() != null) {
                final InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hide the keyboard for that token;
                if (inputManager != null && getView() != null) {
                    inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            timber.log.Timber.tag("MIA_EXCEPTION").e(e);
        }

    }

    /**
     * True only while the fragment is attached to an activity that is not finishing.
     */
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleContextWrapper.updateFragmentLocale(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard(getActivity());
        LocaleContextWrapper.updateFragmentLocale(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(optionsMenuEnabled);
        LocaleContextWrapper.updateFragmentLocale(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getActivity());
    }
}
