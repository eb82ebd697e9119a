/*
 * A horizontal strip of category buttons under an optional navigate header; tapping a button runs
 * a two-term POI search and reports back once every hit has loaded. setData builds one button per
 * label for the given category, using string arrays and bundled image assets. On a tap the strip
 * logs analytics chosen by parentViewIndex and shows a loading dialog. It then searches for the
 * category name plus the button's term, clears the app's stored POIs and loads each result. The
 * shared poiCallbackCount shows when every load has returned, and the strip then dismisses the
 * dialog and fires StripCallback; touch listeners log swipes wider than 20 dp.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.StyleableIds;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.t.PoiCategory;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.flight.ConcourseFinder;
import aero.developer.aca.foo.flight.SearchHelper;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorvomex.sdk.maps.model.MultiTermSearchResults;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.mia.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class CategoryStrip extends RelativeLayout {
    private LinearLayout listLayout;
    /**
     * The setParentViewIndex value that selects the POI categories screen for tap analytics; 0
     * selects the explore screen instead.
     */
    public static final int PARENT_VIEW_CATEGORY = 1;
    private StripCallback callback;
    private OnItemClickListener listener;
    /**
     * Stays -1 until setParentViewIndex is called, and then neither the tap nor the swipe
     * analytics match, so nothing is logged.
     */
    private int parentViewIndex = -1;
    /**
     * Raw screen X of the last ACTION_DOWN on the touch view, compared on ACTION_UP by the
     * scroller's listener.
     */
    private float tapDownX;

    public interface StripCallback {
        /**
         * Receives the button's search term and its shown label, only after all POIs of that
         * search have been loaded.
         */
        void onItemClicked(String s, String selectedCategoryName);
    }

    public CategoryStrip(Context context) {
        super(context);
        init(null, 0);
    }

    public CategoryStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CategoryStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Appends to listLayout without clearing it, so each call adds another full set of buttons.
     */
    public void setData(final PoiCategory category) {
        CategoryButton btn;
        String[] stringData = getData(category);
        String imageDir      = getImageDir(category);
        final String[] imageData  = getImageData(category);
        if(imageDir.isEmpty() == false)
        {
            imageDir = imageDir + "/";
        }

        AssetManager assetManager = getContext().getAssets();

        // Labels and image names pair by position; if the two arrays differ in length, no button
        // is added at all.
        if (stringData.length == imageData.length) {
            int j = 0;
            for (int i = 0; i < stringData.length; i ++) {
                btn = new CategoryButton(getContext());

                // The asset path is the dir, then the name with all whitespace removed and
                // lowercased, then .png: a dir of "x" and a name of "Hot Dogs" give
                // "x/hotdogs.png"; an empty dir gets no slash.
                try (InputStream inputStream = assetManager.open(
                        imageDir +
                        imageData[i].replaceAll("\\s","").toLowerCase() +
                        ".png")) {
                    Drawable d = Drawable.createFromStream(inputStream,
                        imageData[i].toLowerCase());
                    btn.setbuttonDrawable(d);
                } catch (IOException e) {
                    timber.log.Timber.tag("MIA_EXCEPTION").e(e);
                }

                final String[] data = stringData;
                btn.setbuttonString(data[i]);
                // The image name, not the label, becomes the term sent to the POI search.
                btn.setPoiSearchTerm(imageData[i]);
                // j rises in step with i, so each tag equals the button's position in the strip.
                btn.setTag(j++);
                final int finalIndex = i;
                btn.setOnClickListener(view -> onCategoryButtonClick(data, finalIndex, category, view));
                listLayout.addView(btn);
            }
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void init(AttributeSet attrs, int defStyle) {
        // Inflation must come before the findViewById calls below, or they find nothing.
        inflate(getContext(), R.layout.category_strip, this);

        // get strings and colors from attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.attrSetOne, defStyle, 0);
        final TextView titleText    = findViewById(R.id.category_strip_title_text_view);
        final String title          = typedArray.getString(9);
        titleText.setText(title);

        TextView navigateText = findViewById(R.id.category_strip_navigate_text_view);
        String navigate = typedArray.getString(4);

        listLayout = findViewById(R.id.category_strip_list_layout);
        final RelativeLayout topBar     = findViewById(R.id.category_strip_top_bar);
        final CardView _cardView        = findViewById(R.id.card_view);
        HorizontalScrollView scroller   = findViewById(R.id.category_stripe_scroll_view);
        View touchView                  = findViewById(R.id.category_stripe_touch_view);


        // styleable attrs
        titleText.setTextColor(typedArray.getColor(7, Color.BLACK));
        navigateText.setTextColor(typedArray.getColor(2, Color.BLACK));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, typedArray.getInt(8, 18));
        navigateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, typedArray.getInt(3, 14));

        // Every attribute read happens above this line; the TypedArray must not be used after
        // recycle.
        typedArray.recycle();

        navigateText.setText(navigate);
        // A missing navigate attribute hides the card and removes the header's click handler.
        if (navigate != null) {
            _cardView.setVisibility(VISIBLE);
            topBar.setOnClickListener(view -> dispatchNavigateClick(view));
        } else {
            _cardView.setVisibility(GONE);
            topBar.setOnClickListener(null);
        }

        // Both touch listeners return false, so the events still reach the views and the strip
        // keeps scrolling.
        touchView.setOnTouchListener((view, motionEvent)-> recordTapDown(view,motionEvent));

        scroller.setOnTouchListener((view, motionEvent) -> trackHorizontalSwipe(view, motionEvent));
    }

    private static String[] getData(PoiCategory category) {
        String[] result;

        if (category == PoiCategory.EAT) {
            result = AppController.getInstance().getResources().getStringArray(R.array.category_eat);
        } else if (category == PoiCategory.SHOP) {
            result = AppController.getInstance().getResources().getStringArray(R.array.category_shop);
        } else {
            result = AppController.getInstance().getResources().getStringArray(R.array.category_relax);
        }

        return result;
    }

    private static String[] getImageData(PoiCategory category) {
        String[] result;

        if (category == PoiCategory.EAT) {
            result = AppController.getInstance().getResources().getStringArray(R.array.images_eat_category);
        } else if (category == PoiCategory.SHOP) {
            result = AppController.getInstance().getResources().getStringArray(R.array.images_shop_category);
        } else {
            result = AppController.getInstance().getResources().getStringArray(R.array.images_relax_category);
        }

        return result;
    }

    private static String getImageDir(PoiCategory category) {
        String result;

        if (category == PoiCategory.EAT) {
            result = AppController.getInstance().getString(R.string.eatGraphicsDir);
        } else if (category == PoiCategory.SHOP) {
            result = AppController.getInstance().getString(R.string.shopGraphicsDir);
        } else {
            result = AppController.getInstance().getString(R.string.relaxGraphicsDir);
        }

        return result;
    }

    private void dispatchNavigateClick(View view) {
        if (listener != null) {
            listener.onNavigateTextClick();
        }
    }

    public interface OnItemClickListener {
        void onNavigateTextClick();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    private void onCategoryButtonClick(String[] data, int i, PoiCategory category, View view) {
        // Only the analytics depend on the parent: 0 logs as the explore screen, 1 as the
        // categories screen, and any other value logs nothing; the search runs in every case.
        if (parentViewIndex == 0) {
            AnalyticsTracker.getInstance()
                .logLabeledEvent(getContext().getString(R.string.gac_explore_screen),
                    getContext().getString(R.string.gae_horizontal_scroll_tags_tapped),
                    ((CategoryButton) view).getPoiSearchTerm());
        } else if (parentViewIndex == CategoryStrip.PARENT_VIEW_CATEGORY) {
            AnalyticsTracker.getInstance()
                .logLabeledEvent(getContext().getString(R.string.gac_poi_categories_screen),
                    getContext().getString(R.string.gae_tag_tapped),
                    ((CategoryButton) view).getPoiSearchTerm());
        }
        loadCategoryPOIs(((CategoryButton) view).getPoiSearchTerm(), data[i], category);
    }

    private void loadCategoryPOIs(String poiSearchTerm, String selectedCategoryName, PoiCategory category) {
        LoadingDialogHelper.show(getContext());
        // The search terms go in this order: the app's name for the category, then the button's
        // term.
        final List<String> queries = new ArrayList<>();
        final String categoryName  = AppController.getInstance().categoryName(category);
        queries.add(categoryName);
        queries.add(poiSearchTerm);
        SearchHelper.multiTermSearch(queries, (results, error) -> onPoiSearchResults(poiSearchTerm, selectedCategoryName, results, error));
    }

    private int poiCallbackCount;

    /**
     * Every load callback is counted, including one that brings a null POI, so the count can still
     * reach the list size.
     */
    private void onPoiFetched(List list, String poiSearchTerm, String selectedCategoryName, POI poi) {
        if (getContext() == null) {
            return;
        }

        if (poi != null) {
            AppController.getInstance().addPoi(poi);
        }

        poiCallbackCount++;

        // With three results, the third callback to arrive, whichever it is, dismisses the dialog
        // and reports the selection once.
        if (poiCallbackCount == list.size()) {
            LoadingDialogHelper.dismiss();
            if (callback != null) {
                callback.onItemClicked(poiSearchTerm, selectedCategoryName);
            }

        }
    }

    /**
     * Each early return dismisses the dialog shown in loadCategoryPOIs; the error string is never
     * read.
     */
    private void onPoiSearchResults(String poiSearchTerm, String selectedCategoryName, MultiTermSearchResults multiTermSearchResults, String error) {
        if (getContext() == null) {
            return;
        }

        if (multiTermSearchResults == null) {
            LoadingDialogHelper.dismiss();
            return;
        }

        final List<SearchResult> list = multiTermSearchResults.getResults();
        if (list == null) {
            LoadingDialogHelper.dismiss();
            return;
        }

        // Reset before any load starts, so the count for this search begins at zero.
        poiCallbackCount = 0;

        // Stored POIs are cleared only after a result list exists, so a failed search leaves the
        // previous set in place.
        AppController.getInstance().clearPois();

        if (list.isEmpty() == false) {
            // load the POI of each search result
            for (SearchResult sr : list) {
                ConcourseFinder.loadPoi(sr.getPoiId(), poi -> onPoiFetched(list, poiSearchTerm, selectedCategoryName, poi));
            }
        } else {
            // An empty result list closes the dialog without calling the StripCallback.
            LoadingDialogHelper.dismiss();
        }
    }

    private boolean recordTapDown(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            tapDownX = motionEvent.getRawX();
        }
        return false;
    }
    private boolean trackHorizontalSwipe(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            float tapUpX = motionEvent.getRawX();
            // The distance is in raw pixels and is compared with 20 dp converted to pixels; only
            // the explore screen logs the swipe.
            if (Math.abs(tapDownX - tapUpX) > AppUtils.dpToPx(20.0F)) {
                if (parentViewIndex == 0) {
                    AnalyticsTracker.getInstance()
                        .logAction(getContext().getString(R.string.gac_explore_screen),
                            getContext().getString(R.string.gae_horizontal_scroll_section_swiped));
                }
            }
        }
        return false;
    }

    public void setCallback(StripCallback callback) {
        this.callback = callback;
    }

    /**
     * Set this before any tap or swipe to choose which screen the analytics are logged under.
     */
    public void setParentViewIndex(int index) {
        parentViewIndex = index;
    }

}
