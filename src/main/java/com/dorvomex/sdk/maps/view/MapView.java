/*
 * A map widget with no map logic of its own: nearly every public method forwards to a
 * MapViewController, which must be supplied through setController before any other call because
 * the controller field starts out null. Center, radius and heading reach callers through three
 * private trampoline listeners, which setup() registers with the controller. Each trampoline first
 * stores the new value in a cached field, then calls an internal listener and then a user
 * listener. The getters for center, radius and heading read those cached fields instead of asking
 * the controller, so they reflect changes only after setup() has run. The nested interfaces, enum
 * and button definition classes are the callback and data types that callers hand to the
 * controller through the forwarding setters.
 */
package com.dorvomex.sdk.maps.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvomex.sdk.internal.maps.controller.MapViewController;
import com.dorvomex.sdk.maps.model.Airport;
import com.dorvomex.sdk.maps.model.Map;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SecurityCategory;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.ThemeBuilder;

import java.util.List;
import java.util.UUID;

/**
 * The three constructors only call the superclass, so inflating the view wires up no controller
 * and no listeners.
 */
public class MapView extends ConstraintLayout {
    /**
     * Set only by setController. Every forwarding method dereferences it, so any such call before
     * setController throws NullPointerException.
     */
    private MapViewController controller;

    /**
     * Created with the view and never replaced, so setup() registers the same trampoline instance
     * that both center-listener setters update.
     */
    private InternalOnCenterPositionChangedListener internalCenterPositionChangedListener = new InternalOnCenterPositionChangedListener();
    /**
     * Fans one controller callback out to two single-slot listeners. The cached center is written
     * before either listener runs, so a listener that calls getCenterPosition already sees the new
     * value. The internal slot runs before the user slot. Setting a slot replaces its previous
     * listener, and null switches that slot off.
     */
    private class InternalOnCenterPositionChangedListener implements OnCenterPositionChangedListener {
        private OnCenterPositionChangedListener internalOnCenterPositionChangedListener = null;
        private OnCenterPositionChangedListener userOnCenterPositionChangedListener = null;
        public OnCenterPositionChangedListener getInternalOnCenterPositionChangedListener() {
            return internalOnCenterPositionChangedListener;
        }
        public OnCenterPositionChangedListener getUserOnCenterPositionChangedListener() {
            return userOnCenterPositionChangedListener;
        }
        @Override
        public void onCenterPositionChanged(Position position) {
            // Writes MapView's own field through the enclosing instance.
            centerPosition = position;
            if (getInternalOnCenterPositionChangedListener()!=null)
                getInternalOnCenterPositionChangedListener().onCenterPositionChanged(position);
            if (getUserOnCenterPositionChangedListener()!=null)
                getUserOnCenterPositionChangedListener().onCenterPositionChanged(position);
        }
        public void setInternalOnCenterPositionChangedListener(OnCenterPositionChangedListener internalOnCenterPositionChangedListener) {
            this.internalOnCenterPositionChangedListener = internalOnCenterPositionChangedListener;
        }
        public void setUserOnCenterPositionChangedListener(OnCenterPositionChangedListener userOnCenterPositionChangedListener) {
            this.userOnCenterPositionChangedListener = userOnCenterPositionChangedListener;
        }
    };

    /**
     * Same pattern as the center trampoline, applied to radius values.
     */
    private InternalOnRadiusChangedListener internalOnRadiusChangedListener = new InternalOnRadiusChangedListener();
    private class InternalOnRadiusChangedListener implements OnRadiusChangedListener {
        private OnRadiusChangedListener internalOnRadiusChangedListener = null;
        private OnRadiusChangedListener userOnRadiusChangedListener = null;
        public OnRadiusChangedListener getInternalOnRadiusChangedListener() {
            return internalOnRadiusChangedListener;
        }
        public OnRadiusChangedListener getUserOnRadiusChangedListener() {
            return userOnRadiusChangedListener;
        }
        @Override
        public void onRadiusChanged(Double radius) {
            // The parameter is also named radius, so the MapView.this qualifier is required.
            // Without it the line would assign the parameter to itself and leave the cache
            // unchanged.
            MapView.this.radius = radius;
            if (getInternalOnRadiusChangedListener()!=null)
                getInternalOnRadiusChangedListener().onRadiusChanged(radius);
            if (getUserOnRadiusChangedListener()!=null)
                getUserOnRadiusChangedListener().onRadiusChanged(radius);
        }
        public void setInternalOnRadiusChangedListener(OnRadiusChangedListener internalOnRadiusChangedListener) {
            this.internalOnRadiusChangedListener = internalOnRadiusChangedListener;
        }
        public void setUserOnRadiusChangedListener(OnRadiusChangedListener userOnRadiusChangedListener) {
            this.userOnRadiusChangedListener = userOnRadiusChangedListener;
        }
    }

