/*
 * Holds one carpool order as shown to a driver: order and user identifiers, the driver, the
 * destination city and two area levels each paired with an id, the start address with its id,
 * date, time, price and status. Every value is a String, including price, counts and flags, so
 * callers must parse numbers or compare text themselves. Objects are built either fully through
 * the twenty-argument constructor or partly through the five-argument one, and the getters and
 * setters then just read and replace single fields.
 */
package com.example.data;

public class DriverBackCarpoolData {

	private String ID;
	private String OrderNo;
	private String UserID;
	private String MName;
	private String RealName;
	private String DriverID;
	/**
	 * OrderNum is a separate field from OrderNo, with its own getter, setter and constructor
	 * argument.
	 */
	private String OrderNum;
	private String IsReturn;
	private String EndCity;
	private String EndCityID;
	/**
	 * EndArea and EndArea1 are two separate name fields, each with its own id field beside it.
	 */
	private String EndArea;
	private String EndAreaID;
	private String EndArea1;
	private String EndArea1ID;
	private String StartAddress;
	private String StartAddressID;
	private String OrderDate;
	private String OrderTime;
	/**
	 * Kept as text, so numeric handling is left to the caller.
	 */
	private String Price;
	private String Status;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getMName() {
		return MName;
	}

	public void setMName(String mName) {
		MName = mName;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getDriverID() {
		return DriverID;
	}

	public void setDriverID(String driverID) {
		DriverID = driverID;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public String getIsReturn() {
		return IsReturn;
	}

	public void setIsReturn(String isReturn) {
		IsReturn = isReturn;
	}

	public String getEndCity() {
		return EndCity;
	}

	public void setEndCity(String endCity) {
		EndCity = endCity;
	}

	public String getEndCityID() {
		return EndCityID;
	}

	public void setEndCityID(String endCityID) {
		EndCityID = endCityID;
	}

	public String getEndArea() {
		return EndArea;
	}

	public void setEndArea(String endArea) {
		EndArea = endArea;
	}

	public String getEndAreaID() {
		return EndAreaID;
	}

	public void setEndAreaID(String endAreaID) {
		EndAreaID = endAreaID;
	}

	public String getEndArea1() {
		return EndArea1;
	}

	public void setEndArea1(String endArea1) {
		EndArea1 = endArea1;
	}

	public String getEndArea1ID() {
		return EndArea1ID;
	}

	public void setEndArea1ID(String endArea1ID) {
		EndArea1ID = endArea1ID;
	}

	public String getStartAddress() {
		return StartAddress;
	}

	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}

	public String getStartAddressID() {
		return StartAddressID;
	}

	public void setStartAddressID(String startAddressID) {
		StartAddressID = startAddressID;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	/**
	 * Arguments follow the field declaration order; since all twenty are Strings, two swapped
	 * arguments still compile and end up in the wrong fields.
	 */
	public DriverBackCarpoolData(String iD, String orderNo, String userID,
			String mName, String realName, String driverID, String orderNum,
			String isReturn, String endCity, String endCityID, String endArea,
			String endAreaID, String endArea1, String endArea1ID,
			String startAddress, String startAddressID, String orderDate,
			String orderTime, String price, String status) {
		super();
		ID = iD;
		OrderNo = orderNo;
		UserID = userID;
		MName = mName;
		RealName = realName;
		DriverID = driverID;
		OrderNum = orderNum;
		IsReturn = isReturn;
		EndCity = endCity;
		EndCityID = endCityID;
		EndArea = endArea;
		EndAreaID = endAreaID;
		EndArea1 = endArea1;
		EndArea1ID = endArea1ID;
		StartAddress = startAddress;
		StartAddressID = startAddressID;
		OrderDate = orderDate;
		OrderTime = orderTime;
		Price = price;
		Status = status;
	}

	/**
	 * Sets only the destination, start address, date and time; the other fifteen fields stay null,
	 * so their getters return null and toString prints "null" for them.
	 */
	public DriverBackCarpoolData(String endCity, String endArea,
			String startAddress, String orderDate, String orderTime) {
		super();
		EndCity = endCity;
		EndArea = endArea;
		StartAddress = startAddress;
		OrderDate = orderDate;
		OrderTime = orderTime;
	}

	/**
	 * Prints all twenty fields, including ones left null by the short constructor.
	 */
	@Override
	public String toString() {
		return "DriverUserCarpoolData [ID=" + ID + ", OrderNo=" + OrderNo
				+ ", UserID=" + UserID + ", MName=" + MName + ", RealName="
				+ RealName + ", DriverID=" + DriverID + ", OrderNum="
				+ OrderNum + ", IsReturn=" + IsReturn + ", EndCity=" + EndCity
				+ ", EndCityID=" + EndCityID + ", EndArea=" + EndArea
				+ ", EndAreaID=" + EndAreaID + ", EndArea1=" + EndArea1
				+ ", EndArea1ID=" + EndArea1ID + ", StartAddress="
				+ StartAddress + ", StartAddressID=" + StartAddressID
				+ ", OrderDate=" + OrderDate + ", OrderTime=" + OrderTime
				+ ", Price=" + Price + ", Status=" + Status + "]";
	}

}
