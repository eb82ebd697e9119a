/*
 * Declares a single accessor returning a BaseActivity from its implementer.
 */
package aero.developer.aca.foo.listeners;

import aero.developer.aca.foo.activities.BaseActivity;

public interface ActivityProvider {
	BaseActivity getHostActivity();
}