    /**
     * Same pattern for heading. It receives a primitive double, so once a callback has arrived the
     * cached Double is autoboxed and never null.
     */
    private InternalOnHeadingChangedListener internalOnHeadingChangedListener = new InternalOnHeadingChangedListener();
    private class InternalOnHeadingChangedListener implements OnHeadingChangedListener {
        private OnHeadingChangedListener internalOnHeadingChangedListener = null;
        private OnHeadingChangedListener userOnHeadingChangedListener = null;
        public OnHeadingChangedListener getInternalOnHeadingChangedListener() {
            return internalOnHeadingChangedListener;
        }
        public OnHeadingChangedListener getUserOnHeadingChangedListener() {
            return userOnHeadingChangedListener;
        }
        @Override
        public void onHeadingChanged(double heading) {
            // Needs the MapView.this qualifier for the same reason as the radius trampoline,
            // because the parameter shadows the field.
            MapView.this.heading = heading;
            if (getInternalOnHeadingChangedListener()!=null)
                getInternalOnHeadingChangedListener().onHeadingChanged(heading);
            if (getUserOnHeadingChangedListener()!=null)
                getUserOnHeadingChangedListener().onHeadingChanged(heading);
        }
        public void setInternalOnHeadingChangedListener(OnHeadingChangedListener internalOnHeadingChangedListener) {
            this.internalOnHeadingChangedListener = internalOnHeadingChangedListener;
        }
        public void setUserOnHeadingChangedListener(OnHeadingChangedListener userOnHeadingChangedListener) {
            this.userOnHeadingChangedListener = userOnHeadingChangedListener;
        }
    }

    // Cached vars
    private Position centerPosition;
    /**
     * Stays null until the controller first reports a radius through the trampoline, so getRadius
     * can return null.
     */
    private Double radius;

    /**
     * Starts at 0.0, which gives setHeading a base to add to before any heading callback arrives.
     */
    private Double heading = 0.0;

    /**
     * Eight display states, reported through OnModeChangedListener.
     */
    public enum Mode {
        Normal,
        POI,
        Navigation,
        FlightStatus,
        LevelSelector,
        Directions,
        NavigationSummary,
        Search
    }

    public interface OnReadyListener {
        void onReady();
    }

    public interface OnModeChangedListener {
        void onModeChanged(Mode mode);
    }

    public interface OnClickAtPositionListener {
        void onClickAtPosition(Position position);
    }

    public interface OnCenterPositionChangedListener {
        void onCenterPositionChanged(Position centerPosition);
    }

    public interface OnRadiusChangedListener {
        void onRadiusChanged(Double radius);
    }

    public interface OnHeadingChangedListener {
        void onHeadingChanged(double heading);
    }

    public interface OnClickPoiListener {
        boolean onClickPoi(Position position, String poiId);
    }

    public interface OnMenuButtonClickedListener {
        void onMenuButtonClicked(POI poi, MenuButtonHandler.MenuButtonDefinition menuButtonDefinition);
    }

    public interface OnExtraButtonForPoiPopupClickedListener {
        void onExtraButtonForPoiPopupClicked(POI poi, ExtraButtonsForPoiPopupHandler.ButtonDefinition extraButtonDefinition);
    }

    public interface OnFloorIdListener {
        void onFloorId(String floorId, String venueId);
    }

    /**
     * Called to obtain an Activity whenever one is needed. MapView itself stores no Activity.
     */
    public interface OnSupplyCurrentActivityListener {
        Activity onSupplyCurrentActivity();
    }

