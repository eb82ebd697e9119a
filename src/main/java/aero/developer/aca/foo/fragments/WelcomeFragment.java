/*
 * Shows one page of a two-step intro, chosen by an IntroStep passed in through newInstance.
 * onCreateView reads the step back from the arguments to choose the visible button, the background
 * image and which buttons get click handling. Clicks go to the host's WelcomeListener: skip or
 * get-started calls onSkipOrStart, while continue calls onSkipContinue or onGetStartedContinue
 * depending on the step. With no listener set, clicks are ignored.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mia.R;

import java.io.Serializable;

public class WelcomeFragment extends KeyboardHidingFragment implements View.OnClickListener {
    private IntroStep introStep;

    public enum IntroStep implements Serializable {
        SKIP, GET_STARTED
    }

    public interface WelcomeListener {
        void onSkipOrStart();

        void onSkipContinue();

        void onGetStartedContinue();
    }

    private WelcomeListener listener = null;

    public static WelcomeFragment newInstance(IntroStep introState) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        // The key "stateId" must match the one read in onCreateView.
        args.putSerializable("stateId", introState);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(WelcomeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;

        if (v.getId() == R.id.intro_btn_skip || v.getId() == R.id.intro_btn_getstarted) {
            listener.onSkipOrStart();
        } else if (v.getId() == R.id.intro_btn_continue) {
            // A null step leaves the continue button with no effect.
            if (introStep != null) {
                if (introStep.equals(IntroStep.SKIP)) {
                    listener.onSkipContinue();
                } else if (introStep.equals(IntroStep.GET_STARTED)) {
                    listener.onGetStartedContinue();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_welcome_screen, container, false);
        RelativeLayout introLayout = rootView.findViewById(R.id.introLyt);
        Button skipButton = rootView.findViewById(R.id.intro_btn_skip);
        Button getStartedButton = rootView.findViewById(R.id.intro_btn_getstarted);
        ImageView continueButton = rootView.findViewById(R.id.intro_btn_continue);
        continueButton.setOnClickListener(this);
        // Relies on the arguments set by newInstance.
        introStep = (IntroStep) getArguments().getSerializable("stateId");
        if (introStep != null) {
            if (introStep.equals(IntroStep.SKIP)) {
                skipButton.setVisibility(View.VISIBLE);
                getStartedButton.setVisibility(View.GONE);
                introLayout.setBackground(AppUtils.getDrawable(R.drawable.intro_1));
                // Only the visible button is given this listener.
                skipButton.setOnClickListener(this);
            } else if (introStep.equals(IntroStep.GET_STARTED)) {
                skipButton.setVisibility(View.GONE);
                getStartedButton.setVisibility(View.VISIBLE);
                introLayout.setBackground(AppUtils.getDrawable(R.drawable.intro_2));
                // The GET_STARTED page hides continue, so only its get-started button reacts to
                // taps.
                continueButton.setVisibility(View.GONE);
                getStartedButton.setOnClickListener(this);
            }
        }
        return rootView;
    }
}
