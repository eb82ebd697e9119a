/*
 * Shows a horizontal strip of daily forecast buttons with a title naming the city. updateList
 * picks the location from the app's default airport, overridden by a saved flight when it
 * qualifies. It then fetches the forecast through WeatherApi after a short delay and adds one
 * WeatherButton per day. If no forecast comes back, the whole strip is hidden. Swipes of the
 * scroll view and each rendered forecast are logged to AnalyticsTracker. In edit mode no lookup,
 * attribute read or fetch happens.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.StyleableIds;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.ForecastWeather;
import aero.developer.aca.foo.objects.ForecastWeatherRecord;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.t.ClassCode;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.utils.DateTimeUtils;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.flight.WeatherApi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mia.R;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class WeatherStrip extends RelativeLayout {

    private TextView titleTextView;
    private LinearLayout listLayout;
    private ProgressBar progressBar;

    public WeatherStrip(Context context) {
        super(context);
        init(null, 0);
    }

    public WeatherStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs, 0);
    }

    public WeatherStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Defaults to 7 unless the styled attribute at index 0 overrides it, and is passed to
     * fetchForecast as the number of days.
     */
    private int forecastDays = 7;

    private void init(AttributeSet attrs, int defStyleAttr) {

        inflate(getContext(), R.layout.weather_strip, this);
        if (!isInEditMode()) {
            titleTextView = findViewById(R.id.weather_strip_title_text_view);
            listLayout = findViewById(R.id.weather_strip_list_layout);
            progressBar = findViewById(R.id.weather_strip_progress_bar);
            HorizontalScrollView listScrollView = findViewById(R.id.weather_strip_list_scroll_view);

            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, StyleableIds.attrSetSixteen, defStyleAttr, 0);


            // Index 3 is the title, 1 the title colour (black by default) and 0 the day count. The
            // title set here is overwritten in updateList whenever a city name is found.
            String title = a.getString(3);
            int color = a.getColor(1, Color.BLACK);
            forecastDays = a.getInt(0, forecastDays);

            a.recycle();

            titleTextView.setText(title);
            titleTextView.setTextColor(color);



            // handleSwipe always returns false, so the scroll view still receives the touch and
            // scrolls normally.
            listScrollView.setOnTouchListener(this::handleSwipe);

            updateList();
        }
    }

    private boolean handleSwipe(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                tapDownX = event.getRawX();

            }
            break;
            case MotionEvent.ACTION_UP: {
                // Only horizontal travel over 20 dp counts as a swipe. For example, a down at x
                // 300 and up at x 100 gives +200, which is logged as "Left" because the finger
                // moved left.
                if (Math.abs(tapDownX - event.getRawX()) > AppUtils.dpToPx(20.0F)) {
                    if (tapDownX - event.getRawX() > 0) {
                        AnalyticsTracker.getInstance().logLabeledEvent(
                                AppController.getInstance().getString(R.string.gac_mia_screen),
                                AppController.getInstance().getString(R.string.gae_weather_swiped), "Left");

                    } else {
                        AnalyticsTracker.getInstance().logLabeledEvent(
                                AppController.getInstance().getString(R.string.gac_mia_screen),
                                AppController.getInstance().getString(R.string.gae_weather_swiped), "Right");
                    }
                }
            }
            break;
        }
        return false;
    }

    /**
     * Written on ACTION_DOWN and read on the matching ACTION_UP to measure the swipe distance.
     */
    private float tapDownX;

    public void updateList() {
        // Until the forecast arrives, the strip shows only the progress bar: the title is hidden
        // and old buttons are removed.
        setVisibility(VISIBLE);
        titleTextView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        listLayout.removeAllViews();


        String airportCode = AppController.getInstance().getString(R.string.app_airport_code);
        String cityName = AppController.getInstance().getString(R.string.app_city_name);

        SaveFlightRecord flightRecord = SavedFlightManager.loadSavedFlight();
        City c = AirportDataRepository.getInstance().findCity(airportCode);
        if (c != null && c.getCityName() != null && !c.getCityName().isEmpty()) {
            // Keeps only the text before the first "-", or the whole name if there is none. For
            // example, "Miami-Dade" becomes "Miami".
            cityName = StringUtils.substringBefore(c.getCityName(), "-");
        }
        // A saved flight overrides both the airport code and the city only when its adi is "d" in
        // any case and its city is non-empty.
        if (flightRecord != null && flightRecord.getAdi().equalsIgnoreCase("d")
                && flightRecord.getFlightRecord().getCity() != null
                && !flightRecord.getFlightRecord().getCity().isEmpty()) {
            airportCode = flightRecord.getFlightRecord().getAirportCode();
            cityName = AppUtils.toTitleCase(flightRecord.getFlightRecord().getCity());

        }


        // A null city name means no title and no fetch, so the progress bar stays visible.
        if (cityName != null) {
            titleTextView.setText(AppController.getInstance().getString(R.string.forecatsTitle) + " " + cityName);

            loadWeather(airportCode, PrefsHelper.getTemperatureUnit(), cityName);
        }

    }


    private void loadWeather(String poiId, ClassCode cc, String cityName) {
        // Delays the fetch 100 ms on the main looper, so fetchWeather starts on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> fetchWeather(poiId, cc, cityName), 100);

    }

    private void fetchWeather(String poiId, ClassCode cc, String cityName) {
        if (getContext() == null) {
            return;
        }

        WeatherApi.fetchForecast(poiId, cc, forecastDays, data -> renderForecast(cityName, data));
    }

    private void renderForecast(String cityName, ForecastWeather data) {
        if (getContext() == null) {
            return;
        }
        // A null or empty forecast hides the whole strip, and that covers the still-visible
        // progress bar.
        if (data == null || data.getWeatherForecast() == null || data.getWeatherForecast().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        titleTextView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);

        AnalyticsTracker.getInstance().logLabeledEvent(
                AppController.getInstance().getString(R.string.gac_mia_screen),
                AppController.getInstance().getString(R.string.gae_weather_presented), cityName);
        // Cleared again so that only this result's buttons remain, even if another result was
        // rendered after updateList cleared the list.
        listLayout.removeAllViews();

        for (ForecastWeatherRecord day : data.getWeatherForecast()) {
            WeatherButton button = new WeatherButton(getContext());
            // The date is parsed as yyyy-MM-dd in the New York zone and labelled with the short
            // weekday name in the same zone. If parsing fails, the label stays empty.
            Date date = DateTimeUtils.parseNewYorkDate(day.getForecastDate(), "yyyy-MM-dd");
            if (date != null) {
                button.setbuttonString(DateTimeUtils.formatInNewYorkZone(date, "E"));

            }
            // The trailing space after the high value separates it from the low value, giving
            // "high° low°".
            button.setTemperatureTextString(day.getHighTemperatureValue() + "° ", day.getLowTemperatureValue() + "°");

            button.setWeatherIcon(getWeatherIcon(day.getIcon()));
            listLayout.addView(button);
        }
    }


    private String getWeatherIcon(String iconName) {
        String url = null;
        if (iconName != null) {

            // Spaces become %20 and ".png" is appended to the base URL. For example, "partly
            // cloudy" yields base + "partly%20cloudy.png". A null icon returns null, which clears
            // the button's image.
            url = AppController.getInstance().getString(R.string.weatherBigImageURL) + iconName.replace(" ", "%20") + ".png";
        }

        return url;
    }
}
