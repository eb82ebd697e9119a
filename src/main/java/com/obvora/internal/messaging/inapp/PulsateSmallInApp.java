/*
 * Shows a short-lived in-app message as a Material transient bar. Its content comes from one of
 * two inflated layouts: a personal one with an admin title and a circle-cropped avatar, and a
 * corporate one without a title. makePersonal and makeCorporate inflate the layout, build the bar
 * with a ContentViewCallback, remove its padding and background, set the duration and callback,
 * and pin it to the top when position is "top". The chained setters then fill in text, image,
 * click action and touch listener on whichever binding is present. Showing, queuing and timing are
 * left to the base class.
 */
package com.obvora.internal.messaging.inapp;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import android.app.Application;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.obvora.databinding.SmallInAppCorporateMessageBinding;
import com.obvora.databinding.SmallInAppPersonalMessageBinding;

public class PulsateSmallInApp extends BaseTransientBottomBar<PulsateSmallInApp> {
    private final Application mApplication;
    /**
     * Exactly one of the two bindings is non-null, depending on which constructor ran. Every
     * setter branches on this.
     */
    private SmallInAppPersonalMessageBinding mPersonalBinding = null;
    private SmallInAppCorporateMessageBinding mCorporateBinding = null;

    private PulsateSmallInApp(Application application, ViewGroup parent, SmallInAppPersonalMessageBinding binding, PulsateSmallInApp.ContentViewCallback contentViewCallback) {
        super(parent, binding.getRoot(), contentViewCallback);
        this.mApplication = application;
        this.mPersonalBinding = binding;
    }
    private PulsateSmallInApp(Application application, ViewGroup parent, SmallInAppCorporateMessageBinding binding, PulsateSmallInApp.ContentViewCallback contentViewCallback) {
        super(parent, binding.getRoot(), contentViewCallback);
        this.mApplication = application;
        this.mCorporateBinding = binding;
    }

    /**
     * The listener runs before dismiss(), so a click both performs the action and hides the bar.
     */
    private void runPersonalAction(View.OnClickListener listener, View view) {
        listener.onClick(view);
        dismiss();
    }

    private void runCorporateAction(View.OnClickListener listener, View view) {
        listener.onClick(view);
        dismiss();
    }

