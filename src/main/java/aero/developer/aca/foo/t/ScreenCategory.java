/*
 * Ten screen categories naming app sections, from shopping to NONE.
 */
package aero.developer.aca.foo.t;

public enum ScreenCategory {
    SHOPPING,
    DINING,
    VIP,
    FLIGHTS,
    EXPLORE,
    PARKING,
    SEARCH,
    AIRLINES,
    AIRPORT_INFO,
    NONE
}