    public interface OnSessionIdListener {
        void onSessionId(String sessionId);
    }

    public interface OnPoiPhoneClickedListener {
        void onPoiPhoneClicked(String phoneNumber);
    }

    public interface OnPoiUrlClickedListener {
        void onPoiUrlClicked(String url);
    }

    public interface MenuButtonHandler {
        List<MenuButtonDefinition> menuButton(POI poi);

        /**
         * Each instance gets a fresh random UUID at construction. Two definitions with the same
         * text and url therefore still carry different uuid values, which lets a click listener
         * tell them apart.
         */
        class MenuButtonDefinition {
            public final String uuid;
            public final String text;
            public final String url;
            public final boolean useDefaultImage;

            /**
             * Supplying a url sets useDefaultImage to false.
             */
            public MenuButtonDefinition(String text, String url) {
                this.text = text;
                this.url = url;
                uuid = UUID.randomUUID().toString();
                useDefaultImage = false;
            }

            /**
             * In the text-only form, url is null and useDefaultImage is true.
             */
            public MenuButtonDefinition(String text) {
                this.text = text;
                this.url = null;
                uuid = UUID.randomUUID().toString();
                useDefaultImage = true;
            }
        }
    }

    public interface ExtraButtonsForPoiPopupHandler {
        List<ButtonDefinition> extraButtonsForPoiPopup(POI poi);

        /**
         * Follows the same random-uuid rule as MenuButtonDefinition, but has no default-image
         * flag.
         */
        class ButtonDefinition {
            public final String uuid;
            public final String text;
            public final String url;

            public ButtonDefinition(String text, String url) {
                this.text = text;
                this.url = url;
                uuid = UUID.randomUUID().toString();
            }
        }
    }

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards straight to the controller. These listeners are not wrapped by a trampoline, so
     * MapView caches nothing from them.
     */
    public void setOnReadyListener(OnReadyListener onReadyListener) {
        controller.setOnReadyListener(onReadyListener);
    }

    public void setOnModeChangedListener(OnModeChangedListener modeChangedListener) {
        controller.setOnModeChangedListener(modeChangedListener);
    }
    public void setOnPoiPhoneClickedListener(OnPoiPhoneClickedListener onPoiPhoneClickedListener) {
        controller.setOnPoiPhoneClickedListener(onPoiPhoneClickedListener);
    }

    public void setOnPoiUrlClickedListener(OnPoiUrlClickedListener onPoiUrlClickedListener) {
        controller.setOnPoiUrlClickedListener(onPoiUrlClickedListener);
    }

    public void setOnClickAtPositionListener(OnClickAtPositionListener onClickAtPositionListener) {
        controller.setOnClickAtPositionListener(onClickAtPositionListener);
    }

    public void setOnClickPoiListener(OnClickPoiListener onClickPoiListener) {
        controller.setOnClickPoiListener(onClickPoiListener);
    }

    /**
     * Fills the user slot of the center trampoline, so it can be called before setController. The
     * listener fires only after setup() has registered the trampoline with the controller.
     */
    public void setOnCenterPositionChangedListener(OnCenterPositionChangedListener centerPositionChangedListener) {
        this.getInternalCenterPositionChangedListener().setUserOnCenterPositionChangedListener(centerPositionChangedListener);
    }

    /**
     * Fills the user slot of the radius trampoline; the same setup() requirement applies.
     */
    public void setOnRadiusChangedListener(OnRadiusChangedListener radiusChangedListener) {
        this.getInternalOnRadiusChangedListener().setUserOnRadiusChangedListener(radiusChangedListener);
    }

    /**
     * Fills the user slot of the heading trampoline; the same setup() requirement applies.
     */
    public void setOnHeadingChangedListener(OnHeadingChangedListener headingChangedListener) {
        this.getInternalOnHeadingChangedListener().setUserOnHeadingChangedListener(headingChangedListener);
    }

    /**
     * Fills the internal slot, which runs before the user slot on every change. The two slots are
     * independent, so setting one never clears the other.
     */
    public void setInternalCenterPositionChangedListener(OnCenterPositionChangedListener centerPositionChangedListener) {
        this.getInternalCenterPositionChangedListener().setInternalOnCenterPositionChangedListener(centerPositionChangedListener);
    }

