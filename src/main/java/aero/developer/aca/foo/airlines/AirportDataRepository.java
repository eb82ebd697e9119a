/*
 * Holds the app's airport data in one lazily created, process-wide instance that callers fill
 * through setters and read through getters and lookups. Airline and city lists are sorted with
 * null names first as they are stored, directory airlines are filtered out of a full airline list,
 * and the eat, relax and shop tags of a POI category are merged into one category list. Facility
 * lists are not stored by a setter: they are rebuilt from AppUtils on every read. Setters never
 * notify anyone, so observers only hear of new data when a caller invokes notifyDataChanged after
 * its setters.
 */
package aero.developer.aca.foo.airlines;

import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.Credit;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.GettingLeaving;
import aero.developer.aca.foo.objects.LL_Category;
import aero.developer.aca.foo.objects.POI_Category;
import aero.developer.aca.foo.objects.SecurityCheckpoint;
import aero.developer.aca.foo.objects.Tenant;
import aero.developer.aca.foo.utils.AppUtils;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

@SuppressWarnings("ALL")
public class AirportDataRepository extends Observable {

    /**
     * Distinct titles of the leaf facilities, rebuilt together with facilities on each read.
     */
    private List<String> facilityTitles;

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AirportDataRepository instance;

    private List<Airline> directoryAirlines = new ArrayList<>();

    private List<Airline> airlines;

    private List<City> cities = new ArrayList<>();

    private List<GettingLeaving> transitOptions = new ArrayList<>();

    private FireBaseInfoObject primaryInfo;

    private List<FireBaseInfoObject> facilities;

    private FireBaseInfoObject lastInfo;

    private FireBaseInfoObject secondaryInfo;

    private List<Credit> credits = new ArrayList<>();

    private POI_Category poiCategory;

    private FireBaseInfoObject tertiaryInfo;

    private List<LL_Category> llCategories = new ArrayList<>();

    /**
     * Keyed by tenant id; getTenant returns null for unknown ids.
     */
    private Map<String, Tenant> tenants = new ArrayMap<>();

    private FireBaseInfoObject selectedInfo;

    private List<SecurityCheckpoint> securityCheckpoints = new ArrayList<>();

    private AirportDataRepository() {
        airlines = new ArrayList<>();
    }

    public static AirportDataRepository getInstance() {
        if (instance == null) {
            instance = new AirportDataRepository();
        }
        return instance;
    }

    /**
     * Builds a new list, so the caller's list is neither filtered nor reordered. Empty input gives
     * an empty list. The comparator puts null names first, then compares lower-cased names, e.g.
     * ["delta", null, "Alpha"] becomes [null, "Alpha", "delta"].
     */
    public void setDirectoryAirlines(final List<Airline> allAirlines) {
        List<Airline> directoryAirlines = new ArrayList<>();
        if (!allAirlines.isEmpty()) {
            for (Airline airline : allAirlines) {
                if (airline.isDirectory()) {
                    directoryAirlines.add(airline);
                }
            }
        }

        Collections.sort(directoryAirlines,
                (airline, t1) -> airline.getAirlineName() == null ? (t1.getAirlineName() == null ? 0 : -1)
                        : t1.getAirlineName() == null ? 1 : airline.getAirlineName().toLowerCase()
                        .compareTo(t1.getAirlineName().toLowerCase()));
        this.directoryAirlines = directoryAirlines;
    }

    /**
     * Sorts the caller's list in place with the same null-first, case-insensitive order as
     * directory airlines, then keeps that same list object.
     */
    public void setAirlines(final List<Airline> airlines) {
        Collections.sort(airlines,
                (airline, t1) -> airline.getAirlineName() == null ? (t1.getAirlineName() == null ? 0 : -1)
                        : t1.getAirlineName() == null ? 1 : airline.getAirlineName().toLowerCase()
                        .compareTo(t1.getAirlineName().toLowerCase()));
        this.airlines = airlines;
    }

    /**
     * Starts with transit facilities and appends destination, origin and gate facilities, so the
     * flattened order follows that sequence.
     */
    private void loadFacilities() {
        this.facilities = new ArrayList<>();
        this.facilityTitles = new ArrayList<>();
        List<FireBaseInfoObject> allFacilities = AppUtils.getTransitFacilities();
        allFacilities.addAll(AppUtils.getDestinationFacilities());
        allFacilities.addAll(AppUtils.getOriginFacilities());
        allFacilities.addAll(AppUtils.getGateFacilities());
        flattenFacilities(allFacilities);
    }

    /**
     * Recurses into any facility that has child facilities and records only leaves. Each leaf is
     * added to facilities, but its title is added only the first time it is seen, so two leaves
     * titled "Gate" give two facilities and one title.
     */
    private void flattenFacilities(final List<FireBaseInfoObject> allFacilities) {
        for (FireBaseInfoObject facility : allFacilities) {
            if (facility.getAirportFacilities() != null) {
                final List<FireBaseInfoObject> airportFacilities =
                        facility.getAirportFacilities();
                flattenFacilities(airportFacilities);

            } else {
                if (this.facilities != null) {
                    this.facilities.add(facility);
                }
                if (this.facilityTitles != null && this.facilityTitles.contains(facility.getTitle())) {
                    // Don't add
                } else {
                    if (this.facilityTitles != null) {
                        this.facilityTitles.add(facility.getTitle());
                    }
                }
            }
        }
    }

