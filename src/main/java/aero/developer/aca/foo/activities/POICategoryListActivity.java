/*
 * Lists POI categories of one kind chosen through the category extra (eat, shop or relax), sorted
 * by title. onCreate reads the enum and the stored categories. buildSortedCategories sets the
 * title, the analytics name and the list, and may send a Pulsate event. The same name is logged
 * when the screen opens and again on back press.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.adapters.PoiCategoryAdapter;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.t.PoiCategory;
import aero.developer.aca.foo.objects.LL_Category;
import aero.developer.aca.foo.objects.POI_Category;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class POICategoryListActivity extends ToolbarActivity {
    /**
     * Stays empty when no known category is given; both analytics events use it as their label.
     */
    private String selectedCategoryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the layout
        super.initLayout(savedInstanceState, R.layout.activity_poi_category_list);

        // Get category enum type
        PoiCategory eatShopOrRelax = null;

        // Without a category extra the enum stays null, which yields an empty list and the default
        // title.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("category")) {
                    eatShopOrRelax = (PoiCategory) getIntent().getExtras().getSerializable("category");
                }
            }
        }

        // load the stored poi categories
        POI_Category poiCategory = AirportDataRepository.getInstance().getPoiCategory();
        // load poi categories
        if (poiCategory != null) {
            // Build the sorted list of categories and setup the RecyclerView
            List<LL_Category> categories = buildSortedCategories(poiCategory, eatShopOrRelax);
            // Analytics
            AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_poi_categories_screen), getString(R.string.gae_poi_list_screen), selectedCategoryName);
            // The adapter gets the same enum, which can be null.
            PoiCategoryAdapter adapter = new PoiCategoryAdapter(this, categories, eatShopOrRelax);
            RecyclerView recyclerView = findViewById(R.id.activity_poi_recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setClipChildren(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

    private List<LL_Category> buildSortedCategories(POI_Category poiCategory, PoiCategory eatShopOrRelax) {
        List<LL_Category> categories = new ArrayList<>();
        // A null or unmatched category leaves the empty list and does not change the title.
        if (eatShopOrRelax != null) {
            switch (eatShopOrRelax) {
                case EAT:
                    PulsateHelper.createEvent("clicked_on_dining");
                    setTitle(getString(R.string.EatSpots));
                    selectedCategoryName = "Eat";
                    categories = poiCategory.getEatTags(true);
                    break;
                case SHOP:
                    PulsateHelper.createEvent("clicked_on_shopping");
                    setTitle(getString(R.string.ShopSpots));
                    selectedCategoryName = "Shop";
                    categories = poiCategory.getShopTags(true);
                    break;
                // Unlike the eat and shop cases, relax creates no Pulsate event.
                case RELAX:
                    setTitle(getString(R.string.RelaxSpots));
                    selectedCategoryName = "Relax";
                    categories = poiCategory.getRelaxTags(true);
                    break;
                default:
                    break;
            }
        }
        // Sort the list alphabetically
        if (categories == null) categories = new ArrayList<>();
        // Non-null titles use String.compareTo, which is case-sensitive, so "Zoo" sorts before
        // "apple". Null titles go last: "Bar", null, "Cafe" sorts to "Bar", "Cafe", null.
        Collections.sort(categories, (LL_Category category1, LL_Category category2) -> {
            String text0 = category1.getTitleValue();
            String text1 = category2.getTitleValue();
            if (text0 != null && text1 != null) {
                return text0.compareTo(text1);
            }
            return text0 != null ? -1 : (text1 != null ? 1 : 0);
        });
        return categories;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs the dismissal with the same label after the superclass has handled the back press.
        AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_poi_categories_screen), getString(R.string.gae_poi_categories_screen_dismissed), selectedCategoryName);
    }
}