    public void setInternalOnRadiusChangedListener(OnRadiusChangedListener radiusChangedListener) {
        this.getInternalOnRadiusChangedListener().setInternalOnRadiusChangedListener(radiusChangedListener);
    }

    public void setInternalOnHeadingChangedListener(OnHeadingChangedListener headingChangedListener) {
        this.getInternalOnHeadingChangedListener().setInternalOnHeadingChangedListener(headingChangedListener);
    }

    public void setOnMenuButtonClickedListener(OnMenuButtonClickedListener onMenuButtonClickedListener) {
        controller.setOnMenuButtonClickedListener(onMenuButtonClickedListener);
    }

    public void setMenuButtonHandler(MenuButtonHandler menuButtonHandler) {
        controller.setMenuButtonHandler(menuButtonHandler);
    }

    public void setOnExtraButtonForPoiPopupClickedListener(OnExtraButtonForPoiPopupClickedListener onExtraButtonForPoiPopupClickedListener) {
        controller.setOnExtraButtonForPoiPopupClickedListener(onExtraButtonForPoiPopupClickedListener);
    }

    public void setExtraButtonsForPoiPopupHandler(ExtraButtonsForPoiPopupHandler extraButtonsForPoiPopupHandler) {
        controller.setExtraButtonsForPoiPopupHandler(extraButtonsForPoiPopupHandler);
    }

    public void setOnSupplyCurrentActivityListener(OnSupplyCurrentActivityListener onSupplyCurrentActivityListener) {
        controller.setOnSupplyCurrentActivityListener(onSupplyCurrentActivityListener);
    }

    private InternalOnCenterPositionChangedListener getInternalCenterPositionChangedListener() {
        return internalCenterPositionChangedListener;
    }

    private InternalOnRadiusChangedListener getInternalOnRadiusChangedListener() {
        return internalOnRadiusChangedListener;
    }

    private InternalOnHeadingChangedListener getInternalOnHeadingChangedListener() {
        return internalOnHeadingChangedListener;
    }

    public boolean onBackPressed() {
        return controller.onBackPressed();
    }

    /**
     * Ignores the airport argument and behaves exactly like setPositioningEnabled(enabled).
     */
    @Deprecated
    public void setPositioningEnabled(Airport airport, boolean enabled) {
        setPositioningEnabled(enabled);
    }

    public void setPositioningEnabled(boolean enabled) {
        controller.setPositioningEnabled(enabled);
    }

    public void setShouldUpdateMapViewOnUserPositionChange(boolean shouldUpdateMapViewOnUserPositionChange) {
        controller.setShouldUpdateMapViewOnUserPositionChange(shouldUpdateMapViewOnUserPositionChange);
    }

    public void showPoiPopup(String poiId) {
        controller.showPoiPopup(poiId);
    }

    public void showMissingPOIInfo() {
        controller.showMissingPOIInfo();
    }

    public void hideMissingPOIInfo() {
        controller.hideMissingPOIInfo();
    }

    /**
     * Delegates to closePoiPopupMaybe, so the controller decides whether anything actually closes.
     */
    public void closePoiPopup() {
        controller.closePoiPopupMaybe();
    }

    public void showSearchResults(String searchText) {
        controller.showSearchResults(searchText);
    }

    public void setPreferWheelchairAccessibleNavigation(boolean preferWheelchairAccessibleNavigation) {
        controller.setPreferWheelchairAccessibleNavigation(preferWheelchairAccessibleNavigation);
    }

    public void showNavigation(Position fromPlacemark, Position toPlacemark) {
        controller.showNavigation(fromPlacemark, toPlacemark);
    }

    /**
     * Reads the security categories from controller.getVenue() at call time, so they come from
     * whatever venue the controller holds when navigation is requested. It passes true as the
     * fourth argument, where the Direct overloads pass false. The fifth argument is true in all
     * four of these overloads.
     */
    public void showNavigationAccessible(Position fromPlacemark, Position toPlacemark) {
        controller.showNavigation(fromPlacemark, toPlacemark,
                controller.getVenue().getSecurityCategories(),true, true);
    }