    public void setPrimaryInfo(final FireBaseInfoObject primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    /**
     * Sorts in place, with null names first, then a case-sensitive compare, so "Zurich" sorts
     * before "berlin".
     */
    public void setCities(List<City> cities) {
        Collections.sort(cities, (city, t1) -> {
            if (city.getCityName() != null) {
                return t1.getCityName() == null ? 1 : city.getCityName().compareTo(t1.getCityName());
            } else {
                return t1.getCityName() == null ? 0 : -1;
            }
        });
        this.cities = cities;
    }

    public void setCredits(List<Credit> credits) {
        this.credits = credits;
    }

    public void setTransitOptions(List<GettingLeaving> transitOptions) {
        this.transitOptions = transitOptions;
    }

    /**
     * setChanged must come first, because Observable skips notifyObservers unless the changed flag
     * is set.
     */
    public void notifyDataChanged() {
        setChanged();
        notifyObservers();
    }

    public void setSelectedInfo(final FireBaseInfoObject selectedInfo) {
        this.selectedInfo = selectedInfo;
    }

    /**
     * A null category is stored but leaves the previous llCategories untouched. Otherwise the tags
     * are merged in the order eat, relax, shop, and any null tag group is skipped.
     */
    public void setPoiCategory(final POI_Category poiCategory) {
        this.poiCategory = poiCategory;
        if (poiCategory != null) {
            List<LL_Category> categories = new ArrayList<>();
            final List<LL_Category> eatTags = poiCategory.getEatTags();
            if (eatTags != null) {
                categories.addAll(eatTags);
            }

            final List<LL_Category> relaxTags = poiCategory.getRelaxTags();
            if (relaxTags != null) {
                categories.addAll(relaxTags);
            }

            final List<LL_Category> shopTags = poiCategory.getShopTags();
            if (shopTags != null) {
                categories.addAll(shopTags);
            }

            this.llCategories = categories;
        }
    }

    public void setSecurityCheckpoints(final List<SecurityCheckpoint> securityCheckpoints) {
        this.securityCheckpoints = securityCheckpoints;
    }

    public void setLastInfo(final FireBaseInfoObject lastInfo) {
        this.lastInfo = lastInfo;
    }

    public void setTertiaryInfo(final FireBaseInfoObject tertiaryInfo) {
        this.tertiaryInfo = tertiaryInfo;
    }

    public void setTenants(final Map<String, Tenant> tenants) {
        this.tenants = tenants;
    }

    public void setSecondaryInfo(final FireBaseInfoObject secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }

    /**
     * Returns the first city whose code matches after trimming both sides and ignoring case, so "
     * lhr" matches "LHR". Both cityCode and every stored code must be non-null, because both are
     * trimmed.
     */
    public City findCity(String cityCode) {
        for (City city : cities) {
            if (city.getCityCode().trim().equalsIgnoreCase(cityCode.trim())) {
                return city;
            }
        }
        return null;
    }

    /**
     * A null code returns null at once; otherwise this uses the same trimmed, case-insensitive
     * first-match rule as findCity, over the sorted airline list.
     */
    public Airline findAirline(String airlineCode) {
        if (airlineCode == null) {
            return null;
        }
        for (Airline airline : airlines) {
            if (airline.getAirlineCode().trim().equalsIgnoreCase(airlineCode.trim())) {
                return airline;
            }
        }
        return null;
    }

    /**
     * Checkpoints with no queue name are skipped. Because equalsIgnoreCase(null) is false, a null
     * queueName returns null. No trimming is applied here.
     */
    public SecurityCheckpoint findSecurityCheckpoint(final String queueName) {
        for (SecurityCheckpoint securityCheckpoint : securityCheckpoints) {
            if (securityCheckpoint.getQueueName() != null &&
                    securityCheckpoint.getQueueName().equalsIgnoreCase(queueName)) {
                return securityCheckpoint;
            }
        }
        return null;
    }

    public Tenant getTenant(String tenantId) {
        if (tenants.containsKey(tenantId)) {
            return tenants.get(tenantId);
        } else {
            return null;
        }
    }

    public List<Airline> getDirectoryAirlines() {
        return directoryAirlines;
    }

    public List<Airline> getAirlines() {
        return airlines;
    }

    public FireBaseInfoObject getPrimaryInfo() {
        return primaryInfo;
    }

    /**
     * Each call rebuilds both facility lists from AppUtils, so the result reflects the current
     * AppUtils data, and earlier returned lists are not updated.
     */
    public List<FireBaseInfoObject> getFacilities() {
        loadFacilities();
        return facilities;
    }

    public List<String> getFacilityTitles() {
        loadFacilities();
        return facilityTitles;
    }

    public List<LL_Category> getLlCategories() {
        return llCategories;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<Credit> getCredits() {
        return credits;
    }

    public List<GettingLeaving> getTransitOptions() {
        return transitOptions;
    }

    public FireBaseInfoObject getSelectedInfo() {
        return selectedInfo;
    }

    public POI_Category getPoiCategory() {
        return poiCategory;
    }

    public FireBaseInfoObject getLastInfo() {
        return lastInfo;
    }

    public FireBaseInfoObject getTertiaryInfo() {
        return tertiaryInfo;
    }

    public FireBaseInfoObject getSecondaryInfo() {
        return secondaryInfo;
    }

    /**
     * Builds a fresh map on each call. When two airlines share a code, the later one in name order
     * overwrites the earlier logo.
     */
    public Map<String, String> getAirlineLogos() {
        Map<String, String> logoMap = new HashMap<>();
        for (Airline airline : airlines) {
            logoMap.put(airline.getAirlineCode(), airline.getLogo());
        }
        return logoMap;
    }

}
