/*
 * A single no-argument callback, onCompleted, signalling that work has finished.
 */
package aero.developer.aca.foo.listeners;

public interface CompletionListener {
	void onCompleted();
}
