/*
 * Builds the explore dashboard: three CategoryStrip rows for eat, shop and relax, a concourse
 * list, a favourites strip and an ExploreView. The fragment acts as the callback for the strips
 * and the concourse view. Tapping an item opens a POI list. A strip's own click listener logs an
 * analytics event and opens the whole category. Tapping a concourse opens a POI list limited to
 * that concourse. updateFilter lets the owner push a filter string into the favourites strip and
 * the nearby-beacon check once the view exists.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.CategoryStrip;
import aero.developer.aca.foo.customviews.FavouriteStrip;
import aero.developer.aca.foo.t.PoiCategory;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.widget.ConcourseView;
import aero.developer.aca.foo.widget.ExploreView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mia.R;

/**
 * Dashboard Fragment view displaying eat, shop and relax
 *
 */
public class ExploreFragment extends KeyboardHidingFragment implements CategoryStrip.StripCallback, ConcourseView.ConcourseCallBack {

    /**
     * Kept as fields because updateFilter and onResume use them after view creation. They stay
     * null until onCreateView runs.
     */
    private ExploreView exploreView;
    private FavouriteStrip favouriteStrip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);

        exploreView = (ExploreView) view.findViewById(R.id.ExploreView);

        CategoryStrip eatCategories = (CategoryStrip) view.findViewById(R.id.fragment_explore_eat_category_strip);
        CategoryStrip shopCategories = (CategoryStrip) view.findViewById(R.id.fragment_explore_shop_category_strip);
        CategoryStrip relaxCategories = (CategoryStrip) view.findViewById(R.id.fragment_explore_relax_category_strip);
        ConcourseView concourseView = (ConcourseView) view.findViewById(R.id.fragment_explore_concourse);
        favouriteStrip = (FavouriteStrip) view.findViewById(R.id.fav_strip);

        eatCategories.setCallback(this);
        relaxCategories.setCallback(this);
        shopCategories.setCallback(this);
        concourseView.setCallback(this);

        // The shared favourites-changed flag is raised every time the view is created, including
        // when it is rebuilt from the back stack, not only after favourites really change.
        PrefsHelper.setFavouritesChanged(true);

        AnalyticsTracker.getInstance().logAction(AppController.getInstance().getApplicationContext().getString(R.string.gac_explore_screen),
                AppController.getInstance().getApplicationContext().getString(R.string.gae_ui_presented));

        //placing the data onto the strips
        eatCategories.setData(PoiCategory.EAT);
        // The strip's item-click listener takes no arguments, so each category gets its own
        // no-argument method that logs and navigates.
        eatCategories.setOnItemClickListener(this::openEat);

        shopCategories.setData(PoiCategory.SHOP);
        shopCategories.setOnItemClickListener(this::openShop);

        relaxCategories.setData(PoiCategory.RELAX);
        relaxCategories.setOnItemClickListener(this::openRelax);

        // The concourse entries come from a string array resource and are passed to the view as
        // they are.
        concourseView.updateList(AppController.getInstance().getResources().getStringArray(R.array.concourse_data));
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The strip is hidden when no user is signed in. Nothing in this class makes it visible
        // again; only a newly created view starts from the layout's visibility.
        if (AuthManager.getCurrentUser() == null)
            favouriteStrip.setVisibility(View.GONE);
    }

    @Override
    public void onItemClicked(String category, String itemId) {
        // Taps are ignored unless isActive() returns true, so navigation cannot start while the
        // fragment is not in use.
        if (isActive())
            NavigationIntents.openPoiList(getContext(), category, itemId, false, null, null);
    }

    /**
     * openEat, openShop and openRelax differ only in the analytics label and the PoiCategory they
     * open.
     */
    private void openEat(){
        AnalyticsTracker.getInstance().logLabeledEvent(AppController.getInstance().getApplicationContext().getString(R.string.gac_explore_screen),
                AppController.getInstance().getApplicationContext().getString(R.string.gae_horizontal_scroll_see_all_tapped),
                "Eat");

        startActivity(NavigationIntents.createPoiCategoryIntent(getContext(), PoiCategory.EAT));
    }

    private void openShop(){
        AnalyticsTracker.getInstance().logLabeledEvent(AppController.getInstance().getApplicationContext().getString(R.string.gac_explore_screen),
                AppController.getInstance().getApplicationContext().getString(R.string.gae_horizontal_scroll_see_all_tapped),
                "Shop");

        startActivity(NavigationIntents.createPoiCategoryIntent(getContext(), PoiCategory.SHOP));
    }

    private void openRelax(){
        AnalyticsTracker.getInstance().logLabeledEvent(AppController.getInstance().getApplicationContext().getString(R.string.gac_explore_screen),
                AppController.getInstance().getApplicationContext().getString(R.string.gae_horizontal_scroll_see_all_tapped),
                "Relax");
        startActivity(NavigationIntents.createPoiCategoryIntent(getContext(), PoiCategory.RELAX));
    }

    /**
     * isAdded and the null checks make a call before onCreateView, or after the fragment is
     * detached, do nothing.
     */
    public void updateFilter(String filter) {
        if (isAdded()){
            //check if we need to update the fav strip and the nearby beacons
            if (favouriteStrip != null) {
                favouriteStrip.refresh(filter);
            }
            if (exploreView != null) {
                exploreView.checkNearByBeacons(filter);
            }
        }
    }

    @Override
    public void onConcourseClicked(String concourse) {
        if (isActive() && concourse != null) {

            // A concourse name is turned into a resource name by replacing spaces with
            // underscores, so "Concourse D" becomes "Concourse_D". An id of 0 or less means no
            // such string exists. In that case the title and category stay null, while the raw
            // concourse is still passed as the filter.
            int id = AppUtils.getStringResourceId(concourse.replace(" ", "_"));
            String concourseName = null;
            if (id > 0)
                concourseName  = AppController.getInstance().getApplicationContext().getString(id);

            NavigationIntents.openPoiList(getContext(), concourseName, concourseName, true, concourse, null);
        }
    }
}
