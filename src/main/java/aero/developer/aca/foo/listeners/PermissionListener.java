/*
 * Two no-argument callbacks reporting whether a permission was granted or denied.
 */
package aero.developer.aca.foo.listeners;

public interface PermissionListener {
	void permissionGranted();
	
	void permissionDenied();
}
