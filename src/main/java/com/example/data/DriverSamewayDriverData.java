/*
 * Carries one driver's profile as twenty-four String fields covering login name, identity, contact
 * details, vehicle, destination, images, bank details and audit state. The all-argument
 * constructor fills every field at once, and each getter and setter pair then reads or replaces a
 * single field without touching the others. No value is converted, validated or linked to another
 * field, so callers must parse numbers or times themselves. There is no no-argument constructor.
 * toString prints every field in declaration order.
 */
package com.example.data;

public class DriverSamewayDriverData {

	private  String ID;
	private  String MName;
	private  String Pwd;
	private  String RealName;
	private  String Sex;
	private  String Mobile;
	private  String PlateNumber;
	/**
	 * Capacity is kept as text, so size comparisons need parsing first. Compared as Strings, "10"
	 * sorts before "9".
	 */
	private  String Capacity;
	private  String EndCity;
	private  String EndArea;
	/**
	 * IsEdited, CarState and Audit are free text. This class defines no allowed values for them
	 * and never changes one in response to another.
	 */
	private  String IsEdited;
	private  String CarState;
	/**
	 * AddTime is stored in whatever format the caller supplies. The class neither parses it nor
	 * fills it in.
	 */
	private  String AddTime;
	private  String QQ;
	/**
	 * TotalPrice is a String, so any sum must parse it first. For example, "12.5" + "3"
	 * concatenates to "12.53" instead of adding to 15.5.
	 */
	private  String TotalPrice;
	/**
	 * The four image fields hold only the Strings they are given. Nothing here loads, fetches or
	 * checks an image.
	 */
	private  String LifeImg;
	private  String IDImg;
	private  String DriveImg;
	private  String CarImg;
	private  String DLicense;
	private  String IDNumber;
	private  String BankName;
	private  String CardNumber;
	/**
	 * Audit is declared last and is also the last constructor parameter and the last field in
	 * toString.
	 */
	private  String Audit;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getMName() {
		return MName;
	}
	public void setMName(String mName) {
		MName = mName;
	}
	public String getPwd() {
		return Pwd;
	}
	public void setPwd(String pwd) {
		Pwd = pwd;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getPlateNumber() {
		return PlateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		PlateNumber = plateNumber;
	}
	public String getCapacity() {
		return Capacity;
	}
	public void setCapacity(String capacity) {
		Capacity = capacity;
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
	public String getIsEdited() {
		return IsEdited;
	}
	public void setIsEdited(String isEdited) {
		IsEdited = isEdited;
	}
	public String getCarState() {
		return CarState;
	}
	public void setCarState(String carState) {
		CarState = carState;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getLifeImg() {
		return LifeImg;
	}
	public void setLifeImg(String lifeImg) {
		LifeImg = lifeImg;
	}
	public String getIDImg() {
		return IDImg;
	}
	public void setIDImg(String iDImg) {
		IDImg = iDImg;
	}
	public String getDriveImg() {
		return DriveImg;
	}
	public void setDriveImg(String driveImg) {
		DriveImg = driveImg;
	}
	public String getCarImg() {
		return CarImg;
	}
	public void setCarImg(String carImg) {
		CarImg = carImg;
	}
	public String getDLicense() {
		return DLicense;
	}
	public void setDLicense(String dLicense) {
		DLicense = dLicense;
	}
	public String getIDNumber() {
		return IDNumber;
	}
	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}
	public String getBankName() {
		return BankName;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public String getCardNumber() {
		return CardNumber;
	}
	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}
	public String getAudit() {
		return Audit;
	}
	public void setAudit(String audit) {
		Audit = audit;
	}
	
	/**
	 * The twenty-four parameters follow field declaration order exactly. Because all of them are
	 * Strings, passing values in the wrong positions compiles and silently fills the wrong fields.
	 */
	public DriverSamewayDriverData(String iD, String mName, String pwd,
			String realName, String sex, String mobile, String plateNumber,
			String capacity, String endCity, String endArea, String isEdited,
			String carState, String addTime, String qQ, String totalPrice,
			String lifeImg, String iDImg, String driveImg, String carImg,
			String dLicense, String iDNumber, String bankName,
			String cardNumber, String audit) {
		super();
		ID = iD;
		MName = mName;
		Pwd = pwd;
		RealName = realName;
		Sex = sex;
		Mobile = mobile;
		PlateNumber = plateNumber;
		Capacity = capacity;
		EndCity = endCity;
		EndArea = endArea;
		IsEdited = isEdited;
		CarState = carState;
		AddTime = addTime;
		QQ = qQ;
		TotalPrice = totalPrice;
		LifeImg = lifeImg;
		IDImg = iDImg;
		DriveImg = driveImg;
		CarImg = carImg;
		DLicense = dLicense;
		IDNumber = iDNumber;
		BankName = bankName;
		CardNumber = cardNumber;
		Audit = audit;
	}
	@Override
	public String toString() {
		// The text lists all twenty-four fields in declaration order, and a null field appears as
		// the literal null.
		return "DriverSamewayDriverData [ID=" + ID + ", MName=" + MName
				+ ", Pwd=" + Pwd + ", RealName=" + RealName + ", Sex=" + Sex
				+ ", Mobile=" + Mobile + ", PlateNumber=" + PlateNumber
				+ ", Capacity=" + Capacity + ", EndCity=" + EndCity
				+ ", EndArea=" + EndArea + ", IsEdited=" + IsEdited
				+ ", CarState=" + CarState + ", AddTime=" + AddTime + ", QQ="
				+ QQ + ", TotalPrice=" + TotalPrice + ", LifeImg=" + LifeImg
				+ ", IDImg=" + IDImg + ", DriveImg=" + DriveImg + ", CarImg="
				+ CarImg + ", DLicense=" + DLicense + ", IDNumber=" + IDNumber
				+ ", BankName=" + BankName + ", CardNumber=" + CardNumber
				+ ", Audit=" + Audit + "]";
	}
}
