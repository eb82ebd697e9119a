/*
 * Builds the POI information section: phone, website, meeting room capacity (for "smartcampus"
 * venues only) and operating hours, with each row shown or hidden. When showMissingPOIInfo is set,
 * empty fields are shown with placeholder text and inactive styling instead of being hidden.
 * shouldShow decides whether the whole section appears. The hours row is handled by
 * POIInformationHoursViewController, which receives the theme in theme().
 * setOnWebsiteClickListener must come before an update with a non-empty URL, because update passes
 * the URL to that listener.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.utility.StringUtilities;

class POIInformationViewController extends POIContentItemViewController {

    /**
     * When true, empty fields are shown as "unknown" placeholders and shouldShow returns true
     * whatever the data.
     */
    boolean showMissingPOIInfo = false;

    private String poiUrl;
    /**
     * Kept so update can give it the current URL before any click.
     */
    private MapViewController.OnPoiWebsiteClickListener websiteClickListener;
    private TextView poiInformationSectionTitle, poiWebSite, poiPhone, poiMeetingRoomCapacity;
    private View poiWebSiteLayout, poiPhoneLayout, poiMeetingRoomCapacityLayout, poiContentHoursLayout;
    POIInformationHoursViewController poiInformationHoursViewController;

    public POIInformationViewController(ViewGroup viewGroup, POIViewController poiViewController) {
        super(viewGroup, poiViewController);
        poiInformationSectionTitle = (TextView)poiContentItemView.findViewById(R.id.poiInformationSectionTitle);
        poiWebSiteLayout = poiContentItemView.findViewById(R.id.poiWebSiteLayout);
        poiPhoneLayout = poiContentItemView.findViewById(R.id.poiPhoneLayout);
        poiMeetingRoomCapacityLayout = poiContentItemView.findViewById(R.id.poiMeetingRoomCapacityLayout);
        poiContentHoursLayout = poiContentItemView.findViewById(R.id.poiContentHoursLayout);
        poiWebSite = (TextView)poiWebSiteLayout.findViewById(R.id.poiWebSite);
        poiPhone = (TextView)poiPhoneLayout.findViewById(R.id.poiPhone);
        poiMeetingRoomCapacity = (TextView)poiMeetingRoomCapacityLayout.findViewById(R.id.poiMeetingRoomCapacity);
        // The hours controller looks up its views inside this same content view.
        poiInformationHoursViewController = new POIInformationHoursViewController(poiContentItemView);

    }

    /**
     * Any single available item is enough. Capacity counts only in a "smartcampus" venue, which
     * matches where update shows that row.
     */
    boolean shouldShow(Venue venue, POI poi) {
        String phone = getPhone(poi);
        boolean hasPhoneNumber = !(StringUtilities.nullOrEmptyString(phone));

        String url = getUrl(poi);
        boolean hasURL = !(StringUtilities.nullOrEmptyString(url));

        String meetingRoomCapacity = getMeetingRoomCapacity(poi);
        boolean hasMeetingRoomCapacity = "smartcampus".equals(venue.getCategory()) && !(StringUtilities.nullOrEmptyString(meetingRoomCapacity));

        boolean hasHours = poiInformationHoursViewController.hasHours(poi);

        return hasPhoneNumber || hasURL || hasMeetingRoomCapacity || showMissingPOIInfo || hasHours;
    }

    /**
     * Phone and website are styled during update instead, because their style depends on whether a
     * value is present.
     */
    protected void theme() {
        poiMeetingRoomCapacityTheme();
        poiInformationHoursViewController.setTheme(theme);
    }

    private void poiMeetingRoomCapacityTheme() {
        DefaultTheme.textView(poiMeetingRoomCapacity, theme, "view.poi.meeting_room_capacity", null, null, null, null, null, "view.poi.meeting_room_capacity.color.drawable-color");
    }

    /**
     * The active style is used for a real number and the default style for the placeholder; the
     * two calls differ in both the key prefix and the last key.
     */
    private void poiPhoneTheme(boolean isActive) {
        if (isActive) {
            DefaultTheme.textView(poiPhone, theme, "view.poi.contact.phone.active", null, null, null, null, null, "view.poi.contact.phone.active.color.drawable-color");
        } else {
            DefaultTheme.textView(poiPhone, theme, "view.poi.contact.phone.default", null, null, null, null, null, "view.poi.contact.phone.default.color.text");
        }
    }

    private void poiWebSiteTheme(boolean isActive) {
        if (isActive) {
            DefaultTheme.textView(poiWebSite, theme, "view.poi.contact.website.active", null, null, null, null, null, "view.poi.contact.website.active.color.drawable-color");
        } else {
            DefaultTheme.textView(poiWebSite, theme, "view.poi.contact.website.default", null, null, null, null, null, "view.poi.contact.website.default.color.text");
        }
    }

    void hideMissingPOIInfo() {
        showMissingPOIInfo = false;
    }

    /**
     * Removes every '|' character, so "10|" becomes "10". A null or empty value is returned
     * unchanged.
     */
    private String getMeetingRoomCapacity(POI poi) {
        String capacity = poi.getPOIAdditionalAttributeAsStringIfExists("capacity");
        if (!(StringUtilities.nullOrEmptyString(capacity))) {
            capacity = capacity.replaceAll("\\|","");
        }
        return capacity;
    }

    private String getPhone(POI poi) {
        return Util.trim(poi.getPhone());
    }

    private String getUrl(POI poi) {
        return Util.trim(poi.getUrl());
    }

    void setOnPhoneClickListener(View.OnClickListener onPhoneClickListener) {
        poiPhone.setOnClickListener(onPhoneClickListener);
    }

    /**
     * Stored as well as registered, so update can set the URL the listener opens.
     */
    void setOnWebsiteClickListener(MapViewController.OnPoiWebsiteClickListener onPoiWebsiteClickListener) {
        this.websiteClickListener = onPoiWebsiteClickListener;
        poiWebSite.setOnClickListener(onPoiWebsiteClickListener);
    }

    void showMissingPOIInfo() {
        showMissingPOIInfo = true;
    }

    void update(Venue venue, POI poi) {

        if ("smartcampus".equals((venue.getCategory()))) {
            poiInformationSectionTitle.setText(R.string.poi_information_section_room_info_title);
        } else {
            poiInformationSectionTitle.setText(R.string.poi_information_section_title);
        }

        String phone = getPhone(poi);
        // There are three cases: empty and not showing missing info hides the row; empty but
        // showing it gives an inactive placeholder; a real number gives active text.
        if (phone.isEmpty() && !showMissingPOIInfo) {
            poiPhoneLayout.setVisibility(View.GONE);
        } else if (phone.isEmpty()) {
            poiPhoneLayout.setVisibility(View.VISIBLE);
            poiPhone.setText(R.string.unknownPhone);
            poiPhoneTheme(false);
        } else {
            poiPhoneLayout.setVisibility(View.VISIBLE);
            poiPhone.setText(phone);
            poiPhoneTheme(true);
        }

        String url = getUrl(poi);

        if (url.isEmpty() && !showMissingPOIInfo) {
            poiWebSiteLayout.setVisibility(View.GONE);
        } else if (url.isEmpty()) {
            poiWebSiteLayout.setVisibility(View.VISIBLE);
            poiWebSite.setText(R.string.unknownWebsite);
            poiWebSiteTheme(false);
        } else {
            poiWebSiteLayout.setVisibility(View.VISIBLE);
            this.poiUrl = url;
            // The listener must hold the URL before a click, so it is set here on every update
            // that has one.
            websiteClickListener.setUrl(url);

            // A display text is shown when present; otherwise a generic website label is used.
            if (poi.getUrlDisplay().length() > 0) {
                poiWebSite.setText(poi.getUrlDisplay());
            } else {
                poiWebSite.setText(R.string.ll_poi_website_name_default);
            }
            poiWebSiteTheme(true);
        }

        // For other venue categories the capacity row is not touched here.
        if ("smartcampus".equals((venue.getCategory()))) {
            String capacity = getMeetingRoomCapacity(poi);
            if (capacity.isEmpty() && !showMissingPOIInfo) {
                poiMeetingRoomCapacityLayout.setVisibility(View.GONE);
            } else if (capacity.isEmpty()) {
                poiMeetingRoomCapacityLayout.setVisibility(View.VISIBLE);
                poiMeetingRoomCapacity.setText(R.string.unknownCapacity);
            } else {
                poiMeetingRoomCapacityLayout.setVisibility(View.VISIBLE);
                poiMeetingRoomCapacity.setText(capacity);
            }
        }

        // The hours controller is updated only when a clause exists, because its update reads the
        // weekly hours directly.
        if (poiInformationHoursViewController.hasHours(poi)) {
            poiContentHoursLayout.setVisibility(View.VISIBLE);
            poiInformationHoursViewController.update(venue, poi);
        }
        else
            poiContentHoursLayout.setVisibility(View.GONE);

    }



}
