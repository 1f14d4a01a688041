/*
 * Holds the details of one phone call as plain strings: the called and calling numbers, the
 * ringing, connected and disconnected times, and the call duration. Callers fill it through the
 * setters and read it back through the getters, and nothing here parses or checks the values.
 */
package com.ValvoTix.lr.Entity;

public class CallTypeEntity {
	/**
	 * Every field starts as an empty string rather than null, so a getter read before its setter
	 * returns "", and concatenating or comparing it needs no null check.
	 */
	private String ToPhoneNumber = "";
	private String FromPhoneNumber = "";
	private String RingingTime = "";
	private String ConnectedTime = "";
	private String DisConnectedTime = "";
	private String DurationTime = "";
	public String getToPhoneNumber() {
		return ToPhoneNumber;
	}
	public void setToPhoneNumber(String toPhoneNumber) {
		ToPhoneNumber = toPhoneNumber;
	}
	public String getFromPhoneNumber() {
		return FromPhoneNumber;
	}
	public void setFromPhoneNumber(String fromPhoneNumber) {
		FromPhoneNumber = fromPhoneNumber;
	}
	
	public String getRingingTime() {
		return RingingTime;
	}
	public void setRingingTime(String ringingTime) {
		RingingTime = ringingTime;
	}
	
	public String getConnectedTime() {
		return ConnectedTime;
	}
	public void setConnectedTime(String connectedTime) {
		ConnectedTime = connectedTime;
	}
	public String getDisConnectedTime() {
		return DisConnectedTime;
	}
	public void setDisConnectedTime(String disConnectedTime) {
		DisConnectedTime = disConnectedTime;
	}
	public String getDurationTime() {
		return DurationTime;
	}
	public void setDurationTime(String durationTime) {
		DurationTime = durationTime;
	}
}
