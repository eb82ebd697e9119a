/*
 * A bare success or failure signal; checkFlightPending reports a still-pending flight as success.
 */
package aero.developer.aca.foo.listeners;

public interface OutcomeCallback {
    void onFail();

    void onSuccess();
}
