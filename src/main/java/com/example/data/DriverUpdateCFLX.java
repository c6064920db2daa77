/*
 * Pairs the ID and the display name of a city or district offered to a driver.
 */
package com.example.data;

//车主城市、区县
public class DriverUpdateCFLX {

	private String ID;
	private String ClassName;

	public String getID() {
		return ID;
	}

	public String getClassName() {
		return ClassName;
	}

	public DriverUpdateCFLX(String iD, String className) {
		super();
		ID = iD;
		ClassName = className;
	}

}
