/*
 * Describes a carpool offer in thirteen String fields. Several come in pairs, such as StartAddress
 * and StartAddress1, EndCity and EndCity1, EndArea and EndArea1, and Price and Price1. The full
 * constructor sets all thirteen fields. The five-argument constructor sets DepartureTime, Price
 * and only the 1-suffixed start, city and area fields, so the other eight stay null. No field is
 * derived from its pair, and no value is parsed or checked.
 */
package com.example.data;

public class PassengerCarpoolData {

	private String ID;
	private String DepartureTime;
	private String Price;
	private String StartAddress;
	/**
	 * StartAddress1 is stored separately from StartAddress. Setting one leaves the other
	 * unchanged.
	 */
	private String StartAddress1;
	private String EndCity;
	private String EndCity1;
	private String EndArea;
	private String EndArea1;
	/**
	 * IsJJ and IsTJ are plain Strings with no values defined by this class.
	 */
	private String IsJJ;
	private String IsTJ;
	private String Oid;
	/**
	 * Price1 is separate from Price. The five-argument constructor fills Price, not Price1, so
	 * Price1 stays null there.
	 */
	private String Price1;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getDepartureTime() {
		return DepartureTime;
	}
	public void setDepartureTime(String departureTime) {
		DepartureTime = departureTime;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getStartAddress() {
		return StartAddress;
	}
	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}
	public String getStartAddress1() {
		return StartAddress1;
	}
	public void setStartAddress1(String startAddress1) {
		StartAddress1 = startAddress1;
	}
	public String getEndCity() {
		return EndCity;
	}
	public void setEndCity(String endCity) {
		EndCity = endCity;
	}
	public String getEndCity1() {
		return EndCity1;
	}
	public void setEndCity1(String endCity1) {
		EndCity1 = endCity1;
	}
	public String getEndArea() {
		return EndArea;
	}
	public void setEndArea(String endArea) {
		EndArea = endArea;
	}
	public String getEndArea1() {
		return EndArea1;
	}
	public void setEndArea1(String endArea1) {
		EndArea1 = endArea1;
	}
	public String getIsJJ() {
		return IsJJ;
	}
	public void setIsJJ(String isJJ) {
		IsJJ = isJJ;
	}
	public String getIsTJ() {
		return IsTJ;
	}
	public void setIsTJ(String isTJ) {
		IsTJ = isTJ;
	}
	public String getOid() {
		return Oid;
	}
	public void setOid(String oid) {
		Oid = oid;
	}
	public String getPrice1() {
		return Price1;
	}
	public void setPrice1(String price1) {
		Price1 = price1;
	}
	
	/**
	 * All thirteen parameters follow field declaration order, with each plain field just before
	 * its 1-suffixed pair. Because every parameter is a String, swapping startAddress and
	 * startAddress1 compiles without error.
	 */
	public PassengerCarpoolData(String iD, String departureTime, String price,
			String startAddress, String startAddress1, String endCity,
			String endCity1, String endArea, String endArea1, String isJJ,
			String isTJ, String oid, String price1) {
		super();
		ID = iD;
		DepartureTime = departureTime;
		Price = price;
		StartAddress = startAddress;
		StartAddress1 = startAddress1;
		EndCity = endCity;
		EndCity1 = endCity1;
		EndArea = endArea;
		EndArea1 = endArea1;
		IsJJ = isJJ;
		IsTJ = isTJ;
		Oid = oid;
		Price1 = price1;
	}
	
	/**
	 * This constructor writes startAddress1, endCity1 and endArea1 to the 1-suffixed fields only.
	 * ID, StartAddress, EndCity, EndArea, IsJJ, IsTJ, Oid and Price1 remain null.
	 */
	public PassengerCarpoolData(String departureTime, String price,
			String startAddress1, String endCity1, String endArea1) {
		super();
		DepartureTime = departureTime;
		Price = price;
		StartAddress1 = startAddress1;
		EndCity1 = endCity1;
		EndArea1 = endArea1;
	}
	@Override
	public String toString() {
		// Both members of each pair are printed, so an object from the five-argument constructor
		// shows StartAddress=null next to a filled StartAddress1.
		return "PassengerCarpoolData [ID=" + ID + ", DepartureTime="
				+ DepartureTime + ", Price=" + Price + ", StartAddress="
				+ StartAddress + ", StartAddress1=" + StartAddress1
				+ ", EndCity=" + EndCity + ", EndCity1=" + EndCity1
				+ ", EndArea=" + EndArea + ", EndArea1=" + EndArea1
				+ ", IsJJ=" + IsJJ + ", IsTJ=" + IsTJ + ", Oid=" + Oid
				+ ", Price1=" + Price1 + "]";
	}
	
	
	
}