    /**
     * The position string is compared with equals, so a null position throws here. Any value other
     * than "top" keeps the bar's default placement and skips the custom animations.
     */
    public static PulsateSmallInApp makeCorporate(Application application, final ViewGroup parent, final int duration, final String position, BaseCallback<PulsateSmallInApp> callback) {
        SmallInAppCorporateMessageBinding binding = SmallInAppCorporateMessageBinding.inflate(LayoutInflater.from(parent.getContext()));
        PulsateSmallInApp.ContentViewCallback contentViewCallback = new PulsateSmallInApp.ContentViewCallback(binding.getRoot(), position);
        PulsateSmallInApp smallInApp = new PulsateSmallInApp(application, parent, binding, contentViewCallback);
        smallInApp.getView().setPadding(0, 0, 0, 0);
        smallInApp.setDuration(duration);
        smallInApp.addCallback(callback);
        // Fully transparent, so only the inflated layout's own background shows.
        smallInApp.getView().setBackgroundColor(Color.parseColor("#00000000"));
        if (position.equals("top")) {
            ViewGroup.LayoutParams params = smallInApp.getView().getLayoutParams();
            // The base class gives the bar layout params from its parent. The cast assumes they
            // are either CoordinatorLayout or FrameLayout params.
            if (params instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams)params).gravity = Gravity.TOP;
            } else {
                ((FrameLayout.LayoutParams)params).gravity = Gravity.TOP;
            }
            // Setting the params back is needed for the gravity change to take effect.
            smallInApp.getView().setLayoutParams(params);
        }
        return smallInApp;
    }

    /**
     * Identical to makeCorporate except for the layout that is inflated.
     */
    public static PulsateSmallInApp makePersonal(Application application, final ViewGroup parent, final int duration, final String position, BaseCallback<PulsateSmallInApp> callback) {
        SmallInAppPersonalMessageBinding binding = SmallInAppPersonalMessageBinding.inflate(LayoutInflater.from(parent.getContext()));
        PulsateSmallInApp.ContentViewCallback contentViewCallback = new PulsateSmallInApp.ContentViewCallback(binding.getRoot(), position);
        PulsateSmallInApp smallInApp = new PulsateSmallInApp(application, parent, binding, contentViewCallback);
        smallInApp.getView().setPadding(0, 0, 0, 0);
        smallInApp.setDuration(duration);
        smallInApp.addCallback(callback);
        smallInApp.getView().setBackgroundColor(Color.parseColor("#00000000"));
        if (position.equals("top")) {
            ViewGroup.LayoutParams params = smallInApp.getView().getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams)params).gravity = Gravity.TOP;
            } else {
                ((FrameLayout.LayoutParams)params).gravity = Gravity.TOP;
            }
            smallInApp.getView().setLayoutParams(params);
        }
        return smallInApp;
    }

    /**
     * The click listener goes on the layout root, so a tap anywhere on the message runs the action
     * and then dismisses it.
     */
    public PulsateSmallInApp setAction(View.OnClickListener listener) {
        if (mPersonalBinding != null) {
            mPersonalBinding.getRoot().setOnClickListener(view -> runPersonalAction(listener, view));
        } else if (mCorporateBinding != null) {
            mCorporateBinding.getRoot().setOnClickListener(view -> runCorporateAction(listener, view));
        }
        return this;
    }

    /**
     * The corporate layout has no title, so this does nothing for corporate messages.
     */
    public PulsateSmallInApp setAdminTitle(CharSequence adminTitle) {
        if (mPersonalBinding != null) {
            mPersonalBinding.textAdminTitle.setText(adminTitle);
        }
        return this;
    }

    /**
     * Glide is tied to the Application rather than an Activity, so the load is not cancelled with
     * any screen's lifecycle. Only the personal avatar is cropped to a circle.
     */
    public PulsateSmallInApp setImage(String imageUrl) {
        if (mPersonalBinding != null) {
            Glide.with(mApplication).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(mPersonalBinding.imageAvatar);
        } else if (mCorporateBinding != null) {
            Glide.with(mApplication).load(imageUrl).into(mCorporateBinding.imageAvatar);
        }
        return this;
    }

    public PulsateSmallInApp setMessage(CharSequence message) {
        if (mPersonalBinding != null) {
            mPersonalBinding.textMessage.setText(message);
        } else if (mCorporateBinding != null) {
            mCorporateBinding.textMessage.setText(message);
        }
        return this;
    }

    /**
     * This replaces the root's touch handling. The swipe listener calls performClick on a tap,
     * which then reaches the listener set by setAction.
     */
    public PulsateSmallInApp setOnTouchListener(PulsateInAppSwipeListener onTouchListener) {
        if (mPersonalBinding != null) {
            mPersonalBinding.getRoot().setOnTouchListener(onTouchListener);
        } else if (mCorporateBinding != null) {
            mCorporateBinding.getRoot().setOnTouchListener(onTouchListener);
        }
        return this;
    }

    /**
     * Supplies the enter and exit animations for the content view. It acts only when the position
     * is "top" and does nothing for other positions.
     */
    private static class ContentViewCallback implements com.google.android.material.snackbar.ContentViewCallback {

        private final View mView;
        private final String mPosition;

        public ContentViewCallback(View view, String position) {
            this.mView = view;
            this.mPosition = position;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            if (mPosition.equals("top")) {
                // Starting at twice the view's height above its place keeps it fully off-screen
                // before it slides down.
                mView.setTranslationY(-mView.getHeight() * 2);
                ViewPropertyAnimatorCompat animator = ViewCompat.animate(mView);
                animator.translationY(0f);
                // Entry takes twice the duration the base class passes in, while exit uses it
                // unchanged.
                animator.setDuration(duration * 2);
                animator.setStartDelay(delay);
            }
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            if (mPosition.equals("top")) {
                // ViewCompat.animate starts on its own on the next frame, so no explicit start
                // call is needed.
                ViewPropertyAnimatorCompat animator = ViewCompat.animate(mView);
                animator.translationY(-mView.getHeight() * 2);
                animator.setDuration(duration);
                animator.setStartDelay(delay);
            }
        }

    }
}