    /**
     * Uses the caller's category list in place of the venue's list, with the same flags as the
     * two-argument accessible overload.
     */
    public void showNavigationAccessible(Position fromPlacemark, Position toPlacemark, List<SecurityCategory> securityCategories) {
        controller.showNavigation(fromPlacemark, toPlacemark, securityCategories, true, true);
    }

    /**
     * Identical to showNavigationAccessible except that the fourth argument is false.
     */
    public void showNavigationDirect(Position fromPlacemark, Position toPlacemark) {
        controller.showNavigation(fromPlacemark, toPlacemark,
                controller.getVenue().getSecurityCategories(),false, true);
    }

    public void showNavigationDirect(Position fromPlacemark, Position toPlacemark, List<SecurityCategory> securityCategories) {
        controller.showNavigation(fromPlacemark, toPlacemark, securityCategories, false, true);
    }

    public void cancelUserNavigation() {
        controller.cancelNavigation();
    }

    public void showNextNavigationSegment() {
        controller.showNextNavigationStep();
    }

    public void showPreviousNavigationSegment() {
        controller.showPreviousNavigationStep();
    }

    /**
     * Must run after setController, because it dereferences controller. It must also run before
     * the center, radius or heading getters and listeners are relied on. Until it runs, the
     * controller holds no trampolines, so the cached values keep their initial state and no
     * listener fires. Calling it again re-registers the same three trampoline instances.
     */
    public void setup() {
        // trampoline connections
        controller.setOnCenterPositionChangedListener(getInternalCenterPositionChangedListener());
        controller.setOnRadiusChangedListener(getInternalOnRadiusChangedListener());
        controller.setOnHeadingChangedListener(getInternalOnHeadingChangedListener());
    }

    public void getSessionId(OnSessionIdListener onSessionIdListener) {
        controller.getSessionId(onSessionIdListener);
    }

    public void setCenterPosition(Position centerPosition) {
        controller.setCenterPosition(centerPosition);
    }

    /**
     * The argument named zoomLevel is passed unchanged to the controller as the radius.
     */
    public void setRadius(double zoomLevel) {
        controller.setRadius(zoomLevel);
    }

    /**
     * Relative, not absolute: the request is the cached heading plus rotation. With a cached
     * heading of 90.0, setHeading(45) asks the controller for 135.0. The cache changes only when
     * the controller calls back. So two calls of setHeading(10) before any callback both request
     * the cached heading plus 10, not plus 20.
     */
    public void setHeading(final double rotation) {
        controller.setHeading(heading + rotation);
    }

    public void showAllWidgets() {
        controller.showAllWidgets();
    }

    /**
     * Hides the search field and the bottom bar through two separate controller calls, whereas
     * showAllWidgets uses a single call.
     */
    public void hideAllWidgets() {
        controller.hideSearchFieldOnMapScreen();
        controller.hideBottomBar();
    }

    public void close() {
        controller.close();
    }

    public String getUuid() {
        return controller.getUuid();
    }

    /**
     * Returns the value from the last center callback, or null before the first one, without
     * querying the controller.
     */
    public Position getCenterPosition() {
        return centerPosition;
    }

    public Double getRadius() {
        return radius;
    }

    /**
     * Returns 0.0 until the first heading callback, then the last reported heading.
     */
    public Double getHeading() {
        return heading;
    }

    /**
     * Calls controller.map() on every call; unlike center, radius and heading, nothing is cached.
     */
    public Map getMap() {
        return controller.map();
    }

    /**
     * Exposes the controller itself, so callers can reach behaviour that MapView does not forward.
     */
    public MapViewController getController() {
        return controller;
    }

    /**
     * Swaps the controller without moving the trampoline registrations. Call setup() afterwards so
     * the new controller reports center, radius and heading into the cache and listeners.
     */
    public void setController(MapViewController controller) {
        this.controller = controller;
    }

    public ThemeBuilder themeBuilder() {
        return controller.themeBuilder();
    }

    public void setTheme(Theme theme) {
        controller.setTheme(theme);
    }

}
