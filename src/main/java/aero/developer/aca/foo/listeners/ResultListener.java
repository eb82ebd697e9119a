/*
 * Callback receiving a text value together with an accompanying textId string.
 */
package aero.developer.aca.foo.listeners;

public interface ResultListener {
	void onResult(String text, String textId);
}
