package aero.developer.aca.foo.t;

/**
 * Declaration order fixes ordinal() and values(); reordering changes both.
 */
public enum ZoneType {
    ALL,
    BEFORE_SECURITY,
    AFTER_SECURITY,
    COUNTER,
    CURBSIDE,
    SELF_SERVICE,
}
