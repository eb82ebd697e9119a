/*
 * Small view showing the current airport temperature and a forecast icon. init inflates the
 * layout, finds both child views and at once calls updateList. updateList checks the saved flight,
 * then either requests current weather for the app's airport code in the user's temperature unit
 * or hides the widget. The weather callback passes its two values to updateWeatherView, which
 * fills the text, loads the icon and shows the view, or hides it if either value is null.
 */
package aero.developer.aca.foo.widget;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.flight.WeatherApi;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.t.SizeUnit;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mia.R;
import com.squareup.picasso.Picasso;

public class SmallWeatherWidget extends LinearLayout {
	private TextView weatherTempTextView;
	
	private void updateWeatherView(String forecastIconURL, String temperatureString) {
		
		if (getContext() != null && forecastIconURL != null && temperatureString != null) {
			weatherTempTextView.setText(temperatureString);
			// The icon URL is the configured base string, then the icon name with spaces encoded
			// as %20, then ".png". For example, "partly cloudy" becomes base +
			// "partly%20cloudy.png".
			Picasso.get().load(AppController.getInstance().getString(R.string.weatherBigImageURL) + forecastIconURL.replace(" ", "%20") + ".png").into(weatherIcon);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns false when no flight is saved. A saved flight whose getAdi is null still allows the
	 * call; only a value equal to "a", ignoring case, blocks it.
	 */
	private boolean executeCurrentWeather() {
		boolean executeCall = false;
		SaveFlightRecord savedFlight = SavedFlightManager.loadSavedFlight();
		// weather is only shown while a saved flight exists that is not an arrival
		if (savedFlight != null) {
			if (savedFlight.getAdi() != null) {
				if (!savedFlight.getAdi().equalsIgnoreCase("a")) {
					executeCall = true;
				}
			} else {
				executeCall = true;
			}
		}
		return executeCall;
	}
	
	public void updateList() {
		if (getContext() != null) {
			if (executeCurrentWeather()){
				// The airport code is upper-cased before the request, and the callback's two
				// strings are the icon name and the temperature text, in that order.
				WeatherApi.fetchCurrentWeather(AppController.getInstance().getString(R.string.app_airport_code).toUpperCase(), PrefsHelper.getTemperatureUnit(), SizeUnit.K,
						(a,b) -> updateWeatherView(a,b));
			} else {
				this.setVisibility(GONE);
			}
		}
	}

	public SmallWeatherWidget(Context context) {
		super(context);
		
		init();
	}

	public SmallWeatherWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public SmallWeatherWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init();
	}
	
	@TargetApi (Build.VERSION_CODES.LOLLIPOP)
	public SmallWeatherWidget(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
		init();
	}

	/**
	 * Assigned in init before updateList runs, so the icon is in place when the weather callback
	 * loads into it.
	 */
	private AppCompatImageView weatherIcon;
	
	private void init() {
		LinearLayout.inflate(getContext(), R.layout.small_weather_widget, this);
		weatherIcon = (AppCompatImageView) findViewById(R.id.weather_widget_icon);
		weatherTempTextView = (TextView) findViewById(R.id.weather_hight_temprature_textView);
		updateList();
	}
}
