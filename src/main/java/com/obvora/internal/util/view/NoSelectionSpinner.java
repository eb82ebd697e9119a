/*
 * Wraps the caller's listener so that onItemSelected reaches it only after performClick has armed
 * mUserSelecting, and each delivery disarms the flag again. setAdapter disarms the flag, so the
 * adapter's automatic first selection is dropped. setSelection calls the listener itself when the
 * user picks the position already selected, since the base spinner fires nothing when the position
 * does not change.
 */
package com.obvora.internal.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * Spinner that reports only what the user picks: the automatic selection made when the adapter
 * is set is not passed on, and picking the already selected item is reported again.
 */
public class NoSelectionSpinner extends Spinner {

    /**
     * The caller's own listener, kept so setSelection can call it directly, bypassing the wrapper.
     */
    private OnItemSelectedListener mListener;

    /**
     * Armed only by performClick. It is cleared by the first delivered selection, by a
     * same-position setSelection, and by setAdapter.
     */
    private boolean mUserSelecting = false;

    public NoSelectionSpinner(Context context) {
        super(context);
    }

    public NoSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSelectionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
        // A null listener removes the wrapper. onNothingSelected is passed on without checking the
        // flag.
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the flag here means one user pick yields one callback, and later
                // automatic selections are dropped.
                if (mUserSelecting) {
                    mUserSelecting = false;
                    mListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mListener.onNothingSelected(parent);
            }
        });
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        mUserSelecting = false;
        super.setAdapter(adapter);
    }

    @Override
    public boolean performClick() {
        mUserSelecting = true;
        return super.performClick();
    }

    @Override
    public void setSelection(int position) {
        // This must be read before super.setSelection, after which the positions always match.
        // With 2 selected and the user picking 2, sameSelected is true, the base fires nothing,
        // and the listener is called here with position 2.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && mUserSelecting && mListener != null) {
            mListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
        // The flag is cleared even without a listener. Otherwise it would stay armed and the next
        // automatic selection would be reported as a user pick.
        if (sameSelected) {
            mUserSelecting = false;
        }
    }
}
