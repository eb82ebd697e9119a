/*
 * Three point-of-interest groups: eat, shop and relax, with no data.
 */
package aero.developer.aca.foo.t;

public enum PoiCategory {
    EAT,
    SHOP,
    RELAX,
}
