/*
 * Holds an origin or destination option: an ID paired with its display name.
 */
package com.example.data;

//出发地，目的地
public class CarpoolFromTo {

	private String ID;
	private String ClassName;

	public String getID() {
		return ID;
	}

	public String getClassName() {
		return ClassName;
	}

	public CarpoolFromTo(String iD, String className) {
		super();
		ID = iD;
		ClassName = className;
	}

}
