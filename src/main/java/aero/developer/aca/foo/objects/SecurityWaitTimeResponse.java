/*
 * Wraps the list of current wait-time readings and compares and hashes by that list alone.
 */
package aero.developer.aca.foo.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SecurityWaitTimeResponse {
	
	/**
	 * Starts as an empty list, so getCurrent returns non-null until setCurrent is given null.
	 */
	private List<SecurityWaitTimeObject> current = new ArrayList<>();
	
	public List<SecurityWaitTimeObject> getCurrent() {
		return current;
	}
	
	public void setCurrent(List<SecurityWaitTimeObject> current) {
		this.current = current;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SecurityWaitTimeResponse)) return false;
		SecurityWaitTimeResponse that = (SecurityWaitTimeResponse) o;
		// List equality checks each SecurityWaitTimeObject with its own equals, in order, so the
		// same readings in a different order are not equal.
		return Objects.equals(getCurrent(), that.getCurrent());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getCurrent());
	}

	@Override
	public String toString() {
		return "SecurityWaitTimeResponse{" +
				", current=" + current +
				'}';
	}
}
