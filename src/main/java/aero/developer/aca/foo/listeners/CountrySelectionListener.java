/*
 * Callback handing a chosen Country to its implementer through one method.
 */
package aero.developer.aca.foo.listeners;

import aero.developer.aca.foo.objects.Country;

public interface CountrySelectionListener {
	void setSelectedCountry(Country country);
}
