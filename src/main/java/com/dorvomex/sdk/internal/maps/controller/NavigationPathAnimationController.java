/*
 * Throttles navigation path animation requests. Each request is pushed into a PublishSubject, and
 * throttleFirst lets through only the first request in each 3000 ms window, dropping the rest.
 * flatMap then applies the mapping function, which runs the accepted animation on subscription and
 * emits no items.
 */
package com.dorvomex.sdk.internal.maps.controller;

import com.dorvomex.sdk.configuration.Logger;

import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

// Debounces navigation path animation requests
public class NavigationPathAnimationController  {

    private static final String TAG = "NavigationPathAnimationController";

    private PublishSubject debouncer;

    NavigationPathAnimationController() {
        Func1 searchFunction = createSearchFunction();
        setupNavigationPathAnimationDebouncing(searchFunction);
    }

    // Maps each animation request to an observable that runs the animation
    private Func1<NavigationPathAnimation, rx.Observable> createSearchFunction() {
        // The animation runs synchronously inside the subscribe call made while this function
        // executes, before any observable is returned to flatMap.
        return ( NavigationPathAnimation navigationPathAnimation) -> {

            rx.Observable navigationPathAnimationObservable =
                    rx.Observable.create(new rx.Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            navigationPathAnimation.animateNavigationPath();
                            subscriber.onCompleted();
                        }
                    });

            navigationPathAnimationObservable.subscribe();

            // An empty observable completes at once, so flatMap has nothing further to merge.
            return rx.Observable.empty();
        };
    }

    private void setupNavigationPathAnimationDebouncing(Func1<NavigationPathAnimation, rx.Observable> searchFunction) {

        debouncer = PublishSubject.create();
        // For example, requests at 0, 1000 and 3500 ms run the first and third; the second is
        // dropped, not delayed.
        debouncer.throttleFirst(3000, TimeUnit.MILLISECONDS)
                .flatMap(searchFunction)
                .subscribe();
    }

    /**
     * A request that arrives within the window after an accepted one is discarded, so the latest
     * request may never be animated.
     */
    public void animateNavigationPath(NavigationPathAnimation navigationPathAnimation) {
        Logger.debug(TAG, TAG + ".animateNavigationPath navigationPathAnimation=[" + navigationPathAnimation + "]");
        debouncer.onNext(navigationPathAnimation);
    }
}
