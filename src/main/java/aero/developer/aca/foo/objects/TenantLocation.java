/*
 * Location details for a tenant, mapped from JSON by Gson: concourse, phone, preSecurity, level
 * and gate, plus the x, y and within5 values. All are kept as strings, with no parsing or
 * validation. toString prints every field on one line for logging.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TenantLocation implements Serializable {
				
	@SerializedName("concourse")
	private String concourse;
	
	@SerializedName("phone")
	private String phone;
	
	/**
	 * Kept as text rather than a boolean, so callers must interpret whatever string the JSON
	 * supplies.
	 */
	@SerializedName("preSecurity")
	private String preSecurity;
	
	@SerializedName("level")
	private String level;
	
	@SerializedName("y")
	private String y;
	
	@SerializedName("x")
	private String x;
	
	@SerializedName("within5")
	private String within5;
	
	@SerializedName("gate")
	private String gate;

	public String getConcourse() {
		return concourse;
	}

	public String getGate() {
		return gate;
	}

	public String getLevel() {
		return level;
	}

	public String getPhone() {
		return phone;
	}

	public String getPreSecurity() {
		return preSecurity;
	}

	public String getWithin5() {
		return within5;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public void setConcourse(String concourse) {
		this.concourse = concourse;
	}

	public void setGate(String gate) {
		this.gate = gate;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPreSecurity(String preSecurity) {
		this.preSecurity = preSecurity;
	}

	public void setWithin5(String within5) {
		this.within5 = within5;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}

	@Override
	public String toString() {
		// The output starts with the fixed label ClassPojo, not the class name, and lists y before
		// x, in the order the fields are declared.
		return "ClassPojo [concourse = "+concourse+", phone = "+phone+", preSecurity = "+preSecurity+", level = "+level+", y = "+y+", x = "+x+", within5 = "+within5+", gate = "+gate+"]";
	}
}
