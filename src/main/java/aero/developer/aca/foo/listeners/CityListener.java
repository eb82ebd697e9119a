/*
 * Callback receiving a code string together with a selected City object.
 */
package aero.developer.aca.foo.listeners;

import aero.developer.aca.foo.objects.City;

public interface CityListener {
	void onCitySelected(String code, City city);
}
