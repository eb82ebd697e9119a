/*
 * Adapts the listener-based Search API to RxJava Observables for autocomplete, proximity term
 * search, free-text search and term search. Each factory logs its arguments at debug level as soon
 * as it is called, then returns an Observable whose OnSubscribe creates a listener and starts the
 * Search request. Every listener first checks that the subscriber is still subscribed. It then
 * uses the error message in the same callback to choose between emitting one result and
 * completing, or logging a warning and signalling onError. No state is kept, so each subscription
 * starts its own request.
 */
package com.dorvomex.sdk.internal.maps.controller.api;

import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.maps.model.Search;
import com.dorvomex.sdk.maps.model.SearchResults;
import com.dorvomex.sdk.utility.StringUtilities;

import rx.Observable;
import rx.Subscriber;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SearchApiController {

    /**
     * Public constant used as the log tag for every message in this class.
     */
    public static final String SEARCH_API_CONTROLLER = "SearchApiController";

    /**
     * The debug log runs at call time, before any subscription, so an Observable that is created
     * but never subscribed is still logged once, and one subscribed twice is logged only once.
     */
    public static Observable<List<String>> autocomplete(final Search search,
                                                        final String query) {

        Logger.debug(SEARCH_API_CONTROLLER, String.format(Locale.getDefault(), "autocomplete [%s] [%s]",
                search, query));

        return Observable.create(new Observable.OnSubscribe<List<String>>() {

            @Override
            public void call(final Subscriber<? super List<String>> subscriber) {

                Search.OnAutocompleteResultsListener onAutocompleteResultsListener = new Search.OnAutocompleteResultsListener() {
                    @Override
                    public void onAutocompleteResults(String query, String[] autocompleteResults, String errorMessage) {
                        // If the subscriber unsubscribed before the callback arrives, both the
                        // result and any error are dropped without logging.
                        if (!subscriber.isUnsubscribed()) {
                            // Success or failure rests only on errorMessage: for example, results
                            // ["a","b"] arriving with errorMessage "timeout" go to onError, and
                            // the results are discarded.
                            if (StringUtilities.nullOrEmptyString(errorMessage)) {
                                // Arrays.asList gives a fixed-size List view backed by the
                                // callback's array, so subscribers cannot add or remove elements.
                                List<String> results = Arrays.asList(autocompleteResults);
                                subscriber.onNext(results);
                                subscriber.onCompleted();
                            } else {
                                Logger.warning(SEARCH_API_CONTROLLER, String.format(Locale.getDefault(), "onAutocompleteResults error [%s]", errorMessage));
                                subscriber.onError(new Exception(errorMessage));
                            }
                        }
                    }
                };

                // The query is forwarded unchanged; the query echoed back in the callback is not
                // used.
                search.autocomplete(query, onAutocompleteResultsListener);
            }
        });
    }

    public static Observable<SearchResults> proximitySearchWithTerms(final Search search,
                                                                     final List<String> queryTerms,
                                                                     final String floorId,
                                                                     final Double latitude,
                                                                     final Double longitude) {

        // %f prints latitude and longitude with six decimals in the default locale, so 47.5 logs
        // as 47.500000, or as 47,500000 under a locale that uses a decimal comma.
        Logger.debug(SEARCH_API_CONTROLLER, String.format(Locale.getDefault(), "proximitySearchWithTerms [%s] [%s] [%s] [%f] [%f]",
                search, queryTerms, floorId, latitude, longitude));

        return Observable.create(new Observable.OnSubscribe<SearchResults>() {

            @Override
            public void call(final Subscriber<? super SearchResults> subscriber) {

                Search.OnProximitySearchWithTermsResultsListener onProximitySearchWithTermsResultsListener = new Search.OnProximitySearchWithTermsResultsListener() {
                    @Override
                    public void onProximitySearchWithTermsResults(SearchResults searchProximitySearchResult, String errorMessage) {
                        // Same unsubscribe guard and error-message rule as autocomplete; the
                        // SearchResults object is emitted as received.
                        if (!subscriber.isUnsubscribed()) {
                            if (StringUtilities.nullOrEmptyString(errorMessage)) {
                                subscriber.onNext(searchProximitySearchResult);
                                subscriber.onCompleted();
                            } else {
                                Logger.warning(SEARCH_API_CONTROLLER, String.format(Locale.getDefault(), "onProximitySearchWithTermsResults error [%s]", errorMessage));
                                subscriber.onError(new Exception(errorMessage));
                            }
                        }
                    }
                };

                // floorId and the boxed coordinates are forwarded unchanged to the Search call.
                search.proximitySearchWithTerms(queryTerms, floorId, latitude, longitude, onProximitySearchWithTermsResultsListener);
            }

        });
    }

    /**
     * Free-text search with a single query string; the flow matches the other factories.
     */
    public static Observable<SearchResults> search(final Search search,
                                                   final String query) {

        Logger.debug(SEARCH_API_CONTROLLER, String.format(Locale.getDefault(), "search [%s] [%s]",
                search, query));

        return Observable.create(new Observable.OnSubscribe<SearchResults>() {

            @Override
            public void call(final Subscriber<? super SearchResults> subscriber) {

                Search.OnSearchResultsListener onSearchResultsListener = new Search.OnSearchResultsListener() {
                    @Override
                    public void onSearchResults(SearchResults searchResults, String errorMessage) {
                        // A late callback after unsubscription is ignored, as in the other
                        // listeners.
                        if (!subscriber.isUnsubscribed()) {
                            if (StringUtilities.nullOrEmptyString(errorMessage)) {
                                subscriber.onNext(searchResults);
                                subscriber.onCompleted();
                            } else {
                                Logger.warning(SEARCH_API_CONTROLLER, String.format(Locale.getDefault(), "onSearchResults error [%s]", errorMessage));
                                subscriber.onError(new Exception(errorMessage));
                            }
                        }
                    }
                };

                search.search(query, onSearchResultsListener);
            }
        });
    }

    /**
     * Term-based search taking a list of terms in place of one query string; the list is passed to
     * Search as given.
     */
    public static Observable<SearchResults> searchWithTerms(final Search search,
                                                            final List<String> terms) {

        Logger.debug(SEARCH_API_CONTROLLER, String.format(Locale.getDefault(), "searchWithTerms [%s] [%s]",
                search, terms));

        return Observable.create(new Observable.OnSubscribe<SearchResults>() {

            @Override
            public void call(final Subscriber<? super SearchResults> subscriber) {

                Search.OnSearchWithTermsResultListener onSearchWithTermsResultListener = new Search.OnSearchWithTermsResultListener() {
                    @Override
                    public void onSearchWithTerms(SearchResults searchResults, String errorMessage) {
                        // The result is emitted only when errorMessage passes nullOrEmptyString;
                        // otherwise it is logged and turned into onError.
                        if (!subscriber.isUnsubscribed()) {
                            if (StringUtilities.nullOrEmptyString(errorMessage)) {
                                subscriber.onNext(searchResults);
                                subscriber.onCompleted();
                            } else {
                                Logger.warning(SEARCH_API_CONTROLLER, String.format(Locale.getDefault(), "onSearchWithTerms error [%s]", errorMessage));
                                subscriber.onError(new Exception(errorMessage));
                            }
                        }
                    }
                };

                search.searchWithTerms(terms, onSearchWithTermsResultListener);
            }
        });
    }

}
