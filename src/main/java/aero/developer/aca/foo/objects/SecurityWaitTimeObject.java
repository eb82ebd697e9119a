/*
 * One security-queue wait-time reading for an airport, mapped from JSON by Gson. It holds
 * identifying strings for the airport and queue, time and status strings, and three integer wait
 * figures. equals and hashCode both cover all ten fields, so two readings match only when every
 * field matches, and toString lists them all for logging.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecurityWaitTimeObject implements Serializable {
	
	@SerializedName("airportCode")
	private String airportCode;
	
	@SerializedName("airportName")
	private String airportName;
	
	@SerializedName("queueId")
	private String queueId;
	
	@SerializedName("queueName")
	private String queueName;
	
	@SerializedName("localTime")
	private String localTime;
	
	@SerializedName("time")
	private String time;
	
	@SerializedName("status")
	private String status;
	
	/**
	 * The three wait figures are primitives, so a reading whose JSON lacks one of these keys holds
	 * 0 rather than null, and that 0 cannot be told apart from a reported zero.
	 */
	@SerializedName("projectedWaitTime")
	private int projectedWaitTime;
	
	@SerializedName("projectedMinWaitMinutes")
	private int projectedMinWaitMinutes;
	
	@SerializedName("projectedMaxWaitMinutes")
	private int projectedMaxWaitMinutes;

	public String getAirportCode() {
		return airportCode;
	}

	public String getAirportName() {
		return airportName;
	}

	public String getLocalTime() {
		return localTime;
	}

	public int getProjectedMaxWaitMinutes() {
		return projectedMaxWaitMinutes;
	}

	public int getProjectedMinWaitMinutes() {
		return projectedMinWaitMinutes;
	}

	public int getProjectedWaitTime() {
		return projectedWaitTime;
	}

	public String getQueueId() {
		return queueId;
	}

	public String getQueueName() {
		return queueName;
	}

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public void setAirportCode(String airportCode) {
		this.airportCode = airportCode;
	}

	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}

	public void setLocalTime(String localTime) {
		this.localTime = localTime;
	}

	public void setProjectedMaxWaitMinutes(int projectedMaxWaitMinutes) {
		this.projectedMaxWaitMinutes = projectedMaxWaitMinutes;
	}

	public void setProjectedMinWaitMinutes(int projectedMinWaitMinutes) {
		this.projectedMinWaitMinutes = projectedMinWaitMinutes;
	}

	public void setProjectedWaitTime(int projectedWaitTime) {
		this.projectedWaitTime = projectedWaitTime;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "SecurityWaitTimeObject{" +
				"airportCode='" + airportCode + '\'' +
				", airportName='" + airportName + '\'' +
				", queueId='" + queueId + '\'' +
				", queueName='" + queueName + '\'' +
				", localTime='" + localTime + '\'' +
				", time='" + time + '\'' +
				", status='" + status + '\'' +
				", projectedWaitTime=" + projectedWaitTime +
				", projectedMinWaitMinutes=" + projectedMinWaitMinutes +
				", projectedMaxWaitMinutes=" + projectedMaxWaitMinutes +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses instanceof, so a subclass instance can compare equal to this type; null fails the
		// instanceof test and returns false.
		if (!(o instanceof SecurityWaitTimeObject)) return false;

		SecurityWaitTimeObject that = (SecurityWaitTimeObject) o;

		// The integer comparisons run before the string ones, so readings that differ in a wait
		// figure return without any string comparison.
		if (projectedWaitTime != that.projectedWaitTime) return false;
		if (projectedMinWaitMinutes != that.projectedMinWaitMinutes)
			return false;
		if (projectedMaxWaitMinutes != that.projectedMaxWaitMinutes)
			return false;
		// Each string check treats two nulls as equal and a null against a non-null as different,
		// the same result Objects.equals would give.
		if (airportCode != null ? !airportCode.equals(that.airportCode) : that.airportCode != null)
			return false;
		if (airportName != null ? !airportName.equals(that.airportName) : that.airportName != null)
			return false;
		if (queueId != null ? !queueId.equals(that.queueId) : that.queueId != null) return false;
		if (queueName != null ? !queueName.equals(that.queueName) : that.queueName != null)
			return false;
		if (localTime != null ? !localTime.equals(that.localTime) : that.localTime != null)
			return false;
		if (time != null ? !time.equals(that.time) : that.time != null) return false;
		return status != null ? status.equals(that.status) : that.status == null;
	}

	@Override
	public int hashCode() {
		// Folds in the seven strings and then the three ints with the usual 31 multiplier, null
		// strings counting as 0, so equal objects get equal hashes.
		int result = airportCode != null ? airportCode.hashCode() : 0;
		result = 31 * result + (airportName != null ? airportName.hashCode() : 0);
		result = 31 * result + (queueId != null ? queueId.hashCode() : 0);
		result = 31 * result + (queueName != null ? queueName.hashCode() : 0);
		result = 31 * result + (localTime != null ? localTime.hashCode() : 0);
		result = 31 * result + (time != null ? time.hashCode() : 0);
		result = 31 * result + (status != null ? status.hashCode() : 0);
		// The ints are added directly. For example, with all strings null and wait figures of 10,
		// 5 and 15, the result is (31*10+5)*31+15 = 9780; overflow in the multiply wraps silently.
		result = 31 * result + projectedWaitTime;
		result = 31 * result + projectedMinWaitMinutes;
		result = 31 * result + projectedMaxWaitMinutes;
		return result;
	}
}
