/*
 * Loads the country list from the raw XML resource countries by reading the name, abbreviation and
 * iso_3166-3 attributes of each country element into Country objects. The list is then sorted and
 * the United States is moved to the front. A read or parse failure is logged, and whatever was
 * loaded before it is still sorted and returned, so the result can be empty.
 */
package aero.developer.aca.foo.s;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.objects.Country;

import com.mia.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import timber.log.Timber;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CountryLoader {
    public static List<Country> loadCountries() {
        List<Country> localCountries = new ArrayList<>();
        try {
            InputStream is = AppController.getInstance().getApplicationContext().getResources().openRawResource(R.raw.countries);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.isValidating();
            Document doc = builder.parse(is, null);
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("country");
            int loopSize = nodeList.getLength();
            int i = 0;
            while (i < loopSize) {
                NamedNodeMap namedNodeMap = nodeList.item(i).getAttributes();
                // Locale.ENGLISH keeps the case mapping the same on every device locale, for
                // instance where "i" would otherwise upper-case to a dotted capital. A missing
                // attribute gives null from getAttributeValue, the call throws, and the catch
                // below ends the loop early.
                String countryName = getAttributeValue(namedNodeMap, "name").toUpperCase(Locale.ENGLISH);
                String countryAbbr = getAttributeValue(namedNodeMap, "abbreviation").toLowerCase(Locale.ENGLISH);
                String countryIso31663 = getAttributeValue(namedNodeMap, "iso_3166-3").toLowerCase(Locale.ENGLISH);
                localCountries.add(new Country(countryName, countryAbbr, countryIso31663));
                i += 1;
            }
        } catch (Exception ex) {
            Timber.tag("MIA_EXCEPTION").e(ex);
        }
        // Sorts by Country's own natural ordering before the United States is moved.
        Collections.sort(localCountries);
        // Move the United States to the top of the list
        int indexOfUSA = -1;
        int i = 0;
        while (true) {
            if (i < localCountries.size()) {
                // Abbreviations were lower-cased above, so equalsIgnoreCase is what lets the
                // stored "us" match "US".
                if (localCountries.get(i).getAbbreviation().equalsIgnoreCase("US")) {
                    indexOfUSA = i;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        // Only the first match is moved: with [Canada, Mexico, United States], index 2 is removed
        // and put at 0, giving [United States, Canada, Mexico] with the rest still sorted.
        if (indexOfUSA != -1) {
            Country country = localCountries.get(indexOfUSA);
            localCountries.remove(indexOfUSA);
            localCountries.add(0, country);
        }
        return localCountries;
    }

    /**
     * Returns null when the element lacks the attribute.
     */
    private static String getAttributeValue(NamedNodeMap xmlAttributes, String attribute) {
        String str = null;
        Node node = xmlAttributes.getNamedItem(attribute);
        if (node != null) {
            str = node.getNodeValue();
        }
        return str;
    }
}
