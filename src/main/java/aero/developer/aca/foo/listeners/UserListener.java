/*
 * Load outcome: the loaded User object, or an error message string.
 */
package aero.developer.aca.foo.listeners;

import aero.developer.aca.foo.objects.User;

public interface UserListener {
	void onUserLoaded(User user);
	
	void onUserError(String errorMessage);
}
