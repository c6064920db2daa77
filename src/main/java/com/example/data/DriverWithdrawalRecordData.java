/*
 * Records one driver withdrawal as six String fields: record and driver IDs, the applied and paid
 * amounts, the apply date and a state. The single constructor sets all six fields, and setters
 * replace them one at a time. Nothing ties ApplyPrice to PayPrice or checks State, so any relation
 * between them must be kept by the caller.
 */
package com.example.data;

public class DriverWithdrawalRecordData {

	private  String ID;
	private  String DriverID;
	/**
	 * This is the applied amount as text. It is separate from PayPrice, and the two are never
	 * compared or converted.
	 */
	private  String ApplyPrice;
	private  String ApplyDate;
	private  String PayPrice;
	private  String State;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getDriverID() {
		return DriverID;
	}
	public void setDriverID(String driverID) {
		DriverID = driverID;
	}
	public String getApplyPrice() {
		return ApplyPrice;
	}
	public void setApplyPrice(String applyPrice) {
		ApplyPrice = applyPrice;
	}
	public String getApplyDate() {
		return ApplyDate;
	}
	public void setApplyDate(String applyDate) {
		ApplyDate = applyDate;
	}
	public String getPayPrice() {
		return PayPrice;
	}
	public void setPayPrice(String payPrice) {
		PayPrice = payPrice;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	/**
	 * The arguments must be given in the order ID, driver ID, applied amount, apply date, paid
	 * amount, state. Since all are Strings, a misordered call still compiles.
	 */
	public DriverWithdrawalRecordData(String iD, String driverID,
			String applyPrice, String applyDate, String payPrice, String state) {
		super();
		ID = iD;
		DriverID = driverID;
		ApplyPrice = applyPrice;
		ApplyDate = applyDate;
		PayPrice = payPrice;
		State = state;
	}
	@Override
	public String toString() {
		return "DriverWithdrawakRecordData [ID=" + ID + ", DriverID="
				+ DriverID + ", ApplyPrice=" + ApplyPrice + ", ApplyDate="
				+ ApplyDate + ", PayPrice=" + PayPrice + ", State=" + State
				+ "]";
	}
	
	
}
