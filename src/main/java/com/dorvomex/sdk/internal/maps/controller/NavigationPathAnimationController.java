package com.dorvomex.sdk.internal.maps.controller;

import com.dorvomex.sdk.configuration.Logger;

import h.e_2;
import h.h.d_2;
import h.m.a_2;

import java.util.concurrent.TimeUnit;

// Debounces navigation path animation requests
public class NavigationPathAnimationController  {

    private static final String TAG = "NavigationPathAnimationController";

    private a_2 debouncer;

    /**
     * The pipeline is built once per controller, and every request goes through it.
     */
    NavigationPathAnimationController() {
        d_2 searchFunction = createSearchFunction();
        setupNavigationPathAnimationDebouncing(searchFunction);
    }

    // Maps each animation request to an observable that runs the animation
    private d_2<NavigationPathAnimation, h.a_2> createSearchFunction() {
        return ( NavigationPathAnimation navigationPathAnimation) -> {

            h.a_2 navigationPathAnimationObservable =
                    h.a_2.c(new h.a_2.c_2<Object>() {
                        @Override
                        public void call(e_2<? super Object> subscriber) {
                            navigationPathAnimation.animateNavigationPath();
                        }
                    });

            navigationPathAnimationObservable.j();

            return navigationPathAnimationObservable;
        };
    }

    private void setupNavigationPathAnimationDebouncing(d_2<NavigationPathAnimation, h.a_2> searchFunction) {

        debouncer = a_2.n();
        // 3000 with TimeUnit.MILLISECONDS is a three-second window.
        debouncer.m(3000, TimeUnit.MILLISECONDS)
                .g(searchFunction)
                .j();
    }

    public void animateNavigationPath(NavigationPathAnimation navigationPathAnimation) {
        Logger.debug(TAG, TAG + ".animateNavigationPath navigationPathAnimation=[" + navigationPathAnimation + "]");
        // Requests enter only here; the animation itself runs from the function built in
        // createSearchFunction.
        debouncer.onNext(navigationPathAnimation);
    }
}
