/*
 * Holds a passenger's editable profile as returned by the profile lookup. Every field, including
 * the balance, is kept as a string.
 */
package com.example.data;

//乘客个人资料
public class PassengerUpdateDataData {

	private String id;
	private String UserType;
	private String Sex;
	private String RealName;
	private String Mobile;
	private String QQ;
	private String IDNumber;
	private String City;
	private String Area;
	private String TotalPrice;

	public String getId() {
		return id;
	}

	public String getSex() {
		return Sex;
	}

	public String getRealName() {
		return RealName;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getQQ() {
		return QQ;
	}

	public String getIDNumber() {
		return IDNumber;
	}

	public String getCity() {
		return City;
	}

	public String getArea() {
		return Area;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	/**
	 * Arguments are positional strings in the order id, userType, sex, realName, mobile, QQ,
	 * IDNumber, city, area, totalPrice. The update request takes realname before sex, so swapping
	 * arguments between the two still compiles without warning.
	 */
	public PassengerUpdateDataData(String id, String userType, String sex,
			String realName, String mobile, String qQ, String iDNumber,
			String city, String area, String totalPrice) {
		super();
		this.id = id;
		UserType = userType;
		Sex = sex;
		RealName = realName;
		Mobile = mobile;
		QQ = qQ;
		IDNumber = iDNumber;
		City = city;
		Area = area;
		TotalPrice = totalPrice;
	}

}
