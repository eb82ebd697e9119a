package com.dorvomex.sdk.internal;

/**
 * A value is too far from every allowed value to be snapped to one, or the allowed values are not
 * strictly increasing.
 */
public class CannotSnapToValueException extends Exception {
}
