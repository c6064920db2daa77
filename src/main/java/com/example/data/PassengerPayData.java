/*
 * Holds one row of a passenger's payment history: order number, amount, state and creation time.
 * All of them are kept as text exactly as received, with no parsing of amounts or dates.
 */
package com.example.data;

//乘客消费记录
public class PassengerPayData {

	private String OrderNo;
	private String Amount;
	private String State;
	private String CreateDate;

	public String getOrderNo() {
		return OrderNo;
	}

	public String getAmount() {
		return Amount;
	}

	public String getState() {
		return State;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public PassengerPayData(String orderNo, String amount, String state,
			String createDate) {
		super();
		OrderNo = orderNo;
		Amount = amount;
		State = state;
		CreateDate = createDate;
	}

}
