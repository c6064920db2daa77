/*
 * Turns JSON response text from the carpool service into the app's data objects, lists and plain
 * values, with one method for each kind of response. Most methods expect an object whose Results
 * array holds one JSON object per record. They read each field by a fixed key with getString and
 * pass the strings to a data class constructor. The time, stop-date and price methods instead
 * expect the whole text to be a bare JSON array. Every method catches JSONException itself and
 * returns whatever it had built so far, so callers never see that exception and must check for
 * null, empty or default results.
 */
package com.example.utils;

import com.example.data.CarpoolFromTo;
import com.example.data.CityAreaData;
import com.example.data.DriverBackCarpoolData;
import com.example.data.DriverCarLineData;
import com.example.data.DriverData;
import com.example.data.DriverQrcodeRecordData;
import com.example.data.DriverSamewayDriverData;
import com.example.data.DriverUpdateCFLX;
import com.example.data.DriverUserCarpoolData;
import com.example.data.DriverWithdrawalApplyData;
import com.example.data.DriverWithdrawalRecordData;
import com.example.data.ForgetPasswordData;
import com.example.data.NewsCenterData;
import com.example.data.NewsCenterNextData;
import com.example.data.OrderData;
import com.example.data.PassengerCarpoolData;
import com.example.data.PassengerData;
import com.example.data.PassengerPayData;
import com.example.data.PassengerQueryCarData;
import com.example.data.PassengerUpdateDataData;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, and each method depends only on its argument, so the methods can be called in
 * any order on a shared instance. Methods that return one object or value keep the last element of
 * Results. List methods keep every element in array order.
 */
