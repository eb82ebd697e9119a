/*
 * A single no-argument callback signalling that something has become ready.
 */
package aero.developer.aca.foo.listeners;

public interface ReadyListener {
	void onReady();
}
