/*
 * A single callback receiving a result string once it is ready.
 */
package aero.developer.aca.foo.listeners;

public interface TextListener {
	void onTextReady(String result);
}
