/*
 * Wraps a Venue's callback-based navigation queries and route-display calls as RxJava Observables,
 * one static factory per operation. A factory only builds an Observable.create, and its
 * OnSubscribe runs on each subscription. That OnSubscribe builds a success listener, which emits
 * the single result and completes, and a failure listener, which logs the message and turns it
 * into onError. It then hands both listeners to the matching Venue call, together with the map
 * view, the two positions and the security categories. No state is shared between calls, so every
 * subscription starts a fresh request on the Venue, and the two segment-returning show methods
 * need a DefaultVenue.
 */
package com.dorvomex.sdk.internal.maps.controller.api;

import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.maps.implementation.DefaultVenue;
import com.dorvomex.sdk.maps.model.NavigationSegment;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SecurityCategory;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.view.MapView;

import rx.Observable;
import rx.Subscriber;

import java.util.List;

/**
 * Holds only static factories and a log tag; nothing here keeps per-request state, so the
 * factories can be called from anywhere without setup.
 */
public class NavigationApiController {

    /**
     * Log tag used only by the two DefaultVenue type checks; the failure listeners log their
     * messages without it.
     */
    private static final String TAG = "NavigationApiController";

    /**
     * Returns an Observable of accessibility option strings for the route between the two
     * positions. Nothing runs until subscription, and each subscriber triggers its own
     * venue.getNavigationAccessibilityOptions call, so subscribing twice asks the Venue twice.
     */
    public static Observable<String[]> getNavigationAccessibilityOptions(final Venue venue,
                                                                         final MapView mapView,
                                                                         final Position fromPosition,
                                                                         final Position toPosition,
                                                                         final List<SecurityCategory> securityCategoriesToDisplay) {

        return Observable.create(new Observable.OnSubscribe<String[]>() {

            @Override
            public void call(final Subscriber<? super String[]> subscriber) {
                // Success path: the array from the Venue is passed on as received and the stream
                // is completed right after it.
                Venue.OnGetAccessibilityOptions onGetAccessibilityOptions = new Venue.OnGetAccessibilityOptions() {
                    @Override
                    public void onGetAccessibilityOptions(String[] accessibilityOptions) {
                        subscriber.onNext(accessibilityOptions);
                        subscriber.onCompleted();
                    }
                };

                // The failure listener interface is shared by every method here: the message is
                // logged with the method name, then wrapped in a plain Exception so subscribers
                // can read it back through getMessage().
                Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener = new Venue.OnGetNavigationSegmentsFailureListener() {
                    @Override
                    public void onGetNavigationSegmentsFailure(String exceptionMessage) {
                        Logger.warning("getNavigationAccessibilityOptions exceptionMessage=[" + exceptionMessage + "]");
                        subscriber.onError(new Exception(exceptionMessage));
                    }
                };

                // The subscriber is notified on whichever thread the Venue invokes a listener
                // from, so callers that need a particular thread must add observeOn themselves.
                venue.getNavigationAccessibilityOptions(mapView, fromPosition, toPosition, securityCategoriesToDisplay, onGetAccessibilityOptions, onGetNavigationSegmentsFailureListener);
            }

        });
    }

