/*
 * Static helpers shared across the app, each reading what it needs from the AppController
 * application context, AirportDataRepository or PrefsHelper rather than from fields of its own.
 * Favourite cities and airlines are stored as Gson JSON strings in numbered PrefsHelper slots with
 * a separate count, capped at five. The save methods read that list back through the matching
 * getFavourite method when it is full, then rewrite every slot. Other helpers cover resources,
 * connectivity and Bluetooth checks, view visibility, keyboard and inset handling, distance to the
 * airport, string localisation and copying bundled assets into the app's files directory.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.mia.R;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.WordUtils;

public class AppUtils {

    /**
     * Facilities of the repository's tertiary info, or a new empty list when that info or its
     * facility list is null, so callers can iterate without null checks; the other facility
     * getters below follow the same pattern.
     */
    public static List<FireBaseInfoObject> getOriginFacilities(){
        if (AirportDataRepository.getInstance().getTertiaryInfo() != null && AirportDataRepository.getInstance().getTertiaryInfo().getAirportFacilities() != null) {
            return AirportDataRepository.getInstance().getTertiaryInfo().getAirportFacilities();
        }
        return new ArrayList<>();
    }

    /**
     * Returns a String from the strings.xml file.
     */
    public static String getString(int resourceId) {
        return AppController.getInstance().getApplicationContext().getString(resourceId);
    }

    /**
     * Looks a string resource up by its name within the package that owns
     * R.id.used_for_package_name_retrieval. getIdentifier returns 0 when no such name exists,
     * while -1 comes back only if the lookup throws.
     */
    public static int getStringResourceId(final String aString) {
        try {
            final Context context = AppController.getInstance().getApplicationContext();
            final Resources res = context.getResources();

            return res.getIdentifier(aString, "string", res.getResourcePackageName(R.id.used_for_package_name_retrieval));
        } catch (Exception e) {
            Timber.tag("MIA_EXCEPTION").e(e);
        }
        return -1;
    }


    public static Drawable getTintedDrawable(final int resourceId, final int color) {
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same resource; SRC_IN keeps the image's alpha shape and fills
        // it with the given colour.
        final Drawable drawable = getDrawable(resourceId).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        return drawable;
    }

    public static List<FireBaseInfoObject> getDestinationFacilities(){
        if (AirportDataRepository.getInstance().getSecondaryInfo() != null && AirportDataRepository.getInstance().getSecondaryInfo().getAirportFacilities() != null) {
            return AirportDataRepository.getInstance().getSecondaryInfo().getAirportFacilities();
        }
        return new ArrayList<>();
    }

    /**
     * Only a case-insensitive match of the whole English text is swapped for the localised string;
     * any other hours text is returned unchanged. altHours must not be null.
     */
    public static String localizeOpenHours(String altHours){
        if(altHours.equalsIgnoreCase("Open 24 hours"))
            return getString(R.string.open_twenty_four_hours);
        return altHours;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(AppController.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null when the activity or its window manager is missing, so callers such as
     * getDisplayHeight must check the result.
     */
    public static Display getDefaultDisplay(Activity activityInstance) {
        if (activityInstance != null && activityInstance.getWindowManager() != null) {
            return activityInstance.getWindowManager().getDefaultDisplay();
        }
        return null;
    }

    /**
     * Hides the soft keyboard for the view that currently has focus in the given activity.
     *
     * @param activity The activity whose focused view holds the keyboard.
     */
    public static void hideKeyboard(final FragmentActivity activity) {
        // new Handler() binds to the calling thread's looper, so this must be called from a looper
        // thread such as the main thread. The focused view is read when the post runs, not when
        // the call is made.
        new Handler().post(() -> {
            if (activity != null && activity.getCurrentFocus() != null) {
                final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

    }

    public static Drawable getDrawable(int resourceId) {
        return androidx.core.content.ContextCompat.getDrawable(AppController.getInstance(), resourceId);
    }

    /**
     * The return value reflects connectivity at call time, true when connected. The dialog, when
     * requested, is only posted and appears later on the calling thread's looper.
     */
    public static boolean checkNetworkAndAlert(final Context context, boolean showAlert) {
        final boolean noNetwork = !isNetworkConnected();

        if (noNetwork && showAlert) {
            new Handler().post(() -> {
                if (context != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
                    builder.setTitle(R.string.ErrorTitle);
                    builder.setMessage(getString(R.string.ErrorMsg));
                    builder.setPositiveButton(getString(R.string.OK), (dialog, which) -> dialog.dismiss());

                    builder.create();
                    try {
                        // A failure to show the dialog is logged instead of thrown, so the posted
                        // task never crashes the looper.
                        builder.show();
                    } catch (Exception e) {
                        Timber.tag("MIA_EXCEPTION").e(e);
                    }
                }
            });
        }

        return !noNetwork;
    }

    public static boolean isNetworkConnected() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            final NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

            // Only the CONNECTED state counts; a network that is still connecting is reported as
            // no network.
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps at most five favourite cities, matched by case-insensitive city code. A matching city
     * is overwritten in its slot, a new one is appended while fewer than five are stored, and a
     * full list drops one entry before appending.
     */
    public static void saveCity(City city) {
        final int size = PrefsHelper.getFavoriteCityListSize();
        boolean found = false;

        if (size == 0) {
            PrefsHelper.setFavoriteCity(0, new Gson().toJson(city));
            PrefsHelper.setFavoriteCityListSize(1);
        } else if (size < 5) {
            for (int s = 0; s < size; s++) {
                City scity = new Gson().fromJson(PrefsHelper.getFavoriteCity(s), City.class);
                if (city != null && scity.getCityCode().equalsIgnoreCase(city.getCityCode())) {
                    found = true;
                    PrefsHelper.setFavoriteCity(s, new Gson().toJson(city));
                    PrefsHelper.setFavoriteCityListSize(size);
                    break;
                }
            }

            if (!found) {
                PrefsHelper.setFavoriteCity(size, new Gson().toJson(city));
                PrefsHelper.setFavoriteCityListSize(size + 1);
            }

        } else {
            final List<City> airlinesList = getFavouriteCities();
            // Remove the oldest and replace with new one
            int index = 0;
            // When the new city's code is not in the full list, index stays 0, so the entry in
            // slot 0 is removed. When the code is found, that entry is removed instead, and the
            // city moves to the last slot.
            for(int ndx = 0; ndx < size; ++ndx){
                if(airlinesList.get(ndx).getCityCode().equalsIgnoreCase(city.getCityCode())){
                    index = ndx;
                    break;
                }
            }
            airlinesList.remove(index);
            airlinesList.add(city);

            final Gson gson = new Gson();
            for (int s = 0; s < airlinesList.size(); s++) {
                PrefsHelper.setFavoriteCity(s, gson.toJson(airlinesList.get(s)));
            }

            PrefsHelper.setFavoriteCityListSize(airlinesList.size());
        }
    }

    /**
     * Same five-slot scheme as saveCity, for airlines; a null airline is ignored.
     */
    public static void saveAirline(Airline airline) {

        if (airline != null) {
            final int size = PrefsHelper.getFavoriteListSize();
            boolean found = false;

            if (size == 0) {
                PrefsHelper.setFavoriteFlight(0, new Gson().toJson(airline));
                PrefsHelper.setFavoriteListSize(1);
            } else if (size < 5) {
                for (int s = 0; s < size; s++) {
                    Airline sAirline = new Gson().fromJson(PrefsHelper.getFavoriteFlight(s), Airline.class);
                    if (sAirline != null && sAirline.getAirlineCode().equalsIgnoreCase(airline.getAirlineCode())) {
                        found = true;
                        PrefsHelper.setFavoriteFlight(s, new Gson().toJson(airline));
                        PrefsHelper.setFavoriteListSize(size);
                        break;
                    }
                }

                if (!found) {
                    PrefsHelper.setFavoriteFlight(size, new Gson().toJson(airline));
                    PrefsHelper.setFavoriteListSize(size + 1);
                }

            } else {
                // getFavouriteAirlines returns only stored airlines still present in the
                // repository's directory, so this list may hold fewer than size entries. Since the
                // count is rewritten from it below, airlines missing from the directory drop out
                // of the stored favourites here.
                final List<Airline> airlinesList = getFavouriteAirlines();
                // Remove the oldest and replace with new one
                int index = 0;
                for(int ndx = 0; ndx < airlinesList.size(); ++ndx){
                    if(airlinesList.get(ndx).getAirlineCode().equalsIgnoreCase(airline.getAirlineCode())){
                        index = ndx;
                        break;
                    }
                }
                // Guards remove(0) when no stored airline was found in the directory; the new
                // airline is then the only favourite.
                if (!airlinesList.isEmpty()) {
                    airlinesList.remove(index);
                }

                airlinesList.add(airline);

                final Gson gson = new Gson();
                for (int s = 0; s < airlinesList.size(); s++) {
                    PrefsHelper.setFavoriteFlight(s, gson.toJson(airlinesList.get(s)));
                }

                PrefsHelper.setFavoriteListSize(airlinesList.size());
            }
        }
    }

    /**
     * The activity's layout must contain both R.id.appbar and R.id.favourite_floating_button, as
     * neither lookup is null-checked.
     */
    public static void attachAppBarOffsetListener(Activity context) {
        final AppBarLayout appBarLayout = context.findViewById(R.id.appbar);
        final FloatingActionButton favouriteFabButton = context.findViewById(R.id.favourite_floating_button);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isFabVisible = true;
            int mScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is captured once, on the first offset callback, and reused
                // afterwards.
                if (mScrollRange == -1) {
                    mScrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed. With a range of 300, an offset of -300 sums to 0 and hides the
                // button, while -299 shows it. isFabVisible stops repeated INVISIBLE calls while
                // the bar stays collapsed.
                if (mScrollRange + verticalOffset != 0) {
                    isFabVisible = true;
                    favouriteFabButton.setVisibility(View.VISIBLE);
                } else if (isFabVisible) {
                    isFabVisible = false;
                    favouriteFabButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Scrolls the recycler view to the given position when the root view reaches below the given height;
     * the time delay gives enough time for the keyboard to be shown
     */
    public static void scrollToItemDelayed(final View rootView, final int position, final RecyclerView recyclerView,
                                           final int screenHeight) {
        // After 410 ms, scrolls only when the root view's bottom on screen is past screenHeight and
        // the position exists in the adapter. The adapter must be set by then.
        if (rootView != null && recyclerView != null) {

            rootView.postDelayed(() -> {

                rootView.invalidate();
                final int[] xy = new int[2];
                rootView.getLocationOnScreen(xy);
                final int top = xy[1];
                final int height = rootView.getHeight();
                final int bottom = top + height;
                // Example: top at 100 with height 1900 gives a bottom of 2000, which is past a
                // screenHeight of 1920, so the list scrolls if position is below the item count.
                if (bottom > screenHeight && recyclerView.getAdapter().getItemCount() > position) {
                    recyclerView.scrollToPosition(position);
                }

            }, 410);
        }
    }

    /**
     * An empty or null list hides the recycler view, shows the empty view and expands a
     * ToolbarActivity's app bar. A non-empty list does the reverse. Visibility is set only when it
     * differs, and null views are skipped.
     */
    public static void updateEmptyViews(List<?> list, RecyclerView recyclerView, View emptyView, FragmentActivity activity) {
        if (list == null || list.isEmpty()) {
            if (activity instanceof ToolbarActivity) {
                AppBarLayout appbar_layout = ((ToolbarActivity) activity).getAppBarLayout();
                if (appbar_layout != null) {
                    appbar_layout.setExpanded(true);
                }
            }
            if (recyclerView != null && recyclerView.getVisibility() != View.GONE) {
                recyclerView.setVisibility(View.GONE);
            }
            if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (emptyView != null && emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public static boolean isBluetoothEnabled() {
        Context context = AppController.getInstance().getApplicationContext();
        // Returns true only on devices with Bluetooth LE whose default adapter is turned on;
        // devices with classic Bluetooth alone report false.
        boolean leSupportAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        if (leSupportAvailable) {
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
        return false;
    }

    public static float distanceKm(Location location1, Location location2) {
        if (location1 != null && location2 != null) {
            // Location.distanceTo gives metres, so 2500 m becomes 2.5 km. A null location yields
            // 0, the same as two identical points.
            return location1.distanceTo(location2) / 1000;
        }
        return 0;
    }

    public static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static float dpToPx(float dp) {
        Resources resources = AppController.getInstance().getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // densityDpi over the 160 dpi baseline gives the scale: at 480 dpi, 16 dp becomes 48 px.
        return dp * (metrics.densityDpi / 160f);
    }

    public static Bitmap drawableToBitmap(Drawable d, int widthPx, int heightPx) {
        Bitmap bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the caller's drawable, which keeps these bounds after the bitmap is
        // drawn.
        d.setBounds(0, 0, widthPx, heightPx);
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Copies one asset to destinationPath only when no file exists there yet. createNewFile
     * returns false for an existing file, which is left untouched and reported as false. Both
     * streams are closed by try-with-resources.
     */
    private static boolean copyAssetFile(AssetManager assetManager, String sourcePath, String destinationPath) {
        try (final InputStream inputStream = assetManager.open(sourcePath)) {
            final File target = new File(destinationPath);
            if (target.createNewFile()) {
                try (final OutputStream outputStream = new FileOutputStream(target)) {
                    copyStream(inputStream, outputStream);

                    outputStream.flush();
                }
                return true;
            }

        } catch (Exception ex) {
            Timber.tag("MIA_EXCEPTION").e(ex);
        }
        return false;
    }

    /**
     * Recursively copies an asset folder, creating the target directory first. Every entry is
     * attempted, and the result is true only if all copies succeed; an exception while listing
     * returns false.
     */
    private static boolean copyAssetDirectory(final AssetManager assetManager, final String sourcePath, final String destinationPath) {
        try {
            final String assets[] = assetManager.list(sourcePath);
            final File target = new File(destinationPath);
            target.mkdirs();

            boolean result = true;
            if (assets != null) {
                for (final String assetPath : assets) {
                    // An entry name containing a dot is treated as a file and any other name as a
                    // directory, so a file without an extension is recursed into as a folder.
                    if (assetPath.contains(".")) { // Files have a "."
                        result &= copyAssetFile(assetManager, sourcePath + "/" + assetPath, destinationPath + "/" + assetPath);
                    } else { // Directories do not contain extensions
                        result &= copyAssetDirectory(assetManager, sourcePath + "/" + assetPath, destinationPath + "/" + assetPath);
                    }
                }
            }

            return result;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * path is relative to the assets root and is copied into the app's files directory built from
     * its package name. Files already present are not overwritten, and the copy result is not
     * reported.
     */
    public static void copyAssetsToFiles(String path) {
        final AssetManager assetManager = AppController.getInstance().getApplicationContext().getAssets();
        final String destPath = "/data/data/" + AppController.getInstance().getApplicationContext().getPackageName() + "/files";

        copyAssetDirectory(assetManager, path, destPath);
    }

    /**
     * Streams in 1 KB chunks until read returns -1. It does not close either stream; the caller
     * owns them.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        final byte[] buffer = new byte[1024];
        int len;

        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    public static String toTitleCase(String input) {
        if(input != null){
            input = input.trim();
            // Recases only when the trimmed text's first character changes under upper-casing:
            // "hello WORLD" becomes "Hello World", while "Hello WORLD" and "3rd street" are
            // returned just trimmed.
            if (!input.isEmpty() && input.charAt(0) != (input.toUpperCase().charAt(0))) {
                input = WordUtils.capitalize(input.toLowerCase());
            }
        }
        return input;
    }

    public static List<FireBaseInfoObject> getTransitFacilities() {
        if (AirportDataRepository.getInstance().getPrimaryInfo() != null && AirportDataRepository.getInstance().getPrimaryInfo().getAirportFacilities() != null) {
            return AirportDataRepository.getInstance().getPrimaryInfo().getAirportFacilities();
        }
        return new ArrayList<>();

    }

    /**
     * Builds the airport point from the airport_lat and airport_long string resources;
     * Double.parseDouble throws if either is not numeric. The provider name is only a label.
     */
    private static Location getAirportLocation() {
        final Location location = new Location("MIA_AIRPORT");
        location.setLatitude(Double.parseDouble(getString(R.string.airport_lat)));
        location.setLongitude(Double.parseDouble(getString(R.string.airport_long)));
        return location;
    }

    public static int getColor(int resId) {
        return androidx.core.content.ContextCompat.getColor(AppController.getInstance().getApplicationContext(), resId);
    }

    /**
     * When the capitalised word appears, only that form is replaced, so "Concourse D and concourse
     * E" keeps its lowercase occurrence; the lowercase form is replaced only when no capitalised
     * one exists. replaceGate and replaceLevel follow the same rule.
     */
    public static String replaceConcourse(String sData) {
        if (sData.contains("Concourse")) {
            sData = sData.replace("Concourse", AppUtils.getString(R.string.concourse));
        } else {
            sData = sData.replace("concourse", AppUtils.getString(R.string.concourse));
        }
        return sData;
    }

    public static float distanceToAirport(Location location) {
        Location airportLocation = getAirportLocation();
        return distanceKm(location, airportLocation);
    }

    public static String getRequestErrorMessage(final Exception ex) {
        String message = null;

        if (ex != null && !ex.toString().isEmpty() && ex.toString().contains(":")) {
            // Exception.toString is "class: message", so the text between the first and second
            // colons is appended. "java.io.IOException: timeout" gives RequestError plus "
            // timeout". Text after a second colon is dropped, and an exception with no colon
            // yields null.
            message = AppUtils.getString(R.string.RequestError) + ex.toString().split(":")[1];
        }
        return message;
    }

    /**
     * Stored JSON is used only for its airline code. Each favourite is returned as the matching
     * instance from the repository's directory list, in stored order, after setIsFavorite(true)
     * marks that shared instance.
     */
    public static List<Airline> getFavouriteAirlines() {
        final List<Airline> airlineList = new ArrayList<>();
        final int size = PrefsHelper.getFavoriteListSize();
        final List<Airline> directoryAirlines = AirportDataRepository.getInstance().getDirectoryAirlines();

        if (size > 0) {
            final Gson gson = new Gson();
            for (int s = 0; s < size; s++) {
                final Airline airline = gson.fromJson(PrefsHelper.getFavoriteFlight(s), Airline.class);

                for (Airline dAir : directoryAirlines) {
                    if (dAir.getAirlineCode().equalsIgnoreCase(airline.getAirlineCode())) {
                        dAir.setIsFavorite(true);
                        airlineList.add(dAir);
                        break;
                    }
                }
            }
        }
        return airlineList;
    }


    /**
     * Unlike airlines, cities are returned as their stored JSON objects, each flagged as
     * favourite.
     */
    public static List<City> getFavouriteCities() {
        final List<City> cityList = new ArrayList<>();
        final int size = PrefsHelper.getFavoriteCityListSize();

        if (size > 0) {
            final Gson gson = new Gson();
            for (int s = 0; s < size; s++) {
                final City city = gson.fromJson(PrefsHelper.getFavoriteCity(s), City.class);
                city.setIsFavorite(true);
                cityList.add(city);
            }
        }
        return cityList;
    }

    public static String replaceGate(String sData) {
        if (sData.contains("Gate")) {
            sData = sData.replace("Gate", AppUtils.getString(R.string.Gate));
        } else {
            sData = sData.replace("gate", AppUtils.getString(R.string.Gate));
        }
        return sData;
    }

    /**
     * Takes the upper-cased first letter of each token split on single whitespace, stopping after
     * maxLength tokens. Empty tokens from repeated spaces count toward that limit without adding a
     * letter, so "new  york" with maxLength 2 gives "N". maxLength 0 never triggers the break and
     * keeps every initial, while a negative value makes the StringBuilder constructor throw.
     */
    public static String getInitials(final String str, final int maxLength) {
        final StringBuilder initials = new StringBuilder(maxLength);

        if (str != null && !str.isEmpty()) {
            final String[] strx = str.split("\\s");
            for (int ctr = 0; ctr < strx.length; ctr++) {
                if (!strx[ctr].isEmpty()) {
                    initials.append((strx[ctr].substring(0, 1)).toUpperCase());
                }
                if (ctr == maxLength - 1) {
                    break;
                }
            }
        }
        return initials.toString();
    }

    public static String replaceLevel(String sData) {
        if (sData.contains("Level")) {
            sData = sData.replace("Level", AppUtils.getString(R.string.level));
        } else {
            sData = sData.replace("level", AppUtils.getString(R.string.level));
        }
        return sData;
    }

    public static List<FireBaseInfoObject> getGateFacilities() {
        if (AirportDataRepository.getInstance().getSelectedInfo() != null && AirportDataRepository.getInstance().getSelectedInfo().getAirportFacilities() != null) {
            return AirportDataRepository.getInstance().getSelectedInfo().getAirportFacilities();
        }
        return new ArrayList<>();
    }


    /**
     * Reads the reverse-flight JSON from preferences; returns null when nothing is stored.
     */
    public static SaveFlightRecord getSavedFlightRecord() {
        final String saveFlightJson = PrefsHelper.getReverseFlight();

        if (saveFlightJson != null) {
            return new Gson().fromJson(saveFlightJson, SaveFlightRecord.class);
        }

        return null;
    }

    /**
     * Height in pixels as reported by Display.getSize; 0 when the activity or its display is
     * unavailable.
     */
    public static int getDisplayHeight(Activity activity) {
        int trueHeight = 0;

        if (activity != null) {
            Display display = AppUtils.getDefaultDisplay(activity);
            if (display != null) {
                Point size = new Point();
                display.getSize(size);
                trueHeight = size.y;
            }
        }

        return trueHeight;
    }


    /**
     * Uses the repository's last info and its inline list rather than its facility list.
     */
    public static List<FireBaseInfoObject> getInlineFacilities() {
        if (AirportDataRepository.getInstance().getLastInfo() != null && AirportDataRepository.getInstance().getLastInfo().getInlineList() != null) {
            return AirportDataRepository.getInstance().getLastInfo().getInlineList();
        }
        return new ArrayList<>();
    }


    /**
     * Pads the activity's content by the system bars, so that drawing behind them leaves its views
     * uncovered.
     */
    public static void setupWindowInsets(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (view, insets) -> {
            view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            // The insets are returned unconsumed, so child views still receive them after the
            // padding is applied.
            return insets;
        });
    }
}
