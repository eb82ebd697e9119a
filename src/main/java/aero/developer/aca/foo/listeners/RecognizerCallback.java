/*
 * Receives recognized text with a confidence string, or an error message.
 */
package aero.developer.aca.foo.listeners;

public interface RecognizerCallback {
	void onResult(String resultText, String confidence);
	void onError(String message);
}
