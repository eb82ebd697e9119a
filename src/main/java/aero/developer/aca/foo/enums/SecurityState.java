/*
 * Declares six constants: ALL, before or after security, counter, curbside and self-service.
 */
package aero.developer.aca.foo.enums;

public enum SecurityState {
    ALL,
    BEFORE_SECURITY,
    AFTER_SECURITY,
    COUNTER,
    CURBSIDE,
    SELF_SERVICE,
}
