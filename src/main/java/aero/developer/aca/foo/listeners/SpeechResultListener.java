/*
 * Listening lifecycle callbacks (start, finish and cancel), plus results with confidence, audio
 * levels and errors.
 */
package aero.developer.aca.foo.listeners;

public interface SpeechResultListener {
	void onListeningStarted();
	
	void onListeningFinished();
	
	void onListeningCanceled();
	
	void onResult(String result, String confidence);
	
	void onAudioLevel(float level);
	
	void onError(String error);
}
