/*
 * Gathers the POIs whose building matches a concourse name by walking the app-wide search results
 * one index at a time. findConcoursePois starts at index 0 with an empty list. collectPois then
 * tests each result's building. On a match it loads the POI through loadPoi and continues from
 * inside that callback, so each load must finish before the next result is examined. When the
 * index passes the end, or there are no results at all, the gathered list is stored on
 * AppController, the loading dialog is dismissed and the callback receives the concourse name.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.widget.ConcourseView;

import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.POIDatabase;
import com.dorvomex.sdk.maps.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ConcourseFinder {

    private static void collectPois(String concourse, int index, ArrayList<POI> pois,
                                    ConcourseView.ConcourseCallBack callBack) {
        List<SearchResult> results = AppController.getInstance().getSearchResults();
        // With no results, the collected list is cached, the dialog closes and the callback fires.
        if (results == null || results.isEmpty()) {
            AppController.getInstance().setPois(pois);
            LoadingDialogHelper.dismiss();
            if (callBack != null) {
                callBack.onConcourseClicked(concourse);
            }
            return;
        }
        if (index < results.size()) {
            String building = results.get(index).getBuilding();
            // A result matches if its building contains the concourse name itself or the name with
            // "Concourse" replaced by "Terminal". For example, "Concourse D" also matches a
            // building containing "Terminal D". A null concourse or building skips the result.
            if (concourse != null && building != null &&
                    (building.contains(concourse.replace("Concourse", "Terminal")) ||
                            building.contains(concourse))) {
                loadPoi(results.get(index).getPoiId(), poi -> {
                    // A null POI, from a failed load or a missing id, is dropped, but the scan
                    // still moves on to index + 1, so the final callback is still reached.
                    if (poi != null) {
                        pois.add(poi);
                    }
                    collectPois(concourse, index + 1, pois, callBack);
                });
            }
            else {
                collectPois(concourse, index + 1, pois, callBack);
            }
        }
        else {
            // Reached once index equals results.size(), after every result has been tested.
            AppController.getInstance().setPois(pois);
            // All results scanned
            LoadingDialogHelper.dismiss();
            if (callBack != null) {
                callBack.onConcourseClicked(concourse);
            }
        }
    }


    /**
     * Scans search results for POIs in the given concourse.
     * Caches the result to application object
     */
    public static void findConcoursePois(String concourse,
                                         ConcourseView.ConcourseCallBack callBack) {
        // The list is shared across every recursive step and async callback, so the stored result
        // includes all matches in result order.
        ArrayList<POI> pois = new ArrayList<>();
        collectPois(concourse, 0, pois, callBack);
    }

    /**
     * Loads a POI of the venue by its id; passes null when no venue or id is available.
     */
    public static void loadPoi(String poiId, POIDatabase.OnLoadPoiListener listener) {
        VenueLoader.getVenue(venue -> {
            // A missing venue or a null or empty id still notifies the listener, with null, so
            // callers such as collectPois never stall waiting for it.
            if (venue != null && poiId != null && !poiId.isEmpty()) {
                venue.poiDatabase().loadPOI(poiId, listener);
            }
            else {
                listener.onLoadPoi(null);
            }
        });
    }
}
