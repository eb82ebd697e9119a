/*
 * Callback receiving a loaded ForecastWeather object through its single method.
 */
package aero.developer.aca.foo.listeners;

import aero.developer.aca.foo.objects.ForecastWeather;

public interface ForecastListener {
	void onForecastLoaded(ForecastWeather forecast);
}
