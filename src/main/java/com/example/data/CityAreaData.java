/*
 * Plain holder for one area record: its code, display name and the code of its parent area, all as
 * strings.
 */
package com.example.data;

public class CityAreaData {

	private String Code;
	private String AreaName;
	private String SuperCode;
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public String getSuperCode() {
		return SuperCode;
	}
	public void setSuperCode(String superCode) {
		SuperCode = superCode;
	}
	/**
	 * Sets all three fields; the class has no no-argument constructor.
	 */
	public CityAreaData(String code, String areaName, String superCode) {
		super();
		Code = code;
		AreaName = areaName;
		SuperCode = superCode;
	}
	@Override
	public String toString() {
		return "CityAreaData [Code=" + Code + ", AreaName=" + AreaName
				+ ", SuperCode=" + SuperCode + "]";
	}
	
	
}
