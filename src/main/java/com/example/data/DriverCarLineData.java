/*
 * Holds one driver route: an id, two city fields, two area fields and two start-address fields,
 * all as strings. Objects are built through the single seven-argument constructor and then read or
 * changed field by field.
 */
package com.example.data;

public class DriverCarLineData {
	/**
	 * Each field that ends in 1 sits beside a field of the same name without the suffix, and the
	 * two are stored separately.
	 */
	private String ID;
	private String EndCity1;
	private String EndCity;
	private String EndArea1;
	private String EndArea;
	private String StartAddress;
	private String StartAddress1;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getEndCity1() {
		return EndCity1;
	}

	public void setEndCity1(String endCity1) {
		EndCity1 = endCity1;
	}

	public String getEndCity() {
		return EndCity;
	}

	public void setEndCity(String endCity) {
		EndCity = endCity;
	}

	public String getEndArea1() {
		return EndArea1;
	}

	public void setEndArea1(String endArea1) {
		EndArea1 = endArea1;
	}

	public String getEndArea() {
		return EndArea;
	}

	public void setEndArea(String endArea) {
		EndArea = endArea;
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

	/**
	 * Arguments follow the field order exactly; swapping two of the seven String arguments
	 * compiles without error.
	 */
	public DriverCarLineData(String iD, String endCity1, String endCity,
			String endArea1, String endArea, String startAddress,
			String startAddress1) {
		super();
		ID = iD;
		EndCity1 = endCity1;
		EndCity = endCity;
		EndArea1 = endArea1;
		EndArea = endArea;
		StartAddress = startAddress;
		StartAddress1 = startAddress1;
	}

	/**
	 * Prints every field, so a value left null shows as "null".
	 */
	@Override
	public String toString() {
		return "DriverCarLineData [ID=" + ID + ", EndCity1=" + EndCity1
				+ ", EndCity=" + EndCity + ", EndArea1=" + EndArea1
				+ ", EndArea=" + EndArea + ", StartAddress=" + StartAddress
				+ ", StartAddress1=" + StartAddress1 + "]";
	}

}