public class Parser {
	//error
		public String getFalseMessage(String json){
			// Stays empty when the text is not a JSON object or has no Message key, so a failed
			// parse cannot be told apart from an empty message sent by the server.
			String Message = "";
			try {
				JSONObject object = new JSONObject(json);
				Message = object.getString("Message");
				
			} catch (JSONException e) {
				// Only JSONException is caught here and in every other method; any other runtime
				// exception from parsing reaches the caller.
				e.printStackTrace();
			}
			
			return Message;
		}
		//忘记密码
		public ForgetPasswordData getForgetPasswordData(String json){
			// Stays null unless both Success and Message are present, because a missing key throws
			// before the constructor runs.
			ForgetPasswordData result = null;
			try {
				String s,Message;
				JSONObject object = new JSONObject(json);
				s = object.getString("Success");
				Message = object.getString("Message");
				boolean state = false;
				
				// Compares text, not a JSON boolean: only the exact string true sets the state,
				// and any other text, such as True or 1, leaves it false.
				if(s.equals("true")){
					state = true;
				}else if(s.equals("false")){
					state = false;
				}
				result = new ForgetPasswordData(Message, state);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}
		//注册
		public boolean getState(String json){
			// Defaults to false, so an unreadable response, or one without Success, gives the same
			// result as a failed registration.
			boolean b = false;
			try {
				JSONObject object = new JSONObject(json);
				// Despite its name, this variable holds the Success value, not the message text.
				String Message = object.getString("Success");
				
				// Only the exact text true returns true; every other value, false included, leaves
				// b at its initial false.
				if(Message.equals("true")){
					b = true;
				}else if(Message.equals("false")){
					b = false;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return b;
		}
		
		//乘客登录
		public PassengerData getPassengerData(String json){
			// Stays null when Results is empty or when the first element lacks any of the eight
			// keys.
			PassengerData data = null;
			try {
				JSONObject object = new JSONObject(json);
				// getJSONArray throws when Results is missing or is not an array, which leaves
				// data null.
				JSONArray array = object.getJSONArray("Results");

				// Each pass replaces data, so with several elements only the last one is returned.
				// If a later element fails, the exception leaves the object from the element
				// before it in data.
				for (int i = 0; i < array.length(); i++) {
					JSONObject array_object = array.getJSONObject(i);
					//乘客ID
					String ID = array_object.getString("ID");
					//乘客用户名
					String MName = array_object.getString("MName");
					//乘客真实姓名
					String RealName = array_object.getString("RealName");
					//乘客性别
					String Sex = array_object.getString("Sex");
					//乘客电话
					String Mobile = array_object.getString("Mobile");
					//乘客身份证号
					String IDNumber = array_object.getString("IDNumber");
					//用户类型
					String UserType = array_object.getString("UserType");
					//钱数
					String TotalPrice = array_object.getString("TotalPrice");
					
					// The argument order differs from the read order: RealName is passed after
					// Mobile and before IDNumber. Keep this call in step with the PassengerData
					// constructor when adding a field.
					data = new PassengerData(ID, MName, Sex, Mobile, RealName, IDNumber, UserType, TotalPrice);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return data;
		}
		//乘客消费账单信息
		public LinkedList<PassengerPayData> getPayData(String json){
			// Created before parsing, so the method always returns a list and never null.
			LinkedList<PassengerPayData> list = new LinkedList<PassengerPayData>();
			try {
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("Results");
				// A missing key in element k throws out of the loop, so the returned list holds
				// elements 0 to k-1 only. For example, a failure in the third record returns a
				// list of two.
				for (int i = 0; i < array.length(); i++) {
					JSONObject array_object = array.getJSONObject(i);
					//乘客订单号
					String OrderNo = array_object.getString("OrderNo");
					//金额
					String Amount = array_object.getString("Amount");
					//说明
					String State = array_object.getString("State");
					//订单时间
					String CreateDate = array_object.getString("CreateDate");
					
					PassengerPayData data = new PassengerPayData(OrderNo, Amount, State, CreateDate);
					list.add(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		
		//乘客返回相应未完成订单
		public LinkedList<OrderData> getPassengerBackData(String json){
			// Starts empty. An empty Results array, or a parse failure before the first add,
			// returns it empty.
			LinkedList<OrderData> list = new LinkedList<OrderData>();
			try {
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("Results");
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject array_object = array.getJSONObject(i);
					//订单ID
					String ID = array_object.getString("ID");
					//订单号
					String OrderNo = array_object.getString("OrderNo");
					//目的地
					String EndCity = array_object.getString("EndCity");
					//目的地
					String EndArea = array_object.getString("EndArea");
					//出发地址
					String StartAddress = array_object.getString("StartAddress");
					//出发时间
					String OrderTime = array_object.getString("OrderTime");
					//价格
					String Price = array_object.getString("Price");
					//乘车人数
					String OrderNum = array_object.getString("OrderNum");
					//订单状态
					String Status = array_object.getString("Status");
					//下单日期
					String OrderDate = array_object.getString("OrderDate");
					
					// OrderData takes OrderTime before Price and OrderDate last. getOrderData
					// builds the same type with the same argument order, so change both calls
					// together.
					OrderData data = new OrderData(ID, OrderNo, EndCity, EndArea, StartAddress, OrderTime, Price, OrderNum, Status, OrderDate);
					list.add(data);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		
		//乘客查询车辆审核状态数据
		public PassengerQueryCarData getQueryCarData(String json){
			// Null when Results has no elements; otherwise it holds the review data of the last
			// element.
			PassengerQueryCarData data = null;
			try {
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("Results");
				for (int i = 0; i < array.length(); i++) {
					JSONObject array_object = array.getJSONObject(i);
					//驾照号码
					String DLicense = array_object.getString("DLicense");
					//身份证号码
					String IDNumber = array_object.getString("IDNumber");
					//车辆照片
					String CarImg = array_object.getString("CarImg");
					//审核状态
					String Audit = array_object.getString("Audit");
					
					// Overwritten on every pass, so only the last record survives.
					data = new PassengerQueryCarData(DLicense, IDNumber, CarImg, Audit);

					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return data;		
		}
		
		//消息中心获取消息列表
		public LinkedList<NewsCenterData> getNewsCenterData(String json){
			LinkedList<NewsCenterData> list = new LinkedList<NewsCenterData>();
			try {
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("Results");
				// Only ID and Title are read from each element, so elements that carry more keys
				// still parse.
				for (int i = 0; i < array.length(); i++) {
					JSONObject array_object = array.getJSONObject(i);
					//信息ID
					String id = array_object.getString("ID");
					//信息题目
					String title = array_object.getString("Title");
					
					NewsCenterData data = new NewsCenterData(id, title);
					list.add(data);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;		
		}
		
		//消息中心根据信息ID获取详细信息
		public NewsCenterNextData getNewsCenterDataNext(String json){
			// Null when Results is empty; with several elements, the last one wins.
			NewsCenterNextData result = null;
			try {
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("Results");
				for (int i = 0; i < array.length(); i++) {
					JSONObject array_object = array.getJSONObject(i);
					//信息ID
					String ID = array_object.getString("ID");
					//信息主题
					String Title = array_object.getString("Title");
					//信息内容
					String Content = array_object.getString("Content");
					//点击数
					String ClickCount = array_object.getString("ClickCount");
					//时间
					String createdate = array_object.getString("createdate");
					
					// The date key is read in lower case, createdate, unlike the CreateDate key
					// used by the pay and scan record parsers. JSON keys are case-sensitive, so
					// the spelling must match the server exactly.
					result = new NewsCenterNextData(ID, Title, Content, ClickCount, createdate);
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		
		//司机登录
		public DriverData getDriverData(String json){
			// Null when Results is empty or when any of the twenty-one keys is missing from the
			// first element.
			DriverData data = null;
			try {
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("Results");

				for (int i = 0; i < array.length(); i++) {
					JSONObject array_object = array.getJSONObject(i);
					//司机ID
					String ID = array_object.getString("ID");
					//司机用户名
					String MName = array_object.getString("MName");
					//司机真实姓名
					String RealName = array_object.getString("RealName");
					//司机性别
					String Sex = array_object.getString("Sex");
					//司机电话
					String Mobile = array_object.getString("Mobile");
					//车牌号
					String PlateNumber = array_object.getString("PlateNumber");
					//载客量
					String Capacity = array_object.getString("Capacity");
					//常驻城市
					String EndCity = array_object.getString("EndCity");
					//常驻城市
					String EndArea = array_object.getString("EndArea");
					//可编辑操作
					String IsEdited = array_object.getString("IsEdited");
					//车辆状态
					String CarState = array_object.getString("CarState");
					//注册时间
					String AddTime = array_object.getString("AddTime");
					//司机QQ账号
					String QQ = array_object.getString("QQ");
					//司机钱数
					String TotalPrice = array_object.getString("TotalPrice");
					//驾照照片
					String DriveImg = array_object.getString("DriveImg");
					//车辆照片
					String CarImg = array_object.getString("CarImg");
					//驾照号码
					String DLicense = array_object.getString("DLicense");
					//身份证号码
					String IDNumber = array_object.getString("IDNumber");
					//银行卡开卡行
					String BankName = array_object.getString("BankName");
					//银行卡卡号
					String CardNumber = array_object.getString("CardNumber");
					//审核状态
					String Audit = array_object.getString("Audit");
					
					// Here the argument order matches the read order. With more than one element,
					// only the last is kept.
					data = new DriverData(ID, MName, RealName, Sex, Mobile, PlateNumber, Capacity, EndCity, EndArea, IsEdited, CarState, AddTime, QQ, TotalPrice, DriveImg, CarImg, DLicense, IDNumber, BankName, CardNumber, Audit);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return data;
		}		
		
		//车主未返回跑单数据
		public LinkedList<DriverUserCarpoolData> getDriverUserCarpoolData(String json){
			// Returned even on failure, holding the records parsed before the error.
			LinkedList<DriverUserCarpoolData> list = new LinkedList<DriverUserCarpoolData>();
			try {
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("Results");
				
				// Every element must carry all twenty keys. The first element that lacks one ends
				// parsing, and the method returns the records already added.
				for (int i = 0; i < array.length(); i++) {
					JSONObject array_object = array.getJSONObject(i);
					//订单ID
					String ID = array_object.getString("ID");
					//订单号
					String OrderNo = array_object.getString("OrderNo");
					//顾客ID
					String UserID = array_object.getString("UserID");
					//顾客用户名
					String MName = array_object.getString("MName");
					//顾客姓名
					String RealName = array_object.getString("RealName");
					//司机ID
					String DriverID = array_object.getString("DriverID");
					//顾客人数
					String OrderNum = array_object.getString("OrderNum");
					//是否返回
					String IsReturn = array_object.getString("IsReturn");
					//目的地
					String EndCity = array_object.getString("EndCity");
					//目的地市ID
					String EndCityID = array_object.getString("EndCityID");
					//目的地区县
					String EndArea = array_object.getString("EndArea");
					//目的地区县ID
					String EndAreaID = array_object.getString("EndAreaID");
					//出发地址
					String EndArea1 = array_object.getString("EndArea1");
					//出发地址ID
					String EndArea1ID = array_object.getString("EndArea1ID");
					//详细出发地址
					String StartAddress = array_object.getString("StartAddress");
					//详细出发地址ID
					String StartAddressID = array_object.getString("StartAddressID");
					//乘车日期
					String OrderDate = array_object.getString("OrderDate");
					//乘车时间
					String OrderTime = array_object.getString("OrderTime");
					//金额
					String Price = array_object.getString("Price");
					//订单状态
					String Status = array_object.getString("Status");
					
					// Uses the same field set and argument order as the call in
					// getDriverBackCarpoolData, which builds its objects from an identical element
					// shape.
					DriverUserCarpoolData data = new DriverUserCarpoolData(ID, OrderNo, UserID, MName, RealName, DriverID, OrderNum, IsReturn, EndCity, EndCityID, EndArea, EndAreaID, EndArea1, EndArea1ID, StartAddress, StartAddressID, OrderDate, OrderTime, Price, Status);
					list.add(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;		
		}
			

			
			//车主扫码记录
			public LinkedList<DriverQrcodeRecordData> getDriverQrcodeRecord(String json){
				// Always returned non-null; it is empty when Results is missing or empty.
				LinkedList<DriverQrcodeRecordData> list = new LinkedList<DriverQrcodeRecordData>();
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						//扫码记录ID
						String ID = array_object.getString("ID");
						//订单ID
						String OrderID = array_object.getString("OrderID");
						//扫码时间
						String CreateDate = array_object.getString("CreateDate");
						//司机ID
						String DriverID = array_object.getString("DriverID");
						// Text1 is passed through as read, between DriverID and OrderNo.
						String Text1 = array_object.getString("Text1");
						//订单号
						String OrderNo = array_object.getString("OrderNo");
						//下单时间
						String OrderDate = array_object.getString("OrderDate");
						//乘车时间
						String OrderTime = array_object.getString("OrderTime");
						//是否返回
						String isreturn = array_object.getString("isreturn");
						//出发地址
						String StartAddress = array_object.getString("StartAddress");
						//目的地市
						String EndCity1 = array_object.getString("EndCity1");
						//目的地区县
						String EndArea1 = array_object.getString("EndArea1");
						
						// Keys here mix case: isreturn is lower case while the order parsers read
						// IsReturn, and the destination keys are EndCity1 and EndArea1. If the
						// server spells a key differently, the loop throws and the list is cut
						// short at that record.
						DriverQrcodeRecordData data = new DriverQrcodeRecordData(ID, OrderID, CreateDate, DriverID, Text1, OrderNo, OrderDate, OrderTime, isreturn, StartAddress, EndCity1, EndArea1);
						list.add(data);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return list;		
			}
			
			//车主提现记录
			public LinkedList<DriverWithdrawalRecordData> getDriverWithdrawakRecord(String json){
				// Starts empty. A response without Results returns it empty.
				LinkedList<DriverWithdrawalRecordData> list = new LinkedList<DriverWithdrawalRecordData>();
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					// ApplyPrice and PayPrice are kept as separate strings; no arithmetic or
					// comparison is done on them here.
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						//提现记录ID
						String ID = array_object.getString("ID");
						//提现记录司机ID
						String DriverID = array_object.getString("DriverID");
						//提现记录金额
						String ApplyPrice = array_object.getString("ApplyPrice");
						//提现记录时间
						String ApplyDate = array_object.getString("ApplyDate");
						//提现支付金额
						String PayPrice = array_object.getString("PayPrice");
						//提现记录状态
						String State = array_object.getString("State");
						
						DriverWithdrawalRecordData data = new DriverWithdrawalRecordData(ID, DriverID, ApplyPrice, ApplyDate, PayPrice, State);
						list.add(data);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return list;		
			}
			
			//车主查同路车主
			public ArrayList<DriverSamewayDriverData> getDriverSamewayDriver(String json){
				// Built as an ArrayList, unlike most list parsers in this class, so positional get
				// is constant time.
				ArrayList<DriverSamewayDriverData> list = new ArrayList<DriverSamewayDriverData>();
				
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					// Each element needs all twenty-four keys, including Pwd, LifeImg and IDImg,
					// which getDriverData does not read. One missing key stops the loop with the
					// entries parsed so far.
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						//ID
						String ID = array_object.getString("ID");
						//用户名
						String MName = array_object.getString("MName");
						//密码
						String Pwd = array_object.getString("Pwd");
						//真实姓名
						String RealName = array_object.getString("RealName");
						//司机性别
						String Sex = array_object.getString("Sex");
						//司机电话
						String Mobile = array_object.getString("Mobile");
						//车牌号
						String PlateNumber = array_object.getString("PlateNumber");
						//载客量
						String Capacity = array_object.getString("Capacity");
						//常驻城市
						String EndCity = array_object.getString("EndCity");
						//常驻城市
						String EndArea = array_object.getString("EndArea");
						//可编辑操作
						String IsEdited = array_object.getString("IsEdited");
						//车辆状态
						String CarState = array_object.getString("CarState");
						//注册时间
						String AddTime = array_object.getString("AddTime");
						//司机QQ账号
						String QQ = array_object.getString("QQ");
						//司机钱数
						String TotalPrice = array_object.getString("TotalPrice");
						String LifeImg = array_object.getString("LifeImg");
						String IDImg = array_object.getString("IDImg");
						//驾照照片
						String DriveImg = array_object.getString("DriveImg");
						//车辆照片
						String CarImg= array_object.getString("CarImg");
						//驾照号码
						String DLicense = array_object.getString("DLicense");
						//身份证号
						String IDNumber = array_object.getString("IDNumber");
						//银行
						String BankName = array_object.getString("BankName");
						//银行卡号
						String CardNumber = array_object.getString("CardNumber");
						//审核状态
						String Audit = array_object.getString("Audit");
						
						// LifeImg and IDImg go between TotalPrice and DriveImg, matching the read
						// order.
						DriverSamewayDriverData data = new DriverSamewayDriverData(ID, MName, Pwd, RealName, Sex, Mobile, PlateNumber, Capacity, EndCity, EndArea, IsEdited, CarState, AddTime, QQ, TotalPrice, LifeImg, IDImg, DriveImg, CarImg, DLicense, IDNumber, BankName, CardNumber, Audit);
						list.add(data);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				return list;		
			}
			
			//车主提现申请
			public DriverWithdrawalApplyData getDriverWithdrawalApply(String json){
				// Null if either top-level key is missing or the text is not a JSON object.
				DriverWithdrawalApplyData data = null;
				try {
					JSONObject object = new JSONObject(json);
					// Success is kept as raw text, unlike getState and getForgetPasswordData,
					// which turn it into a boolean. Whoever reads the result has to interpret the
					// string.
					String Success = object.getString("Success");
					String Message = object.getString("Message");

					data = new DriverWithdrawalApplyData(Success, Message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return data;		
			}
			
			//车主返回订单
			public LinkedList<DriverBackCarpoolData> getDriverBackCarpoolData(String json){
				// Stays empty when Results is absent. Otherwise it grows one entry per element
				// until an element fails.
				LinkedList<DriverBackCarpoolData> list = new LinkedList<DriverBackCarpoolData>();
				
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					
					// Elements are read in array order. A failure part-way keeps the earlier
					// entries and drops that element and every one after it.
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						//订单ID
						String ID = array_object.getString("ID");
						//订单号
						String OrderNo = array_object.getString("OrderNo");
						//顾客ID
						String UserID = array_object.getString("UserID");
						//顾客用户名
						String MName = array_object.getString("MName");
						//顾客姓名
						String RealName = array_object.getString("RealName");
						//司机ID
						String DriverID = array_object.getString("DriverID");
						//顾客人数
						String OrderNum = array_object.getString("OrderNum");
						//是否返回
						String IsReturn = array_object.getString("IsReturn");
						//目的地市
						String EndCity = array_object.getString("EndCity");
						//目的地市ID
						String EndCityID = array_object.getString("EndCityID");
						//目的地区县
						String EndArea = array_object.getString("EndArea");
						//目的地区县ID
						String EndAreaID = array_object.getString("EndAreaID");
						//出发地址
						String EndArea1 = array_object.getString("EndArea1");
						//出发地址ID
						String EndArea1ID = array_object.getString("EndArea1ID");
						//具体出发地址
						String StartAddress = array_object.getString("StartAddress");
						//具体出发地址ID
						String StartAddressID = array_object.getString("StartAddressID");
						//乘车日期
						String OrderDate = array_object.getString("OrderDate");
						//乘车时间
						String OrderTime = array_object.getString("OrderTime");
						//金额
						String Price = array_object.getString("Price");
						//订单状态
						String Status = array_object.getString("Status");
					
						
						// Matches the constructor call in getDriverUserCarpoolData field for
						// field, so a change to the element shape affects both methods.
						DriverBackCarpoolData data = new DriverBackCarpoolData(ID, OrderNo, UserID, MName, RealName, DriverID, OrderNum, IsReturn, EndCity, EndCityID, EndArea, EndAreaID, EndArea1, EndArea1ID, StartAddress, StartAddressID, OrderDate, OrderTime, Price, Status);
						list.add(data);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return list;		
			}
			
			//乘客更改个人数据信息
			public PassengerUpdateDataData getPassengerUpdateData(String json){
				// Null when Results is empty or the first element lacks a key.
				PassengerUpdateDataData data = null;
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						//乘客id
						String ID = array_object.getString("ID");
						//乘客钱数
						String TotalPrice = array_object.getString("TotalPrice");
						//乘客类型
						String UserType = array_object.getString("UserType");
						//乘客性别
						String Sex = array_object.getString("Sex");
						//乘客姓名
						String RealName = array_object.getString("RealName");
						//乘客电话
						String Mobile = array_object.getString("Mobile");
						//乘客QQ
						String QQ = array_object.getString("QQ");
						//乘客身份证号
						String IDNumber = array_object.getString("IDNumber");
						//常驻城市
						String City = array_object.getString("City");
						//常驻城市
						String Area = array_object.getString("Area");
						
						// TotalPrice is read second but passed last, and UserType moves ahead of
						// Sex. The call must follow the PassengerUpdateDataData constructor, not
						// the read order.
						data = new PassengerUpdateDataData(ID, UserType, Sex, RealName, Mobile, QQ, IDNumber, City, Area, TotalPrice);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return data;		
			}
			
			//车主用户名
			public String getDriverName(String json){
				// Null, not empty, when there is no element or parsing fails, unlike getUserID and
				// getPwd, which default to an empty string.
				String result = null;
				
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					// Keeps the MName of the last element when Results holds several.
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						//车主用户名
						result = array_object.getString("MName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;	
			}
			
			//提交修改线路信息--车主线路提交
			public ArrayList<DriverCarLineData> getDriverCarlineData(String json){
				// Always returned non-null; a failure leaves only the lines parsed before it.
				ArrayList<DriverCarLineData> list = new ArrayList<DriverCarLineData>();
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) {
						// The record ID key is lower-case id here, while every other Results
						// parser reads ID.
						JSONObject array_object = array.getJSONObject(i);
						//ID
						String ID = array_object.getString("id");
						//目的地市
						String EndCity1 = array_object.getString("EndCity1");
						//目的地市ID
						String EndCity = array_object.getString("EndCity");
						//目的地区县
						String EndArea1 = array_object.getString("EndArea1");
						//目的地区县ID
						String EndArea = array_object.getString("EndArea");
						//出发城市
						String StartAddress = array_object.getString("StartAddress");
						//出发City1
						String StartAddress1 = array_object.getString("StartAddress1");
						
						// EndCity1 and EndArea1 come before EndCity and EndArea in the call, and
						// StartAddress comes before StartAddress1.
						DriverCarLineData data = new DriverCarLineData(ID, EndCity1, EndCity, EndArea1, EndArea, StartAddress, StartAddress1);
						list.add(data);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return list;	
				
			}
			
			//乘客返回线路信息
			public LinkedList<PassengerCarpoolData> getPassengerCarpoolData(String json){
				// Starts empty and stays that way when Results is missing or has no elements.
				LinkedList<PassengerCarpoolData> list = new LinkedList<PassengerCarpoolData>();
				
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						//线路ID
						String ID = array_object.getString("ID");
						//发车时间
						String DepartureTime = array_object.getString("DepartureTime");
						//车次价格
						String Price = array_object.getString("Price");
						//出发城市
						String StartAddress = array_object.getString("StartAddress");
						//出发City1
						String StartAddress1 = array_object.getString("StartAddress1");
						//目的地市
						String EndCity = array_object.getString("EndCity");
						//目的地市City1
						String EndCity1 = array_object.getString("EndCity1");
						//目的地区县
						String EndArea = array_object.getString("EndArea");
						//目的地区县
						String EndArea1 = array_object.getString("EndArea1");
						//是否接机
						String IsJJ = array_object.getString("IsJJ");
						//是否推荐
						String IsTJ = array_object.getString("IsTJ");
						// Oid and Price1 are read without further handling and passed last. Like
						// every other key, they must be present, or the element ends parsing.
						String Oid = array_object.getString("Oid");
						String Price1 = array_object.getString("Price1");
						PassengerCarpoolData data = new PassengerCarpoolData(ID, DepartureTime, Price, StartAddress, StartAddress1, EndCity, EndCity1, EndArea, EndArea1, IsJJ, IsTJ, Oid, Price1);
						list.add(data);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return list;	
				
			}

			
			//乘客获取未完成订单
			public OrderData getOrderData(String json){
				// Null unless at least one element parses completely.
				OrderData result = null;
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					// An empty Results array returns null, the same result the loop gives when it
					// never runs.
					if (array.length() == 0) {
						result = null;
					} else {
						// With several orders, the last one is returned.
						for (int i = 0; i < array.length(); i++) {
							JSONObject array_object = array.getJSONObject(i);
							//订单ID
							String ID = array_object.getString("ID");
							//订单号
							String OrderNo = array_object.getString("OrderNo");
							//目的地
							String EndCity = array_object.getString("EndCity");
							//目的地区县
							String EndArea = array_object.getString("EndArea");
							//出发地址
							String StartAddress = array_object.getString("StartAddress");
							//下单日期
							String OrderDate = array_object.getString("OrderDate");
							//出发时间
							String OrderTime = array_object.getString("OrderTime");
							//价格
							String Price = array_object.getString("Price");
							//订单状态
							String Status = array_object.getString("Status");
							//乘车人数
							String OrderNum = array_object.getString("OrderNum");
							
							// OrderDate is read before OrderTime but passed last, matching the
							// call in getPassengerBackData.
							result = new OrderData(ID, OrderNo, EndCity, EndArea, StartAddress, OrderTime, Price, OrderNum, Status, OrderDate);
							
						}
					}
				
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return result;	
				
			}
			//开单时间
			public ArrayList<String> getOrderTime(String json){
				// Expects the whole response to be a JSON array, not an object with Results.
				// Object text here throws at once, and the list comes back empty.
				ArrayList<String> list = new ArrayList<String>();
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						//开单时间
						String StartTime = array_object.getString("StartTime");
						
						// Each StartTime is added as a string in array order, and duplicates are
						// kept.
						list.add(StartTime);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return list;	
				
			}
			
			//结束时间
			public int getOrderTimes(String json){
				// Returns -1 when the array is empty or when its first element has no endtime that
				// getInt can read as a number.
				int endtime = -1;
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						// endtime is overwritten for each element, so the last one wins; for
						// example, values 5 then 8 return 8. If a later element fails, the value
						// from the element before it is returned.
						JSONObject array_object = array.getJSONObject(i);
						//结束时间
						endtime = array_object.getInt("endtime");
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return endtime;	
				
			}
			
			
			//关闭订阅时间
			public ArrayList<String> getOrderStopTime(String json){
				ArrayList<String> list = new ArrayList<String>();
				try {
					// Same bare-array shape as getOrderTime, reading StopDate instead of
					// StartTime.
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						
						//停止日期
						String StopDate = array_object.getString("StopDate");
						
						list.add(StopDate);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return list;	
				
			}
			
			//报价
			public String getOrderNumPrice(String json){
				// Starts as an empty string, so an empty array or a parse failure returns empty
				// text rather than null.
				String result = new String();
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						// The key is lower-case price. With several elements, the last price is
						// returned; for example, prices 10 then 12 return 12.
						JSONObject array_object = array.getJSONObject(i);
						//价格
						result = array_object.getString("price");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return result;	
				
			}
			
			//获取用户id
			public String getUserID(String json){
				// Defaults to empty text. When Results holds several elements, the ID of the last
				// one is returned.
				String result = "";
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						//用户ID
						result = array_object.getString("ID");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return result;	
			}
			
			//乘客忘记密码
			public String getPwd(String json){
				// Defaults to empty text. With several elements, the Pwd of the last one is
				// returned, and any failure keeps the value read before it.
				String result = "";
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						//乘客密码
						result = array_object.getString("Pwd");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return result;	
			}
			
			//获取城市、地区数据
			public ArrayList<CityAreaData> getCityAreaData(String json){
				// Always returned non-null, in the order the server lists the entries.
				ArrayList<CityAreaData> list = new ArrayList<CityAreaData>();
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						
						//城市、地区ID
						String ID = array_object.getString("Code");
						//城市、地区名
						String ClassName = array_object.getString("AreaName");
						// The JSON keys Code, AreaName and SuperCode fill the constructor's ID,
						// ClassName and ParentID positions, in that order.
						String ParentID = array_object.getString("SuperCode");
						
						CityAreaData data = new CityAreaData(ID, ClassName, ParentID);
						
						list.add(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return list;	
				
			}
			
			//修改个人信息线路
			public LinkedList<DriverUpdateCFLX> getDriverUpdateCFLX(String json){
				// Starts empty. A failure keeps the entries added before it.
				LinkedList<DriverUpdateCFLX> list = new LinkedList<DriverUpdateCFLX>();
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						
						// 线路ID
						String ID = array_object.getString("ID");
						// 线路目的地
						String ClassName = array_object.getString("ClassName");
						
						DriverUpdateCFLX data = new DriverUpdateCFLX(ID, ClassName);
						
						list.add(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return list;	
				
			}
			
			//修改个人信息出发地
			public LinkedList<DriverUpdateCFLX> getDriverUpdateCFLXXX(String json){
				// Builds the same DriverUpdateCFLX type as getDriverUpdateCFLX but from different
				// keys: EndArea fills the ID slot and EndArea1 the ClassName slot, so both methods
				// return lists with the same element type.
				LinkedList<DriverUpdateCFLX> list = new LinkedList<DriverUpdateCFLX>();
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						
						// ID
						String ID = array_object.getString("EndArea");
						// 目的地区
						String ClassName = array_object.getString("EndArea1");
						
						DriverUpdateCFLX data = new DriverUpdateCFLX(ID, ClassName);
						
						list.add(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return list;	
				
			}
			
			//出发地，目的地
			public ArrayList<CarpoolFromTo> getFromTo(String json){
				// Reads the same ID and ClassName keys as getDriverUpdateCFLX but produces
				// CarpoolFromTo objects in an ArrayList.
				ArrayList<CarpoolFromTo> list = new ArrayList<CarpoolFromTo>();
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject array_object = array.getJSONObject(i);
						
						// ID
						String ID = array_object.getString("ID");
						// 名称
						String ClassName = array_object.getString("ClassName");
						
						// One object per element, with no check for duplicate IDs.
						CarpoolFromTo data = new CarpoolFromTo(ID, ClassName);
						
						list.add(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return list;	
				
			}
			
			
			
}
