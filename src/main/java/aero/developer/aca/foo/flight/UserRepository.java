/*
 * Reads and writes the signed-in user's profile record in the Firebase Realtime Database, at a URL
 * built from a string resource and the sanitized uid. loadUser and saveUser both key the record by
 * FirebaseAuth's current uid and do nothing when no one is signed in. On success they update
 * AuthManager's current user and push its attributes to PulsateHelper. parseUser and toMap convert
 * between snapshot fields and the written map using the same key names.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.objects.Favorites;
import aero.developer.aca.foo.objects.User;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.airlines.FirebaseDataParser;
import aero.developer.aca.foo.listeners.UserCallback;
import aero.developer.aca.foo.listeners.UserListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mia.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Firebase repository for reading/writing user objects and favorites. */
public class UserRepository {
    /**
     * Builds a User field by field from the snapshot, with one Favorites entry for each child
     * under "favorites".
     */
    private static User parseUser(DataSnapshot snapshot) {
        User u = new User();
        u.setId(FirebaseDataParser.getString(snapshot, "id"));
        u.setDisplayName(FirebaseDataParser.getString(snapshot, "displayName"));
        u.setWeatherPref(FirebaseDataParser.getString(snapshot, "weatherPref"));
        u.setNationality(FirebaseDataParser.getString(snapshot, "nationality"));
        u.setProfileImg(FirebaseDataParser.getString(snapshot, "profileImg"));
        u.setEmail(FirebaseDataParser.getString(snapshot, "email"));
        u.setFBID(FirebaseDataParser.getString(snapshot, "FBID"));
        u.setGender(FirebaseDataParser.getString(snapshot, "gender"));
        u.setAgeRange(FirebaseDataParser.getString(snapshot, "ageRange"));
        u.setProvider(FirebaseDataParser.getString(snapshot, "provider"));
        u.setLanguagePref(FirebaseDataParser.getString(snapshot, "languagePref"));
        u.setFlightNotificationsPref(FirebaseDataParser.getString(snapshot, "flightNotificationsPref"));
        // The flag is stored as a string. An absent child means enabled, and only a
        // case-insensitive "false" disables it, so "FALSE" disables while null, "0" or "no" leave
        // it enabled.
        if (snapshot.hasChild("is_pulsate_enabled")) {
            final String pulsateEnabledValue = FirebaseDataParser.getString(snapshot, "is_pulsate_enabled");
            u.setPulsateEnabled(!(pulsateEnabledValue != null && pulsateEnabledValue.equalsIgnoreCase("false")));
        } else {
            u.setPulsateEnabled(true);
        }

        List<Favorites> favoritesList = new ArrayList<>();
        for (DataSnapshot favSnapshot : FirebaseDataParser.getChildren(snapshot, "favorites")) {
            Favorites f = new Favorites();
            f.setName(FirebaseDataParser.getString(favSnapshot, "name"));
            f.setPoiId(FirebaseDataParser.getString(favSnapshot, "poiId"));
            favoritesList.add(f);
        }
        u.setFavorites(favoritesList);
        return u;
    }

    /**
     * The inverse of parseUser, using the same keys. Favorites go in as the list for the database
     * to serialize, and the pulsate flag goes in as "true" or "false" so parseUser's string check
     * reads it back.
     */
    private static HashMap<String, Object> toMap(User u) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", u.getId());
        map.put("displayName", u.getDisplayName());
        map.put("email", u.getEmail());
        map.put("flightNotificationsPref", u.getFlightNotificationsPref());
        map.put("gender", u.getGender());
        map.put("languagePref", u.getLanguagePref());
        map.put("nationality", u.getNationality());
        map.put("profileImg", u.getProfileImg());
        map.put("weatherPref", u.getWeatherPref());
        map.put("provider", u.getProvider());
        map.put("ageRange", u.getAgeRange());
        map.put("favorites", u.getFavorites());
        map.put("is_pulsate_enabled", String.valueOf(u.isPulsateEnabled()));
        map.put("FBID", u.getFBID());
        return map;
    }

    /** Removes the characters that Firebase does not allow in keys. */
    private static String sanitizeKey(String email) {
        // Strips '.', '#', '$', '[' and ']', so "a.b#c" becomes "abc". Both loadUser and saveUser
        // pass the uid here.
        return email.replaceAll("[#.$\\[\\]]", "");
    }

    /**
     * The resource is a format string that receives the sanitized id, and the result is resolved
     * as a full database URL.
     */
    private static DatabaseReference getUserRef(final String id) {
        return AppController.getDatabase()
                .getReferenceFromUrl(AppController.getInstance().getString(R.string.fb_single_user_Data, sanitizeKey(id)));
    }

    /**
     * Performs a single read with no live listener. Existing data replaces AuthManager's current
     * user before the listener sees it, while missing data gives onUserLoaded(null) and leaves the
     * current user unchanged. With a null listener the snapshot is ignored, so the current user is
     * not refreshed.
     */
    public static void loadUser(final UserListener listener) {
        String id = FirebaseAuth.getInstance().getUid();
        if (id != null) {
            getUserRef(id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (listener != null) {
                        if (dataSnapshot.exists()) {
                            AuthManager.setCurrentUser(parseUser(dataSnapshot));
                            PulsateHelper.updateUserAttributes(AuthManager.getCurrentUser());
                            listener.onUserLoaded(AuthManager.getCurrentUser());
                        } else {
                            listener.onUserLoaded(null);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (listener != null) {
                        listener.onUserError(databaseError.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Unlike loadUser and saveUser, this takes the id explicitly; AuthManager.deleteAccount passes
     * the uid it captured before deleting the account. No result listener is attached.
     */
    public static void deleteUser(String id) {
        getUserRef(id).getRef().removeValue();
    }

    /**
     * setValue overwrites the whole record with toMap, so stored fields not in the map are
     * dropped. The path uses the signed-in uid rather than user.getId(). On success the saved
     * object becomes AuthManager's current user.
     */
    public static void saveUser(User user, final UserCallback callback) {
        String id = FirebaseAuth.getInstance().getUid();
        if (id != null) {
            getUserRef(id)
                    .setValue(toMap(user))
                    .addOnFailureListener(e -> {
                        Timber.tag("MIA_EXCEPTION").e(e);
                        if (callback != null) {
                            callback.onRegisterFailed(e.getMessage());
                        }
                    })
                    .addOnSuccessListener(unused -> {
                        AuthManager.setCurrentUser(user);
                        PulsateHelper.updateUserAttributes(user);
                        if (callback != null) {
                            callback.onRegistered(user);
                        }
                    });
        }
    }
}
