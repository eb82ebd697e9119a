/*
 * Shows one POI category row. Tapping it runs a two-term map search, loads each resulting POI into
 * the app-wide POI store and, once every load has reported back, notifies the strip callback.
 * Control passes from the click to searchPois, then to onSearchResults and onPoiLoaded.
 * searchGeneration, shared by all instances, makes sure only the newest search's loads are
 * counted.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.customviews.CategoryStrip;
import aero.developer.aca.foo.flight.ConcourseFinder;
import aero.developer.aca.foo.flight.SearchHelper;
import aero.developer.aca.foo.objects.LL_Category;
import aero.developer.aca.foo.t.PoiCategory;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.maps.model.MultiTermSearchResults;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class PoiCategoryViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleText;
    private final View dividerView;
    private final CategoryStrip.StripCallback callback;
    /**
     * Counts POI load callbacks for the current search, including those that return null; it is
     * reset when new results arrive.
     */
    private int clickCount = 0;
    /**
     * Static, so it is shared by every holder: each result set increments it, and load callbacks
     * that captured an older value are dropped. A newer search started from any row therefore
     * wins.
     */
    private static int searchGeneration = 0;

    public PoiCategoryViewHolder(View itemView, CategoryStrip.StripCallback cb) {
        super(itemView);
        titleText = itemView.findViewById(R.id.poi_category_list_item_title_text_view);
        dividerView = itemView.findViewById(R.id.poi_category_list_item_divider_view);
        this.callback = cb;
    }

    private void onCategoryClicked(LL_Category category, String titleValue, PoiCategory poiCategory, View v){
        searchPois(category.getEnTitle(), titleValue, poiCategory);
    }

    private void onSearchResults(String enTitle, String titleValue, MultiTermSearchResults results, String query){
        // Null results, or a null result list, leave the stored POIs and the counter untouched. An
        // empty list still clears the stored POIs but never reaches the callback, since no load
        // reports back.
        if (results == null) return;
        List<SearchResult> result = results.getResults();
        if(result == null) return;
        clickCount = 0;
        final int generation = ++searchGeneration;
        AppController.getInstance().clearPois();
        if (!result.isEmpty())  {
            for (SearchResult searchResult : result) {
                ConcourseFinder.loadPoi(searchResult.getPoiId(), poi -> {
                    if (generation == searchGeneration) {
                        onPoiLoaded(result, enTitle, titleValue, poi);
                    }
                });
            }
        }
    }

    private void onPoiLoaded(List<SearchResult> result, String enTitle, String titleValue, POI poi){
        if (poi != null) {
            AppController.getInstance().addPoi(poi);
        }

        // The callback fires when the count reaches the result size, for example after the 4th of
        // 4 loads. A null POI still counts, so one empty load does not block it.
        clickCount++;
        if (clickCount == result.size()) {
            if (callback != null) {
                callback.onItemClicked(enTitle, titleValue);
            }
        }
    }

    private void searchPois(String enTitle, String titleValue, PoiCategory poiCategory) {
        // The search uses two terms: the app's name for the POI category, then the item's English
        // title.
        List<String> searchTerms = new ArrayList<>();
        searchTerms.add(AppController.getInstance().categoryName(poiCategory));
        searchTerms.add(enTitle);

        SearchHelper.multiTermSearch(searchTerms, (results, query) ->
                onSearchResults(enTitle, titleValue, results, query));
    }

    public void bind(LL_Category category, PoiCategory poiCategory, boolean isLastItem) {
        String title = category.getTitleValue();;
        titleText.setText(title);
        itemView.setOnClickListener(v -> onCategoryClicked(category, title, poiCategory, v));

        if(isLastItem) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