    /**
     * Same shape as the options query, but the Venue reports the accessible route as
     * NavigationSegment[], and the categories passed are ones to avoid rather than ones to
     * display.
     */
    public static Observable<NavigationSegment[]> getNavigationAccessibleSegments(final Venue venue,
                                                                                  final MapView mapView,
                                                                                  final Position fromPosition,
                                                                                  final Position toPosition,
                                                                                  final List<SecurityCategory> securityCategoriesToAvoid) {

        return Observable.create(new Observable.OnSubscribe<NavigationSegment[]>() {

            @Override
            public void call(final Subscriber<? super NavigationSegment[]> subscriber) {
                Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener = new Venue.OnGetNavigationSegmentsListener() {
                    @Override
                    public void onGetNavigationSegments(NavigationSegment[] navigationSegments) {
                        subscriber.onNext(navigationSegments);
                        subscriber.onCompleted();
                    }
                };

                Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener = new Venue.OnGetNavigationSegmentsFailureListener() {
                    @Override
                    public void onGetNavigationSegmentsFailure(String exceptionMessage) {
                        Logger.warning("getNavigationAccessibleSegments exceptionMessage=[" + exceptionMessage + "]");
                        subscriber.onError(new Exception(exceptionMessage));
                    }
                };

                // Only the Venue method and the log text differ from the other segment queries;
                // the listeners behave identically.
                venue.getNavigationAccessibleSegments(mapView, fromPosition, toPosition, securityCategoriesToAvoid, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
            }

        });
    }

    /**
     * Direct-route counterpart of getNavigationAccessibleSegments, built the same way around
     * venue.getNavigationDirectSegments.
     */
    public static Observable<NavigationSegment[]> getNavigationDirectSegments(final Venue venue,
                                                                              final MapView mapView,
                                                                              final Position fromPosition,
                                                                              final Position toPosition,
                                                                              final List<SecurityCategory> securityCategoriesToAvoid) {

        return Observable.create(new Observable.OnSubscribe<NavigationSegment[]>() {

            @Override
            public void call(final Subscriber<? super NavigationSegment[]> subscriber) {
                Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener = new Venue.OnGetNavigationSegmentsListener() {
                    @Override
                    public void onGetNavigationSegments(NavigationSegment[] navigationSegments) {
                        subscriber.onNext(navigationSegments);
                        subscriber.onCompleted();
                    }
                };

                Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener = new Venue.OnGetNavigationSegmentsFailureListener() {
                    @Override
                    public void onGetNavigationSegmentsFailure(String exceptionMessage) {
                        Logger.warning("getNavigationDirectSegments exceptionMessage=[" + exceptionMessage + "]");
                        subscriber.onError(new Exception(exceptionMessage));
                    }
                };

                venue.getNavigationDirectSegments(mapView, fromPosition, toPosition, securityCategoriesToAvoid, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
            }

        });
    }

    /**
     * Emits the single securityCategoryText string from the Venue callback for the fastest route;
     * unlike the other queries, the list passed in is all categories of the venue rather than a
     * subset to show or avoid.
     */
    public static Observable<String> getNavigationSecurityCategoryIfExistsForFastestRoute(final Venue venue,
                                                                                          final MapView mapView,
                                                                                          final Position fromPosition,
                                                                                          final Position toPosition,
                                                                                          final List<SecurityCategory> securityCategoriesInVenue) {

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                Venue.OnGetSecurityCategoryForFastestRoute onGetSecurityCategoryForFastestRoute = new Venue.OnGetSecurityCategoryForFastestRoute() {
                    @Override
                    public void onGetSecurityCategoryForFastestRoute(String securityCategoryText) {
                        subscriber.onNext(securityCategoryText);
                        subscriber.onCompleted();
                    }
                };

                Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener = new Venue.OnGetNavigationSegmentsFailureListener() {
                    @Override
                    public void onGetNavigationSegmentsFailure(String exceptionMessage) {
                        Logger.warning("getNavigationSecurityCategoryIfExistsForFastestRoute exceptionMessage=[" + exceptionMessage + "]");
                        subscriber.onError(new Exception(exceptionMessage));
                    }
                };

                // The success listener has its own interface type, but failures still arrive
                // through the navigation-segments failure listener.
                venue.getNavigationSecurityCategoryIfExistsForFastestRoute(mapView, fromPosition, toPosition, securityCategoriesInVenue, onGetSecurityCategoryForFastestRoute, onGetNavigationSegmentsFailureListener);
            }
        });
    }

    /**
     * Displays the accessible route and also emits the NavigationSegment[] that was shown,
     * followed by completion.
     */
    public static Observable<NavigationSegment[]> showNavigationAccessible(final Venue venue,
                                                                           final MapView mapView,
                                                                           final Position fromPosition,
                                                                           final Position toPosition,
                                                                           final List<SecurityCategory> securityCategoriesToDisplay) {

        return Observable.create(new Observable.OnSubscribe<NavigationSegment[]>() {
            @Override
            public void call(final Subscriber<? super NavigationSegment[]> subscriber) {
                Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener = new Venue.OnGetNavigationSegmentsListener() {
                    @Override
                    public void onGetNavigationSegments(NavigationSegment[] navigationSegments) {
                        subscriber.onNext(navigationSegments);
                        subscriber.onCompleted();
                    }
                };

                Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener = new Venue.OnGetNavigationSegmentsFailureListener() {
                    @Override
                    public void onGetNavigationSegmentsFailure(String exceptionMessage) {
                        Logger.warning("showNavigationAccessible exceptionMessage=[" + exceptionMessage + "]");
                        subscriber.onError(new Exception(exceptionMessage));
                    }
                };

                // Only DefaultVenue offers the internal variant that reports the shown segments
                Venue venueToCheck = venue;
                // The instanceof check chooses the path: a DefaultVenue gets both listeners
                // through its internal call, while any other Venue implementation only produces an
                // error log.
                if(venueToCheck instanceof DefaultVenue) {
                    DefaultVenue defaultVenue = (DefaultVenue) venueToCheck;
                    // The internal variant is the one that accepts a success listener, which is
                    // how the shown segments reach the subscriber.
                    defaultVenue.showNavigationAccessibleInternal(mapView, fromPosition, toPosition, securityCategoriesToDisplay, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
                } else {
                    Logger.error(TAG, "Expected DefaultVenue in showNavigationAccessible");
                }
            }

        });
    }

    /**
     * Displays the accessible route as primary and the direct route as secondary. No success
     * listener is passed to the Venue, so onError from a failure is the only event this code can
     * send. The element type is Void because no value is produced.
     */
    public static Observable<Void> showNavigationAccessibleAsPrimaryAndDirectAsSecondary(final Venue venue,
                                                                                         final MapView mapView,
                                                                                         final Position fromPosition,
                                                                                         final Position toPosition,
                                                                                         final List<SecurityCategory> securityCategoriesToAvoid) {

        return Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener = new Venue.OnGetNavigationSegmentsFailureListener() {
                    @Override
                    public void onGetNavigationSegmentsFailure(String exceptionMessage) {
                        Logger.warning("showNavigationAccessibleAsPrimaryAndDirectAsSecondary exceptionMessage=[" + exceptionMessage + "]");
                        subscriber.onError(new Exception(exceptionMessage));
                    }
                };

                // Any Venue implementation is accepted here, since this display call needs no
                // DefaultVenue-only success listener.
                venue.showNavigationAccessibleAsPrimaryAndDirectAsSecondary(mapView, fromPosition, toPosition, securityCategoriesToAvoid, onGetNavigationSegmentsFailureListener);
            }

        });
    }

    /**
     * Direct-route counterpart of showNavigationAccessible, with the same DefaultVenue requirement
     * for getting the segments back.
     */
    public static Observable<NavigationSegment[]> showNavigationDirect(final Venue venue,
                                                                       final MapView mapView,
                                                                       final Position fromPosition,
                                                                       final Position toPosition,
                                                                       final List<SecurityCategory> securityCategoriesToAvoid) {

        return Observable.create(new Observable.OnSubscribe<NavigationSegment[]>() {

            @Override
            public void call(final Subscriber<? super NavigationSegment[]> subscriber) {
                Venue.OnGetNavigationSegmentsListener onGetNavigationSegmentsListener = new Venue.OnGetNavigationSegmentsListener() {
                    @Override
                    public void onGetNavigationSegments(NavigationSegment[] navigationSegments) {
                        subscriber.onNext(navigationSegments);
                        subscriber.onCompleted();
                    }
                };

                Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener = new Venue.OnGetNavigationSegmentsFailureListener() {
                    @Override
                    public void onGetNavigationSegmentsFailure(String exceptionMessage) {
                        Logger.warning("showNavigationDirect exceptionMessage=[" + exceptionMessage + "]");
                        subscriber.onError(new Exception(exceptionMessage));
                    }
                };

                // Only DefaultVenue offers the internal variant that reports the shown segments
                Venue venueToCheck = venue;
                // Same type check as in showNavigationAccessible: only a DefaultVenue receives the
                // listeners.
                if(venueToCheck instanceof DefaultVenue) {
                    DefaultVenue defaultVenue = (DefaultVenue) venueToCheck;
                    defaultVenue.showNavigationDirectInternal(mapView, fromPosition, toPosition, securityCategoriesToAvoid, onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
                } else {
                    Logger.error(TAG, "Expected DefaultVenue in showNavigationDirect");
                }
            }

        });
    }

    /**
     * Mirror of showNavigationAccessibleAsPrimaryAndDirectAsSecondary with the roles swapped: the
     * direct route is primary and the accessible route secondary, and again only a failure reaches
     * the subscriber.
     */
    public static Observable<Void> showNavigationDirectAsPrimaryAndAccessibleAsSecondary(final Venue venue,
                                                                                         final MapView mapView,
                                                                                         final Position fromPosition,
                                                                                         final Position toPosition,
                                                                                         final List<SecurityCategory> securityCategoriesToAvoid) {

        return Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                Venue.OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener = new Venue.OnGetNavigationSegmentsFailureListener() {
                    @Override
                    public void onGetNavigationSegmentsFailure(String exceptionMessage) {
                        Logger.warning("showNavigationDirectAsPrimaryAndAccessibleAsSecondary exceptionMessage=[" + exceptionMessage + "]");
                        subscriber.onError(new Exception(exceptionMessage));
                    }
                };

                // The primary and secondary roles are fixed by which Venue method is called, not
                // by any argument, so the five arguments match those of the opposite variant.
                venue.showNavigationDirectAsPrimaryAndAccessibleAsSecondary(mapView, fromPosition, toPosition, securityCategoriesToAvoid, onGetNavigationSegmentsFailureListener);
            }

        });
    }

}
