/*
 * Turns the app's root Firebase snapshot into model objects and stores them in the
 * AirportDataRepository singleton. load picks the language, fetches the snapshot from
 * AppController, runs one parser per top-level child and calls notifyDataChanged at the end. Every
 * parser reads fields through getString and getChildren, which treat a null snapshot or absent key
 * as null or as an empty iterable, so missing nodes usually become null fields or empty lists
 * rather than exceptions. Localised text is chosen by putting the language code in front of the
 * key, such as "en_title" or "es_description". parseAction is shared by the airline, info and
 * inline parsers for both "actions" and "visuals" entries.
 */
package aero.developer.aca.foo.airlines;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.objects.ActionInfo;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.Credit;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.GettingLeaving;
import aero.developer.aca.foo.objects.LL_Category;
import aero.developer.aca.foo.objects.Option;
import aero.developer.aca.foo.objects.POI_Category;
import aero.developer.aca.foo.objects.SecurityCheckpoint;
import aero.developer.aca.foo.objects.Tenant;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.PrefsHelper;

import com.google.firebase.database.DataSnapshot;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDataParser {


    /**
     * Builds one ActionInfo from an action node and returns null only when the snapshot itself is
     * null. Absent keys leave the matching field null. Most text fields are read only in the
     * requested language, but focus, value and the type title fall back to other keys as shown
     * below.
     */
    private static ActionInfo parseAction(String lang, DataSnapshot dataSnapshot) {
        ActionInfo actionInfo = null;

        if (dataSnapshot != null) {
            actionInfo = new ActionInfo();

            actionInfo.setImage(getString(dataSnapshot, "image"));

            actionInfo.setTitle(getString(dataSnapshot, lang + "_title"));

            actionInfo.setType(getString(dataSnapshot, "type"));

            // Either capitalisation of the focus key is accepted, and "Focus" wins when both are
            // present.
            if (dataSnapshot.hasChild("Focus")) {
                actionInfo.setFocus(getString(dataSnapshot, "Focus"));
            } else {
                actionInfo.setFocus(getString(dataSnapshot, "focus"));
            }

            actionInfo.setPoints(getString(dataSnapshot, "Points"));

            actionInfo.setParentScreen(getString(dataSnapshot, "parentScreen"));

            actionInfo.setContent(getString(dataSnapshot, "content"));

            // Prefers the localised value and otherwise uses the shared one; with lang "es" and
            // only "value" present, the shared "value" is stored.
            if (dataSnapshot.hasChild(lang + "_value")) {
                actionInfo.setValue(getString(dataSnapshot, lang + "_value"));
            } else {
                actionInfo.setValue(getString(dataSnapshot, "value"));
            }

            actionInfo.setHeader(getString(dataSnapshot, lang + "_header"));

            // The type title prefers "type_<lang>_title" and otherwise reuses the localised
            // header; when neither key exists, the setter is not called at all.
            if (dataSnapshot.hasChild("type_" + lang + "_title")) {
                actionInfo.setType_title(getString(dataSnapshot, "type_" + lang + "_title"));
            } else if (dataSnapshot.hasChild(lang + "_header")) {
                actionInfo.setType_title(getString(dataSnapshot, lang + "_header"));
            }

            actionInfo.setDeepLinkTitle(getString(dataSnapshot, lang + "_deeplink_title"));

        }

        return actionInfo;
    }

    /**
     * Never returns null: a null snapshot or one without an "actions" child gives an empty list.
     * Entries keep the snapshot's child order, and each is built by parseAction.
     */
    private static ArrayList<ActionInfo> parseActions(String lang, DataSnapshot dataSnapshot) {
        ArrayList<ActionInfo> actionInfos = new ArrayList();

        if (dataSnapshot != null && dataSnapshot.hasChild("actions")) {
            Iterable<DataSnapshot> actionsIterator = getChildren(dataSnapshot, "actions");

            ActionInfo actionInfo;
            for (DataSnapshot actionSnapshot : actionsIterator) {
                actionInfo = parseAction(lang, actionSnapshot);
                actionInfos.add(actionInfo);
            }
        }

        return actionInfos;
    }

    /**
     * Looks up the tenant by its LL POI id in the repository, so it only finds tenants after load
     * has stored them. An unknown id, a null image or an empty image string all return null, so
     * callers need only one null check.
     */
    public static String getTenantImage(String LLPoiId) {
        Tenant tenant = AirportDataRepository.getInstance().getTenant(LLPoiId);
        if (tenant != null && tenant.getImage() != null && !tenant.getImage().isEmpty()) {
            return tenant.getImage();
        } else return null;
    }

    /**
     * A null snapshot yields an empty list, so the for-each loops in this class can run without
     * their own null checks. For a real snapshot with a missing key, Firebase returns an empty
     * child whose children are empty.
     */
    public static Iterable<DataSnapshot> getChildren(DataSnapshot snapshot, String key) {
        if(snapshot != null)
        return snapshot.child(key).getChildren();
        else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns null when the snapshot is null, the key is absent or the value cannot be read as a
     * String. A conversion exception is logged and swallowed, so one malformed field does not stop
     * the rest of the parse.
     */
    public static String getString(DataSnapshot snapshot, String key) {
        String value = null;
        if (snapshot != null && snapshot.hasChild(key)) {
            try {
                value = snapshot.child(key).getValue(String.class);
            } catch (Exception ex) {
                Timber.tag("MIA_EXCEPTION").e(ex);
            }
        }
        return value;
    }

    /**
     * Builds a map from each tenant's "LLpoiID" to its Tenant, holding images, English and Spanish
     * descriptions and menu images. Because HashMap.put replaces entries, a repeated id keeps the
     * tenant parsed last.
     */
    private static Map<String, Tenant> parseTenants(DataSnapshot dataSnapshot) {
        Map<String, Tenant> tenantListItems = new HashMap();

        for (DataSnapshot tenantItemSnapshot : dataSnapshot.getChildren()) {

            // Children without an id are skipped, because the id is the map key.
            if (!tenantItemSnapshot.hasChild("LLpoiID"))
                continue;

            Tenant item = new Tenant();

            item.setImage(getString(tenantItemSnapshot, "image"));

            item.setImage0(getString(tenantItemSnapshot, "image_0"));

            // When "description" is absent this child is an empty snapshot, and both description
            // fields become null.
            DataSnapshot descriptionSnapshot = tenantItemSnapshot.child("description");

            item.setDescriptionEn(getString(descriptionSnapshot, "en"));

            item.setDescriptionEs(getString(descriptionSnapshot, "es"));

            ArrayList<String> menuImages = new ArrayList<>();
            for (DataSnapshot imageSnapshot : getChildren(tenantItemSnapshot, "menuImages")) {
                menuImages.add(imageSnapshot.getValue(String.class));
            }
            item.setMenuImages(menuImages);
            tenantListItems.put(getString(tenantItemSnapshot, "LLpoiID"), item);
        }

        return tenantListItems;
    }

    /**
     * Expects the root snapshot and finds "Cities" itself, and load passes the root for that
     * reason. Each city carries only a code and a name.
     */
    private static ArrayList<City> parseCities(DataSnapshot dataSnapshot) {
        ArrayList<City> cities = new ArrayList();
        for (DataSnapshot citySnapshot : getChildren(dataSnapshot, "Cities")) {
            City city = new City();

            city.setCityCode(getString(citySnapshot, "cityCode"));

            city.setCityName(getString(citySnapshot, "cityName"));

            cities.add(city);
        }
        return cities;
    }

    /**
     * Reads the airlines under "list", filling code, logo, name, the directory flag and the
     * optional actions. The full list is returned, and the airlines flagged for the directory are
     * also handed to the repository.
     */
    public static ArrayList<Airline> parseAirlines(DataSnapshot dataSnapshot, String lang) {
        ArrayList<ActionInfo> actionInfoList;
        ArrayList<Airline> airlines = new ArrayList();
        ArrayList<Airline> directoryAirlines = new ArrayList<>();
        for (DataSnapshot child : getChildren(dataSnapshot, "list")) {
            Airline airline = new Airline();

            airline.setAirlineCode(getString(child, "code"));

            airline.setLogo(getString(child, "logo"));

            airline.setAirlineName(getString(child, "name"));

            String isDirectory = getString(child, "showInDirectory");
            // Only the string "1", in any case, marks a directory airline; a missing flag gives
            // null, which equalsIgnoreCase treats as no match.
            airline.setIsDirectory("1".equalsIgnoreCase(isDirectory));

            // Airlines without an "actions" child never call setActionInfoList, so their list
            // keeps whatever default Airline holds.
            if (child.hasChild("actions")) {
                actionInfoList = new ArrayList<>();
                for (DataSnapshot action : getChildren(child, "actions")) {
                    ActionInfo actionInfo = parseAction(lang, action);
                    actionInfoList.add(actionInfo);
                }
                airline.setActionInfoList(actionInfoList);
            }
            if (airline.isDirectory()) {
                directoryAirlines.add(airline);
            }
            AirportDataRepository.getInstance().setDirectoryAirlines(directoryAirlines);
            airlines.add(airline);
        }
        return airlines;
    }

    /**
     * Expects the root snapshot and reads "Credits" from it. Each credit gets a logo, a team name
     * and the member names in order; a member without "name" adds a null entry.
     */
    private static ArrayList<Credit> parseCredits(DataSnapshot dataSnapshot) {
        ArrayList<Credit> credits = new ArrayList<>();

        for (DataSnapshot creditSnapshot : getChildren(dataSnapshot, "Credits")) {
            Credit credit = new Credit();
            ArrayList<String> members = new ArrayList<>();
            members.clear();

            for (DataSnapshot member : getChildren(creditSnapshot, "members")) {
                members.add(getString(member, "name"));
            }

            credit.setLogo(getString(creditSnapshot, "logo"));
            credit.setTeamName(getString(creditSnapshot, "teamName"));
            credit.setMembers(members);
            credits.add(credit);
        }
        return credits;
    }

    /**
     * Returns a root object carrying the section title, icon and infoCode, whose
     * airport-facilities list holds one object per child of "list". Each of those items may in
     * turn hold nested facilities from its own "list", plus actions, visuals, an options list and
     * an inline list. Titles are set only when present and pass through AppUtils.toTitleCase.
     */
    public static FireBaseInfoObject parseInfo(DataSnapshot dataSnapshot, String lang) {
        FireBaseInfoObject appInfoObject;
        FireBaseInfoObject facility;
        FireBaseInfoObject parent;
        FireBaseInfoObject fireBaseInfoObject = new FireBaseInfoObject();

        ArrayList<FireBaseInfoObject> fireBaseInfoObjects = new ArrayList<>();

        String title = getString(dataSnapshot, lang + "_title");
        if (title != null) {
            fireBaseInfoObject.setTitle(AppUtils.toTitleCase(title));
        }

        fireBaseInfoObject.setIcon(getString(dataSnapshot, "icon"));

        fireBaseInfoObject.setInfoCode(getString(dataSnapshot, "infoCode"));

        fireBaseInfoObject.setAirportFacilities(fireBaseInfoObjects);

        for (DataSnapshot firebaseinfoobjectSnapshot : getChildren(dataSnapshot, "list")) {

            appInfoObject = new FireBaseInfoObject();

            parent = new FireBaseInfoObject();
            fireBaseInfoObjects.add(appInfoObject);

            String itemTitle = getString(firebaseinfoobjectSnapshot, lang + "_title");
            if (itemTitle != null)
                appInfoObject.setTitle(AppUtils.toTitleCase(itemTitle));

            appInfoObject.setIcon(getString(firebaseinfoobjectSnapshot, "icon"));

            appInfoObject.setInfoCode(getString(firebaseinfoobjectSnapshot, "infoCode"));

            appInfoObject.setDescription(getString(firebaseinfoobjectSnapshot, lang + "_description"));

            appInfoObject.setBanner(getString(firebaseinfoobjectSnapshot, "banner"));

            appInfoObject.setFooterBanner(getString(firebaseinfoobjectSnapshot, "banner"));

            // Nested facilities are read only one level deep: each nested child gets banner,
            // title, icon, name, phone, infoCode, description, visuals, actions and options, but
            // its own "list" is not read.
            if (firebaseinfoobjectSnapshot.hasChild("list")) {
                ArrayList<FireBaseInfoObject> firebaseList = new ArrayList<>();

                if (itemTitle != null)
                    parent.setTitle(AppUtils.toTitleCase(itemTitle));
                parent.setIcon(getString(firebaseinfoobjectSnapshot, "icon"));

                parent.setDescription(getString(firebaseinfoobjectSnapshot, lang + "_description"));
                parent.setInfoCode(getString(firebaseinfoobjectSnapshot, "infoCode"));

                parent.setAirportFacilities(firebaseList);

                for (DataSnapshot firebaseinsideinfoobjectSnapshot : getChildren(firebaseinfoobjectSnapshot, "list")) {
                    facility = new FireBaseInfoObject();
                    facility.setBanner(getString(firebaseinsideinfoobjectSnapshot, "banner"));

                    String facilityTitle = getString(firebaseinsideinfoobjectSnapshot, lang + "_title");
                    if (facilityTitle != null)
                        facility.setTitle(AppUtils.toTitleCase(facilityTitle));
                    facility.setIcon(getString(firebaseinsideinfoobjectSnapshot, "icon"));
                    facility.setName(getString(firebaseinsideinfoobjectSnapshot, "name"));

                    facility.setPhone(getString(firebaseinsideinfoobjectSnapshot, "phone"));
                    facility.setInfoCode(getString(firebaseinsideinfoobjectSnapshot, "infoCode"));
                    facility.setDescription(getString(firebaseinsideinfoobjectSnapshot, lang + "_description"));

                    facility.setFooterBanner(getString(firebaseinsideinfoobjectSnapshot, "banner"));

                    firebaseList.add(facility);

                    // Visuals use the same node layout as actions, so parseAction builds them as
                    // well.
                    if (firebaseinsideinfoobjectSnapshot.hasChild("visuals")) {
                        ArrayList<ActionInfo> visualInfos = new ArrayList<>();
                        for (DataSnapshot actionSnapshot : getChildren(firebaseinsideinfoobjectSnapshot, "visuals")) {
                            visualInfos.add(parseAction(lang, actionSnapshot));
                        }
                        facility.setVisualInfo(visualInfos);
                    }

                    facility.setActionInfo(parseActions(lang, firebaseinsideinfoobjectSnapshot));

                    // The options title and each item title are read in the current language; an
                    // item without that title adds a null string to the list.
                    if (firebaseinsideinfoobjectSnapshot.hasChild("options_list")) {
                        DataSnapshot optionsList = firebaseinsideinfoobjectSnapshot.child("options_list");
                        Option option = new Option();
                        option.setTitle(getString(optionsList, lang + "_title"));
                        ArrayList<String> options = new ArrayList<>();
                        option.setItem(options);

                        for (DataSnapshot itemSnapshot : getChildren(optionsList, "items")) {
                            options.add(getString(itemSnapshot, lang + "_title"));
                        }
                        facility.setOption(option);
                    }

                    appInfoObject.setAirportFacilities(firebaseList);
                }
            }

            // setActionInfo is always called, so an item without actions gets an empty list rather
            // than null.
            appInfoObject.setActionInfo(parseActions(lang, firebaseinfoobjectSnapshot));

            if (firebaseinfoobjectSnapshot.hasChild("visuals")) {
                ArrayList<ActionInfo> visualInfos = new ArrayList<>();
                for (DataSnapshot actionSnapshot : getChildren(firebaseinfoobjectSnapshot, "visuals")) {
                    visualInfos.add(parseAction(lang, actionSnapshot));
                }
                appInfoObject.setVisualInfo(visualInfos);
            }

            if (firebaseinfoobjectSnapshot.hasChild("options_list")) {
                DataSnapshot optionsList = firebaseinfoobjectSnapshot.child("options_list");
                Option option = new Option();
                option.setTitle(getString(optionsList, lang + "_title"));
                ArrayList<String> options = new ArrayList<>();
                option.setItem(options);

                for (DataSnapshot itemSnapshot : getChildren(optionsList, "items")) {
                    options.add(getString(itemSnapshot, lang + "_title"));
                }
                appInfoObject.setOption(option);
            }

            // Inline entries carry only name, phone, icon and actions, with no title or
            // description.
            if (firebaseinfoobjectSnapshot.hasChild("inLineList")) {
                ArrayList<FireBaseInfoObject> inLineList = new ArrayList<>();

                for (DataSnapshot inLineSnapshot : getChildren(firebaseinfoobjectSnapshot, "inLineList")) {
                    FireBaseInfoObject inLineObj = new FireBaseInfoObject();
                    inLineObj.setName(getString(inLineSnapshot, "name"));
                    inLineObj.setPhone(getString(inLineSnapshot, "phone"));
                    inLineObj.setIcon(getString(inLineSnapshot, "icon"));
                    inLineObj.setActionInfo(parseActions(lang, inLineSnapshot));
                    inLineList.add(inLineObj);
                }
                appInfoObject.setInlineList(inLineList);
            }
        }

        return fireBaseInfoObject;

    }

    /**
     * Builds categories from "list" with both English and Spanish titles, whatever the current
     * language. The display, eat, relax and shop flags are each true only for the string "1" in
     * any case.
     */
    private static POI_Category parsePoiCategories(DataSnapshot dataSnapshot) {
        POI_Category categories = new POI_Category();

        ArrayList<LL_Category> eatTags = new ArrayList<>();
        ArrayList<LL_Category> relaxTags = new ArrayList<>();
        ArrayList<LL_Category> shopTags = new ArrayList<>();

        categories.setEatTags(eatTags);
        categories.setRelaxTags(relaxTags);
        categories.setShopTags(shopTags);

        for (DataSnapshot child : getChildren(dataSnapshot, "list")) {

            LL_Category category = new LL_Category();

            String enTitle = getString(child, "en_title");
            String esTitle = getString(child, "es_title");
            if (enTitle != null)
                category.setEnTitle(AppUtils.toTitleCase(enTitle));
            if (esTitle != null)
                category.setEsTitle(AppUtils.toTitleCase(esTitle));

            String isDisplayTag = getString(child, "isDisplayTag");
            category.setIsDisplayTag("1".equalsIgnoreCase(isDisplayTag));

            if ("1".equalsIgnoreCase(getString(child, "eatTag"))) {
                category.setIsEeatTag(true);
                eatTags.add(category);
            } else {
                category.setIsEeatTag(false);
                eatTags.add(category);
            }

            if ("1".equalsIgnoreCase(getString(child, "relaxTag"))) {
                category.setIsRelaxTag(true);
                relaxTags.add(category);
            } else {
                category.setIsRelaxTag(false);
                relaxTags.add(category);
            }

            if ("1".equalsIgnoreCase(getString(child, "shopTag"))) {
                category.setIsShopTag(true);
                shopTags.add(category);
            } else {
                category.setIsShopTag(false);
                shopTags.add(category);
            }
        }
        return categories;
    }

    /**
     * Reads the transit options under "list", keeping a localised title and an icon for each; an
     * absent title stays null.
     */
    private static ArrayList<GettingLeaving> parseLeaving(DataSnapshot dataSnapshot, String lang) {
        ArrayList<GettingLeaving> gettingLeavings = new ArrayList<>();

        for (DataSnapshot leavingSnapshot : getChildren(dataSnapshot, "list")) {

            GettingLeaving leaving = new GettingLeaving();

            leaving.setTitle(getString(leavingSnapshot, lang + "_title"));

            leaving.setIcon(getString(leavingSnapshot, "icon"));

            gettingLeavings.add(leaving);
        }
        return gettingLeavings;
    }

    /**
     * Does nothing when AppController has no snapshot yet, so it must run again once a snapshot
     * arrives. Otherwise it replaces every repository section from that one snapshot.
     */
    public static void load() {

        String lang = PrefsHelper.getLocale();
        // An empty stored locale falls back to "en", so keys such as "en_title" still resolve.
        if (lang.isEmpty()) {
            lang = "en";
        }

        DataSnapshot value = AppController.getInstance().getSnapshot();

        if (value != null) {
            AirportDataRepository dataRepo = AirportDataRepository.getInstance();

            // parseAirlines also stores the directory airlines in the repository as a side effect
            // of this call.
            dataRepo.setAirlines(parseAirlines(value.child("Airlines"), lang));

            dataRepo.setTransitOptions(parseLeaving(value.child("ToAndFrom"), lang));

            dataRepo.setSelectedInfo(parseInfo(value.child("Parking"), lang));

            dataRepo.setTertiaryInfo(parseInfo(value.child("Services"), lang));

            dataRepo.setSecondaryInfo(parseInfo(value.child("Transportation"), lang));

            dataRepo.setPrimaryInfo(parseInfo(value.child("AirportInfo"), lang));

            dataRepo.setPoiCategory(parsePoiCategories(value.child("POITags")));

            dataRepo.setTenants(parseTenants(value.child("POIv2")));

            dataRepo.setSecurityCheckpoints(parseSecurityCheckpoints(value.child("SecurityCheckpoints")));

            // Cities and credits are given the root snapshot because their parsers look up
            // "Cities" and "Credits" themselves.
            dataRepo.setCities(parseCities(value));

            dataRepo.setCredits(parseCredits(value));

            // Runs only after every setter above, so listeners are told once, after all sections
            // are in place.
            dataRepo.notifyDataChanged();
        }
    }

    /**
     * Every child of "SecurityCheckpoints" becomes a checkpoint with its POI id and queue name. No
     * child is skipped, so a missing key leaves the matching field null.
     */
    private static List<SecurityCheckpoint> parseSecurityCheckpoints(DataSnapshot dataSnapshot) {
        List<SecurityCheckpoint> checkpoints = new ArrayList<>();

        for (DataSnapshot checkpointSnapshot : dataSnapshot.getChildren()) {

            SecurityCheckpoint checkpoint = new SecurityCheckpoint();

            checkpoint.setPoiId(getString(checkpointSnapshot, "poiId"));

            checkpoint.setQueueName(getString(checkpointSnapshot, "queueName"));

            checkpoints.add(checkpoint);
        }

        return checkpoints;
    }
}
