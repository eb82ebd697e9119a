/*
 * Stores SDK data that survives app restarts in one private SharedPreferences file. The file name
 * comes from a string resource formatted with a version number. Keys also come from string
 * resources, either formatted with a venue id or security category, or looked up directly by
 * resource id. The venue and category helpers store their string values as given. The boolean and
 * string helpers Gson-encode values into JSON text, and their loaders decode them and throw
 * IllegalArgumentException when the key is absent. Writes use apply, and purge clears the whole
 * file.
 */
package com.dorvomex.sdk.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorvomex.sdk.R;

/**
 * Class for accessing SharedPreferences that are remembered across application restarts
 */
public class DorvoMexSharedPreferences {
    /**
     * Used only as the tag of the purge warning.
     */
    private static final String TAG = "DorvoMexSharedPreferences";
    private Context context;
    /**
     * Formatted into the file name, so a different version reads and writes a separate file and
     * leaves the old one in place.
     */
    private static final String SHARED_PREFERENCES_VERSION = "1";

    public DorvoMexSharedPreferences(Context context) {
        this.context = context;
    }

    /**
     * Looks the preferences up again on every call; nothing is cached in this object.
     */
    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(context.getString(R.string.ll_shared_preferences_file_name, SHARED_PREFERENCES_VERSION), Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getSharedPreferencesEditor() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.edit();
    }

    /**
     * One key per venue: the resource template is formatted with venueId, so each venue's recent
     * results are stored separately.
     */
    private String computeSearchResults_RecentSearchResults_Data_JsonSharedPreferenceKey(String venueId) {
        return context.getString(R.string.ll_shared_preferences_key_recent_search_results_data_for_venue, venueId);
    }

    public void saveSearchResults_RecentSearchResults_Data_json(String venueId, String value) {
        String keyForSharedPreferencesString = computeSearchResults_RecentSearchResults_Data_JsonSharedPreferenceKey(venueId);
        saveSharedPreferenceKeyValuePair(keyForSharedPreferencesString, value);
    }

    /**
     * Returns null when nothing has been saved for this venue. The value is returned exactly as
     * stored, without JSON decoding.
     */
    public String loadSearchResults_RecentSearchResults_Data_json(String venueId) {
        SharedPreferences sharedPreferencesFile = getSharedPreferences();
        String keyForSharedPreferencesString = computeSearchResults_RecentSearchResults_Data_JsonSharedPreferenceKey(venueId);
        return sharedPreferencesFile.getString(keyForSharedPreferencesString, null);
    }

    /**
     * One key per security category, built the same way as the per-venue key.
     */
    private String computeSecurityTypesSelected_jsonSharedPreferenceKey(String securityCategory) {
        return context.getString(R.string.ll_shared_preferences_key_security_types_selected_data_for_securitycategory, securityCategory);
    }

    public void saveSecurityTypesSelected_json(String securityCategory, String value) {
        String keyForSharedPreferencesString = computeSecurityTypesSelected_jsonSharedPreferenceKey(securityCategory);
        saveSharedPreferenceKeyValuePair(keyForSharedPreferencesString, value);
    }

    public String loadSecurityTypesSelected_json(String securityCategory) {
        SharedPreferences sharedPreferencesFile = getSharedPreferences();
        String keyForSharedPreferencesString = computeSecurityTypesSelected_jsonSharedPreferenceKey(securityCategory);
        return sharedPreferencesFile.getString(keyForSharedPreferencesString, null);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously, without
     * reporting write failures.
     */
    private void saveSharedPreferenceKeyValuePair(String keyForSharedPreferencesString, String json) {
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferencesEditor();
        sharedPreferencesEditor.putString(keyForSharedPreferencesString, json);
        sharedPreferencesEditor.apply();
    }

    public void saveBooleanSharedPreference(int stringKeyResourceId, boolean value) {
        Gson g = new GsonBuilder().create();
        // For example, true is stored as the text true.
        String json = g.toJson(value, Boolean.TYPE);
        saveSharedPreferenceKeyValuePair(context.getString(stringKeyResourceId), json);
    }

    public void saveStringSharedPreference(int stringKeyResourceId, String value) {
        Gson g = new GsonBuilder().create();
        // A value abc is stored with its quotes as "abc". It must be read through
        // loadStringSharedPreference, because a raw getString would return the quotes too.
        String json = g.toJson(value, String.class);
        saveSharedPreferenceKeyValuePair(context.getString(stringKeyResourceId), json);
    }

    /**
     * Checks only for a stored string. A saved JSON false still counts as existing.
     */
    public boolean sharedPreferenceForKeyExists(int stringKeyResourceId) {
        SharedPreferences sharedPreferencesFile = getSharedPreferences();
        String key = context.getString(stringKeyResourceId);
        String existingValueForKey = sharedPreferencesFile.getString(key, null);
        return existingValueForKey != null;
    }

    /**
     * Throws when the key was never saved, so callers either check sharedPreferenceForKeyExists
     * first or catch the exception.
     */
    public boolean loadBooleanSharedPreference(int stringKeyResourceId) throws IllegalArgumentException {
        boolean value;

        SharedPreferences sharedPreferencesFile = getSharedPreferences();
        String key = context.getString(stringKeyResourceId);
        String existingValueForKey = sharedPreferencesFile.getString(key, null);
        if (existingValueForKey != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson g = gsonBuilder.create();
            value = g.fromJson(existingValueForKey, Boolean.TYPE);
        } else {
            throw new IllegalArgumentException("No existing shared preference for key [" + key + "]");
        }
        return value;
    }

    /**
     * Decodes the Gson-encoded text back to the original string. It throws when the key was never
     * saved.
     */
    public String loadStringSharedPreference(int stringKeyResourceId) throws IllegalArgumentException {
        String value;

        SharedPreferences sharedPreferencesFile = getSharedPreferences();
        String key = context.getString(stringKeyResourceId);
        String existingValueForKey = sharedPreferencesFile.getString(key, null);
        if (existingValueForKey != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson g = gsonBuilder.create();
            value = g.fromJson(existingValueForKey, String.class);
        } else {
            throw new IllegalArgumentException("No existing shared preference for key [" + key + "]");
        }
        return value;
    }

    /**
     * Removes every key in the file, including venue search results and security selections.
     * Exceptions are logged as warnings and not rethrown.
     */
    public void purgeDorvoMexSharedPreferences() {
        try {
            SharedPreferences settings = getSharedPreferences();
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.apply();
        } catch (Exception e) {
            Logger.warning(TAG, "Could not purge DorvoMex shared preferences because [" + e + "]");
        }
    }
}
