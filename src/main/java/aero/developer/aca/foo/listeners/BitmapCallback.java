/*
 * Receives a Bitmap on success or a bare failure signal; FlightImageLoader uses it.
 */
package aero.developer.aca.foo.listeners;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onSuccess(Bitmap bitmap);
	
	void onFail();
}
