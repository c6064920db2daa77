/*
 * Holds a passenger's login profile, set once in the constructor, which takes eight strings in a
 * fixed order. The ID and MName are exposed through getters.
 */
package com.example.data;

//乘客登录信息
public class PassengerData {

	private String ID;
	private String MName;
	private String Sex;
	private String Mobile;
	private String RealName;
	private String IDNumber;
	private String UserType;
	private String TotalPrice;

	public String getID() {
		return ID;
	}

	public String getMName() {
		return MName;
	}

	public PassengerData(String iD, String mName, String sex, String mobile,
			String realName, String iDNumber, String userType, String totalPrice) {
		super();
		ID = iD;
		MName = mName;
		Sex = sex;
		Mobile = mobile;
		RealName = realName;
		IDNumber = iDNumber;
		UserType = userType;
		TotalPrice = totalPrice;
	}

}
