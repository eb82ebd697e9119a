package aero.developer.aca.foo.pulsate;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.imageloading.ApiType;
import aero.developer.aca.foo.imageloading.PulsateService;
import aero.developer.aca.foo.objects.User;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.auth.FirebaseUser;
import com.dorvomex.sdk.maps.model.POI;
import com.mia.R;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.manager.IPulsateManager;

import timber.log.Timber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static glue between app state and the Pulsate manager. It holds the one badge menu item
 * currently attached.
 */
public class PulsateHelper {
    private static MenuItem badgeItem;
    private static IPulsateManager manager;


    public PulsateHelper() {

    }

    /**
     * Empty or null fields are skipped, so any value sent earlier stays in place. Attributes are
     * queued with no sync, then synced once at the end. A null user still sends the version and
     * preference attributes.
     */
    public static void updateUserAttributes(User user) {
        if (user != null) {
            if (user.getDisplayName() != null && !user.getDisplayName().isEmpty()) {
                getManager().createAttribute("displayName", user.getDisplayName());
                // Splits at the first space only. "Ana Maria Lopez" gives first "Ana" and last
                // "Maria Lopez". A single word sets the first name and leaves the last name alone.
                String[] nameSplit = user.getDisplayName().split(" ", 2);
                if (nameSplit.length > 1) {
                    getManager().updateFirstName(nameSplit[0]);
                    getManager().updateLastName(nameSplit[1]);
                } else {
                    getManager().updateFirstName(user.getDisplayName());
                }
            }
            if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                getManager().createAttribute("email", user.getEmail());
            }
            if (user.getId() != null && !user.getId().isEmpty()) {
                // For a Facebook account getId() is the Facebook provider's user id; getFBID() holds
                // the access token, which is not sent.
                getManager().createAttribute("FacebookID", user.getId());
            }
            if (user.getNationality() != null && !user.getNationality().isEmpty()) {
                getManager().createAttribute("nationality", user.getNationality());
            }
            if (user.getGender() != null && !user.getGender().isEmpty()) {
                // Case-insensitive first letter: "male" gives M, "Female" gives F, anything else
                // gives I.
                if (user.getGender().toLowerCase().startsWith("m")) {
                    getManager().createAttribute("gender", "M");
                } else if (user.getGender().toLowerCase().startsWith("f")) {
                    getManager().createAttribute("gender", "F");
                } else {
                    getManager().createAttribute("gender", "I");
                }
            }
            if (user.getAgeRange() != null && !user.getAgeRange().isEmpty()) {
                getManager().createAttribute("ageRange", user.getAgeRange());
            }
        }
        getManager().createAttribute("AppVersion", "2.24 (1414)");
        updateWeatherAttribute(false);
        updateLanguageAttribute(false);
        updateNavigationAttribute(false);
        updateFlightNotificationsAttribute(false);
        getManager().forceAttributeSync();
    }


    /**
     * Joins the non-empty name, building and gate with " - ". For example, name "Cafe" and gate
     * "D12" give "Cafe - D12".
     */
    public static void createPoiEvent(POI poi) {
        if (poi == null) {
            return;
        }
        String eventName = "";
        if (poi.getName() != null && !poi.getName().isEmpty()) {
            eventName = poi.getName();
        }
        if (poi.getBuilding() != null && !poi.getBuilding().isEmpty()) {
            if (!eventName.isEmpty()) {
                eventName += " - ";
            }
            eventName += poi.getBuilding();
        }
        if (poi.getGate() != null && !poi.getGate().isEmpty()) {
            if (!eventName.isEmpty()) {
                eventName += " - ";
            }
            eventName += poi.getGate();
        }
        // eventName starts as "" and is never null, so an event is created even when all three
        // parts are empty.
        if (eventName != null) {
            getManager().createEvent(eventName);
        }
    }

    /**
     * Any HTTP response is ignored and only transport failures are logged. Nothing is sent when no
     * service is created.
     */
    public static void deleteAlias(String aliasID) {
        PulsateService service = ApiClientFactory.createService(AppController.getInstance().getString(R.string.pulsate_endpoint), PulsateService.class, ApiType.DELETE_PULSATE);
        if (service != null) {
            service.deleteUser(AppController.getInstance().getString(R.string.pulsate_app_id), aliasID).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Timber.tag("MIA_EXCEPTION").e(t);
                }
            });
        }
    }

    /**
     * Pulsate stays active only while both preferences are on. Otherwise privacy drops to 0 and
     * the alias is logged out. Badge visibility is settled last, after the session state has
     * changed.
     */
    public static void updateNotificationSettings() {
        boolean enabled = PrefsHelper.isNotificationOn() && PrefsHelper.isPulsateEnabled();
        getManager().setInAppNotificationEnabled(enabled);
        getManager().setPushNotificationEnabled(enabled);
        if (PrefsHelper.isNotificationOn() && PrefsHelper.isPulsateEnabled()) {
            getManager().setPrivacy(1);
            startSession();
        } else {
            getManager().setPrivacy(0);
            logout();
        }
        updateBadgeVisibility();
    }

    /**
     * Showing needs both preferences on and an attached menu item. Hiding needs only the item.
     */
    public static void updateBadgeVisibility() {
        if (PrefsHelper.isNotificationOn() && PrefsHelper.isPulsateEnabled()) {
            if (badgeItem != null && getManager() != null) {
                badgeItem.setVisible(true);
            }
        } else {
            if (badgeItem != null) badgeItem.setVisible(false);
        }
    }

    /**
     * Caches the factory instance on first use. All helpers go through here.
     */
    public static IPulsateManager getManager() {
        if (manager == null) {
            manager = PulsateFactory.getInstance();
        }
        return manager;
    }

    /**
     * Notification settings, and with them the session, are applied before the attributes are
     * queued. The unread listener is registered last, so badge updates start only after setup.
     */
    public static void initialize() {
        getManager().setNewThreadButtonEnabled(true);
        PulsateHelper.updateNotificationSettings();
        getManager().setLocationUpdatesEnabled(false);
        getManager().sendLocationWithBeaconEvents(true);
        PulsateHelper.updateWeatherAttribute(false);
        PulsateHelper.updateLanguageAttribute(false);
        PulsateHelper.updateNavigationAttribute(false);
        PulsateHelper.updateFlightNotificationsAttribute(false);
        getManager().forceAttributeSync();
        getManager().setUnreadCountUpdateListener(PulsateHelper::updateBadgeCount);
    }

    public static void logout() {
        getManager().logoutCurrentAlias(new IPulsateRequestListener() {
            @Override
            public void onSucess() {
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.tag("MIA_EXCEPTION").e(throwable);
            }
        });
    }

    /**
     * Drops the menu reference, so later count or visibility updates do nothing until attachBadge
     * runs again.
     */
    public static void clearBadgeItem() {
        badgeItem = null;
    }

    public static void showFeed() {
        getManager().showFeed();
    }

    public static void createEvent(String event) {
        if (event != null) {
            getManager().createEvent(event);
        }
    }

    /**
     * The item's icon must be a LayerDrawable with an ic_badge layer, or the cast fails. An
     * existing BadgeDrawable is reused. mutate keeps the change off other drawables loaded from
     * the same resource.
     */
    public static void updateBadgeCount(int count) {
        Context mActivity = AppController.getInstance().getApplicationContext();
        if (badgeItem != null && mActivity != null) {
            LayerDrawable icon = (LayerDrawable) badgeItem.getIcon();

            Drawable currentBadgeDrawable = icon.findDrawableByLayerId(R.id.ic_badge);
            BadgeDrawable badgeDrawable;

            if (currentBadgeDrawable instanceof BadgeDrawable) {
                badgeDrawable = (BadgeDrawable) currentBadgeDrawable;
            } else {
                badgeDrawable = new BadgeDrawable(mActivity);
            }

            badgeDrawable.setCount(count);
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_badge, badgeDrawable);
        }
    }


    /**
     * With forceUpdate false the attribute is only queued, so callers can batch several and sync
     * once.
     */
    public static void updateLanguageAttribute(boolean forceUpdate) {
        getManager().createAttribute("languagePref", PrefsHelper.getLocale());
        if (forceUpdate) {
            getManager().forceAttributeSync();
        }
    }

    public static void updateNavigationAttribute(boolean forceUpdate) {
        getManager().createAttribute("Navigation", PrefsHelper.isNavigationOn());
        if (forceUpdate) {
            getManager().forceAttributeSync();
        }
    }

    public static void updateFlightNotificationsAttribute(boolean forceUpdate) {
        getManager().createAttribute("flightNotificationsPref", PrefsHelper.isNotificationOn());
        if (forceUpdate) {
            getManager().forceAttributeSync();
        }
    }

    public static void updateWeatherAttribute(boolean forceUpdate) {
        getManager().createAttribute("weatherPref", PrefsHelper.getSelectedWeather());
        if (forceUpdate) {
            getManager().forceAttributeSync();
        }
    }

    /**
     * The menu must contain pulsate_item_with_badge. badgeItem is assigned before updateBadgeCount
     * reads it. Count 0 draws nothing, and updateBadgeVisibility makes the final call on whether
     * it shows.
     */
    public static void attachBadge(Menu menu) {
        badgeItem = menu.findItem(R.id.pulsate_item_with_badge);
        Drawable drawable = badgeItem.getIcon();
        drawable.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        badgeItem.setIcon(drawable);
        updateBadgeCount(0);
        badgeItem.setVisible(true);
        updateBadgeVisibility();
    }


    /**
     * Rechecks both preferences, so direct callers cannot start a session while Pulsate is off. A
     * signed-in Firebase user is tracked under their uid as the alias. Otherwise an anonymous
     * session starts.
     */
    public static void startSession() {
        if (PrefsHelper.isNotificationOn() && PrefsHelper.isPulsateEnabled()) {
            FirebaseUser firebaseUser = AuthManager.getFirebaseUser();
            if (firebaseUser != null) {
                getManager().startPulsateSessionForAlias(firebaseUser.getUid(), new IPulsateRequestListener() {
                    @Override
                    public void onSucess() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Timber.tag("MIA_EXCEPTION").e(throwable);
                    }
                });
            } else {
                getManager().startPulsateSession(new IPulsateRequestListener() {
                    @Override
                    public void onSucess() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Timber.tag("MIA_EXCEPTION").e(throwable);
                    }
                });
            }
        }
    }
}
