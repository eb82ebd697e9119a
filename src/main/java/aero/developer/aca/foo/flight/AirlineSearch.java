/*
 * Filters a mixed object list down to the airlines whose lowercased name or code contains the
 * lowercased query, keeping source order and dropping repeats.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.objects.Airline;

import java.util.ArrayList;
import java.util.List;

/** Search/filter helpers for airline listings. */
public class AirlineSearch {

	public static List<Object> filterAirlines(String query, List<Object> sourceList) {
		String search = query != null ? query.toLowerCase() : null;
		List<Object> results = new ArrayList();
		// A null query, a null list or an empty list gives an empty list, never null; entries that
		// are not Airline objects are skipped.
		if (search != null && sourceList != null && !sourceList.isEmpty()) {
			for (final Object obj : sourceList) {
				if (obj instanceof Airline) {
					final Airline airline = (Airline) obj;
					final String name = _airlineNameLower(airline);
					final String code = _airlineCodeLower(airline);
					if ((name != null && name.contains(search)) || (code != null && code.contains(search))) {
						// The repeat check uses Airline's equals, so an airline listed twice is
						// returned once.
						if (!results.contains(airline)) {
							results.add(airline);
						}
					}
				}
			}
		}
		return results;
	}

	private static String _airlineCodeLower(Airline airline) {
		if (airline.getAirlineCode() != null) {
			return airline.getAirlineCode().toLowerCase();
		}
		return null;
	}

	private static String _airlineNameLower(Airline airline) {
		if (airline.getAirlineName() != null) {
			return airline.getAirlineName().toLowerCase();
		}
		return null;
	}
}
