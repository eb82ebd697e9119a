/*
 * Registration outcome: the registered User, or a failure text on error.
 */
package aero.developer.aca.foo.listeners;

import aero.developer.aca.foo.objects.User;

public interface UserCallback {
	void onRegistered(User user);
	
	void onRegisterFailed(String text);
}
