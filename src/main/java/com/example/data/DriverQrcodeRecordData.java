/*
 * Holds one record as twelve String fields that are filled together by the constructor and then
 * read or replaced one at a time through getter and setter pairs. Nothing is parsed or checked, so
 * IDs, dates, times and the isreturn value stay exactly as the caller passed them, null included.
 * There is no no-argument constructor, so each instance starts from all twelve values. toString
 * joins every field into one bracketed line for logging.
 */
package com.example.data;

public class DriverQrcodeRecordData {

	private  String ID;
	private  String OrderID;
	private  String CreateDate;
	private  String DriverID;
	private  String Text1;
	private  String OrderNo;
	private  String OrderDate;
	private  String OrderTime;
	/**
	 * This field is spelled in lower case, unlike the others, so its accessors are getIsreturn and
	 * setIsreturn rather than getIsReturn.
	 */
	private  String isreturn;
	private  String StartAddress;
	private  String EndCity1;
	private  String EndArea1;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getDriverID() {
		return DriverID;
	}
	public void setDriverID(String driverID) {
		DriverID = driverID;
	}
	public String getText1() {
		return Text1;
	}
	public void setText1(String text1) {
		Text1 = text1;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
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
	public String getStartAddress() {
		return StartAddress;
	}
	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}
	public String getEndCity1() {
		return EndCity1;
	}
	public void setEndCity1(String endCity1) {
		EndCity1 = endCity1;
	}
	public String getEndArea1() {
		return EndArea1;
	}
	public void setEndArea1(String endArea1) {
		EndArea1 = endArea1;
	}
	
	public String getIsreturn() {
		return isreturn;
	}
	public void setIsreturn(String isreturn) {
		this.isreturn = isreturn;
	}
	/**
	 * Parameters follow field declaration order, with isreturn ninth between orderTime and
	 * startAddress. Every argument is a String, so two swapped positions still compile and are
	 * stored in the wrong fields.
	 */
	public DriverQrcodeRecordData(String iD, String orderID, String createDate,
			String driverID, String text1, String orderNo, String orderDate,
			String orderTime, String isreturn, String startAddress,
			String endCity1, String endArea1) {
		super();
		ID = iD;
		OrderID = orderID;
		CreateDate = createDate;
		DriverID = driverID;
		Text1 = text1;
		OrderNo = orderNo;
		OrderDate = orderDate;
		OrderTime = orderTime;
		// The parameter has the same name as the field, so the this. prefix is required. Without
		// it the parameter would be assigned to itself and the field would stay null.
		this.isreturn = isreturn;
		StartAddress = startAddress;
		EndCity1 = endCity1;
		EndArea1 = endArea1;
	}
	@Override
	public String toString() {
		// Concatenation turns any null field into the text null, so an unset OrderTime prints as
		// OrderTime=null.
		return "DriverQrcodeRecordData [ID=" + ID + ", OrderID=" + OrderID
				+ ", CreateDate=" + CreateDate + ", DriverID=" + DriverID
				+ ", Text1=" + Text1 + ", OrderNo=" + OrderNo + ", OrderDate="
				+ OrderDate + ", OrderTime=" + OrderTime + ", isreturn="
				+ isreturn + ", StartAddress=" + StartAddress + ", EndCity1="
				+ EndCity1 + ", EndArea1=" + EndArea1 + "]";
	}
}
