/*
 * Holds four String fields: a driving licence value, an ID number, a car image value and an audit
 * state. They are set together by the constructor and read or replaced through getters and
 * setters, with no parsing or validation.
 */
package com.example.data;

public class PassengerQueryCarData {

	private String DLicense;
	private String IDNumber;
	private String CarImg;
	private String Audit;
	public String getDLicense() {
		return DLicense;
	}
	public void setDLicense(String dLicense) {
		DLicense = dLicense;
	}
	public String getIDNumber() {
		return IDNumber;
	}
	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}
	public String getCarImg() {
		return CarImg;
	}
	public void setCarImg(String carImg) {
		CarImg = carImg;
	}
	public String getAudit() {
		return Audit;
	}
	public void setAudit(String audit) {
		Audit = audit;
	}
	/**
	 * The arguments must follow field order: licence, ID number, car image, audit. All are
	 * Strings, so a misordered call still compiles.
	 */
	public PassengerQueryCarData(String dLicense, String iDNumber,
			String carImg, String audit) {
		super();
		DLicense = dLicense;
		IDNumber = iDNumber;
		CarImg = carImg;
		Audit = audit;
	}
	@Override
	public String toString() {
		return "QueryCarData [DLicense=" + DLicense + ", IDNumber="
				+ IDNumber + ", CarImg=" + CarImg + ", Audit=" + Audit + "]";
	}
	
}
