package com.dorvomex.sdk.maps.implementation;

import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyInitializedOnJavaScriptSide;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyObject;
import com.dorvomex.sdk.maps.model.Search;

import java.util.List;
import java.util.Locale;

public class DefaultSearch implements Search, JavaScriptProxyInitializedOnJavaScriptSide {

    /**
     * Used as the log tag for every call in this class.
     */
    public static final String DEFAULT_SEARCH = "DefaultSearch";

    private transient JavaScriptProxyObject javaScriptProxyObject;

    DefaultSearch(final JavaScriptEnvironment javaScriptEnvironment, final String newJavaScriptLocLabsNameForThisObject) {
        this.javaScriptProxyObject = new JavaScriptProxyObject(javaScriptEnvironment, this, 0, newJavaScriptLocLabsNameForThisObject);
    }

    /**
     * Executes an autocomplete search.
     *
     * @param text         The string to autocomplete.
     * @param userListener Listener for the list of POIs found.
     */
    public void autocomplete(String text, OnAutocompleteResultsListener userListener) {
        // Logging uses the default locale. A null text prints as "null".
        Logger.debug(DEFAULT_SEARCH, String.format(Locale.getDefault(), "autocomplete [%s]", text));
        // The listener is turned into a JavaScript function and always passed last, after the
        // query arguments.
        javaScriptProxyObject.callJavaScriptMethod("autocompleteForNativeApp", text, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(userListener, OnAutocompleteResultsListener.class));
    }

    /**
     * Searches with several terms.
     *
     * @param terms        List of search terms.
     * @param userListener Listener for the response.
     */
    public void multiTermSearch(List<String> terms, OnMultiTermSearchResultListener userListener) {
        Logger.debug(DEFAULT_SEARCH, String.format(Locale.getDefault(), "multiTermSearch [%s]", terms));
        javaScriptProxyObject.callJavaScriptMethod("multiTermSearchForNativeApp", terms, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(userListener, OnMultiTermSearchResultListener.class));
    }

    /**
     * Proximity search for a query near a given location.
     *
     * @param query        Terms to search for.
     * @param originLatitude        Latitude of origin.
     * @param originLongitude       Longitude of origin.
     * @param userListener Listener for the list of POIs found.
     */
    public void proximitySearch(String query, Double originLatitude, Double originLongitude, OnProximitySearchResultListener userListener) {
        // %f follows the default locale, so 37.5 logs as "37.500000", or "37,500000" under a
        // German locale. A null coordinate logs as "null".
        Logger.debug(DEFAULT_SEARCH, String.format(Locale.getDefault(), "proximitySearch [%s] [%f] [%f]", query, originLatitude, originLongitude));
        // Argument order is query, latitude, longitude, then the callback. The JavaScript method
        // receives them in this order.
        javaScriptProxyObject.callJavaScriptMethod("proximitySearchForNativeApp", query, originLatitude, originLongitude, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(userListener, OnProximitySearchResultListener.class));
    }

    /**
     * Proximity search for a query with terms near a given location.
     *
     * @param terms        List of search terms.
     * @param query        Terms to search for.
     * @param originLatitude        Latitude of origin.
     * @param originLongitude       Longitude of origin.
     * @param userListener Listener for the list of POIs found.
     */
    public void proximitySearchWithTerms(List<String> terms, String query, Double originLatitude, Double originLongitude,
                                         OnProximitySearchWithTermsResultsListener userListener) {
        // The lists log through List.toString, for example "[gate, food]".
        Logger.debug(DEFAULT_SEARCH, String.format(Locale.getDefault(), "proximitySearchWithTerms [%s] [%s] [%f] [%f]", terms, query, originLatitude, originLongitude));
        // Terms come before the query here, the reverse of how the two differ in proximitySearch.
        // The callback is last.
        javaScriptProxyObject.callJavaScriptMethod("proximitySearchWithTermsForNativeApp", terms, query, originLatitude, originLongitude, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(userListener, OnProximitySearchWithTermsResultsListener.class));
    }

    /**
     * Executes a general search.
     *
     * @param searchText   The search text.
     * @param userListener Listener for the list of POIs found.
     */
    public void search(String searchText, OnSearchResultsListener userListener) {
        Logger.debug(DEFAULT_SEARCH, String.format(Locale.getDefault(), "search [%s]", searchText));
        javaScriptProxyObject.callJavaScriptMethod("searchForNativeApp", searchText, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(userListener, OnSearchResultsListener.class));
    }

    /**
     * Search.
     *
     * @param keys         List of search keys.
     * @param userListener Listener for the response.
     */
    public void searchWithTerms(List<String> keys, OnSearchWithTermsResultListener userListener) {
        Logger.debug(DEFAULT_SEARCH, String.format(Locale.getDefault(), "searchWithTerms [%s]", keys));
        javaScriptProxyObject.callJavaScriptMethod("searchWithTermsForNativeApp", keys, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(userListener, OnSearchWithTermsResultListener.class));
    }
}
