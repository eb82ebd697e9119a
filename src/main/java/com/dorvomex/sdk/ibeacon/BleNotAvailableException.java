package com.dorvomex.sdk.ibeacon;

/**
 * The device has no Bluetooth LE.
 */
public class BleNotAvailableException extends RuntimeException {
    public BleNotAvailableException(String message) {
        super(message);
    }
}
