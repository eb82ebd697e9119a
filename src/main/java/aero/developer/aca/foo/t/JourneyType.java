/*
 * Nine journey kinds, from DEFAULT and flying out to picking up.
 */
package aero.developer.aca.foo.t;

public enum JourneyType {
    DEFAULT,
    FLYING_OUT,
    FLYINGTO,
    SAVEDFLIGHT,
    TRANSITING,
    CONNECTING,
    STAYING,
    PICKING_UP,
    FLIFO
}
