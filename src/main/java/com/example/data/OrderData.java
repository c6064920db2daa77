/*
 * Holds an order summary in ten String fields: ID, number, destination city and area, start point,
 * time, status, date, price and count. The ten-argument constructor fills everything. The
 * six-argument one fills only the route, date, time and status, leaving ID, OrderNo, Price and
 * OrderNum null. Values are never parsed or validated.
 */
package com.example.data;

public class OrderData {

    private String ID;
	private String OrderNo;
	private String EndCity;
	private String EndArea;
	private String StartAddress;
	private String OrderTime;
	private String Status;
	private String OrderDate;
	private String Price;
	private String OrderNum;
  
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getEndCity() {
		return EndCity;
	}
	public void setEndCity(String endCity) {
		EndCity = endCity;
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
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getOrderDate() {
		return OrderDate;
	}
	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}
	/**
	 * Parameter order differs from field order. Price, orderNum, status and orderDate come after
	 * orderTime, so the date is the last argument. Because all parameters are Strings, misplaced
	 * arguments still compile.
	 */
	public OrderData(String iD, String orderNo, String endCity, String endArea,
			String startAddress, String orderTime, String price, String orderNum,
			String status, String orderDate) {
		super();
		ID = iD;
		OrderNo = orderNo;
		EndCity = endCity;
		EndArea = endArea;
		StartAddress = startAddress;
		OrderTime = orderTime;
		Price = price;
		OrderNum = orderNum;
		Status = status;
		OrderDate = orderDate;
	}
	/**
	 * The date comes before the time in this argument list, and status comes last. The four fields
	 * not passed here stay null until their setters are called.
	 */
	public OrderData(String endCity, String endArea,
			String startAddress, String orderDate, String orderTime, String status) {
		super();
		EndCity = endCity;
		EndArea = endArea;
		StartAddress = startAddress;
		OrderTime = orderTime;
		Status = status;
		OrderDate = orderDate;
	}
	@Override
	public String toString() {
		// Null fields print as the text null, so an object from the six-argument constructor shows
		// ID=null, OrderNo=null, Price=null and OrderNum=null.
		return "PassengerBackData [ID=" + ID + ", OrderNo=" + OrderNo
				+ ", EndCity=" + EndCity + ", EndArea=" + EndArea
				+ ", StartAddress=" + StartAddress + ", OrderTime=" + OrderTime
				+ ", Price=" + Price + ", OrderNum="
				+ OrderNum  + ", Status=" + Status + "]";
	}
}
