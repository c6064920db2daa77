/*
 * Wraps each server endpoint in one blocking call. Each method builds a GET URL from an Api base
 * string, URL-encoded parameters and a token parameter, fetches the body with get, and hands the
 * text to a shared Parser that turns it into data objects. Every failure, from no connection to a
 * non-200 status, reaches the parser as an empty string. Calls can block for up to the connect and
 * read timeouts, so they belong off the UI thread; only isConnect and CheckNetwork avoid the
 * network and just query the connectivity service.
 */
package com.example.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.car.Api;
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
import com.example.data.PassengerPayData;
import com.example.data.PassengerQueryCarData;
import com.example.data.PassengerUpdateDataData;
import com.example.data.UserInfo;

/**
 * 网络工具类: 每个接口一个方法,GET请求,返回内容交给Parser解析。
 * 请求失败时得到""(Parser解析为空列表、null或"")。没有token参数的方法发送UserInfo.TOKEN。
 */
public class NetWorkUtils {

	/**
	 * One Parser instance serves every call, and every response body, empty or not, goes through
	 * it except for the endpoints that return raw text.
	 */
	private Parser parser = new Parser();

	// 是否有可用网络
	public boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; the null check turns that
		// into false instead of throwing.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 启动时检查网络
	public boolean CheckNetwork(Context context) {
		return isConnect(context);
	}

	// 版本检测: "apk地址|版本号"
	public String CheckVersion() {
		// The reply is trimmed so that a trailing newline does not end up in the version part. On
		// failure this returns an empty string.
		return get(Api.VERSION).trim();
	}

	// 登录(用户名密码已加密),返回json
	public String login(String user, String pwd, String usertype) {
		// Parameters use UTF-8 form encoding, so the user name a b is sent as a+b. The body is
		// returned raw for the caller to parse, and is empty on any failure.
		return get(Api.LOGININ + "userName=" + e(user) + "&pwd=" + e(pwd)
				+ "&userType=" + e(usertype) + t(UserInfo.TOKEN));
	}

	// 用户名是否已被注册
	public boolean judgeUserName(String user, String usertype) {
		// Only the state flag of the reply is read, so when the request fails, what the parser
		// returns for an empty body decides the answer.
		return parser.getState(get(Api.JUDGE + "userName=" + e(user)
				+ "&userType=" + e(usertype) + t(UserInfo.TOKEN)));
	}

	// 注册
	public String registered(String user, String usertype, String phone,
			String pwd, String qq) {
		return get(Api.REGISTER + "userName=" + e(user) + "&userType="
				+ e(usertype) + "&mobile=" + e(phone) + "&pwd=" + e(pwd)
				+ "&qq=" + e(qq) + t(UserInfo.TOKEN));
	}

	// 忘记密码
	public ForgetPasswordData GetForgetPassword(String user, String mobile,
			String pwd, String usertype) {
		// The user value is appended straight after the base string, which therefore supplies its
		// own key or path. The same holds for the passenger, driver, car line, plate and driver-ID
		// lookups below.
		return parser.getForgetPasswordData(get(Api.FORGETPASSWORD + e(user)
				+ "&mobile=" + e(mobile) + "&pwd=" + e(pwd) + "&userType="
				+ e(usertype) + t(UserInfo.TOKEN)));
	}

	// 乘客信息
	public PassengerUpdateDataData GetPassengerData(String id) {
		return parser.getPassengerUpdateData(get(Api.PASSENGERDATA + e(id)
				+ t(UserInfo.TOKEN)));
	}

	// 司机信息
	public DriverData GetDriverData(String id, String token) {
		// Unlike the passenger lookup, this takes the token as an argument instead of reading
		// UserInfo.TOKEN.
		return parser.getDriverData(get(Api.DRIVERDATA + e(id) + t(token)));
	}

	// 加密密码,返回json(Message为加密后的密码)
	public String GetOldPwd(String pwd) {
		return get(Api.OLDPASSWORD + "pwd=" + e(pwd) + t(UserInfo.TOKEN));
	}

	// 修改密码,返回json
	public String UpdatePassWord(String id, String oldPwd, String newPwd,
			String usertype, String token) {
		return get(Api.UPDATAPASSWORD + "userId=" + e(id) + "&oldPwd="
				+ e(oldPwd) + "&newPwd=" + e(newPwd) + "&userType="
				+ e(usertype) + t(token));
	}

	// 修改乘客信息,返回提示信息
	public String GetPassengerUpdateData(String id, String usertype,
			String realname, String sex, String mobile, String qq,
			String idnumber, String city, String area, String token) {
		// Only the message text is kept from the reply, through getFalseMessage; callers get no
		// separate success flag.
		return parser.getFalseMessage(get(Api.PASSENGERUPDATEDATA + "userId="
				+ e(id) + "&userType=" + e(usertype) + "&realName="
				+ e(realname) + "&sex=" + e(sex) + "&mobile=" + e(mobile)
				+ "&qq=" + e(qq) + "&idNumber=" + e(idnumber) + "&city="
				+ e(city) + "&area=" + e(area) + t(token)));
	}

	// 修改司机信息,返回提示信息
	public String GetDriverUpdateData(String id, String usertype,
			String realname, String mobile, String qq, String idnumber,
			String sex, String plate, String capacity, String endcity,
			String endarea, String carstate, String licence, String bank,
			String cardnumber, String licenceImg, String carImg, String token) {
		// Seventeen string parameters map one to one onto query keys in this order, with licence
		// sent as dLicense and licenceImg as driveImg. Argument order at call sites must match the
		// signature exactly.
		return parser.getFalseMessage(get(Api.DRIVERUPDATEDATA + "userId="
				+ e(id) + "&userType=" + e(usertype) + "&realName="
				+ e(realname) + "&mobile=" + e(mobile) + "&qq=" + e(qq)
				+ "&idNumber=" + e(idnumber) + "&sex=" + e(sex)
				+ "&plateNumber=" + e(plate) + "&capacity=" + e(capacity)
				+ "&endCity=" + e(endcity) + "&endArea=" + e(endarea)
				+ "&carState=" + e(carstate) + "&dLicense=" + e(licence)
				+ "&bankName=" + e(bank) + "&cardNumber=" + e(cardnumber)
				+ "&driveImg=" + e(licenceImg) + "&carImg=" + e(carImg)
				+ t(token)));
	}

	// 城市、地区(上级编码)
	public ArrayList<CityAreaData> CityArea(String code, String token) {
		return parser.getCityAreaData(get(Api.CITYAREA + "code=" + e(code)
				+ t(token)));
	}

	// 司机目的城市
	public LinkedList<DriverUpdateCFLX> GetDriverCity(String token) {
		return parser.getDriverUpdateCFLX(get(Api.DRIVERCITY + t(token)));
	}

	// 司机目的城市下的地区
	public LinkedList<DriverUpdateCFLX> GetDriverArea(String city, String token) {
		// Uses the same base as the city list with an endCity key added, and a different parser
		// method for the district reply.
		return parser.getDriverUpdateCFLXXX(get(Api.DRIVERCITY + "endCity="
				+ e(city) + t(token)));
	}

	// 司机常发线路
	public ArrayList<DriverCarLineData> GetDriverCarLine(String id, String token) {
		return parser.getDriverCarlineData(get(Api.DRIVERCARLINE + e(id)
				+ t(token)));
	}

	// 出发地
	public ArrayList<CarpoolFromTo> GetFrom(String token) {
		return parser.getFromTo(get(Api.GETFROM + t(token)));
	}

	// 目的地
	public ArrayList<CarpoolFromTo> GetTo(String token) {
		return parser.getFromTo(get(Api.GETTO + t(token)));
	}

	// 搜索线路(""为不限)
	public LinkedList<PassengerCarpoolData> GetPassengerCarpool(String from,
			String to, int page, String token) {
		// page is appended as a plain decimal integer because digits need no encoding; the same
		// holds for every paged call below.
		return parser.getPassengerCarpoolData(get(Api.PASSENGERCARPOOL
				+ "from=" + e(from) + "&to=" + e(to) + "&page=" + page
				+ t(token)));
	}

	// 可预订天数
	public int GetOrderNum() {
		return parser.getOrderTimes(get(Api.ORDERNONUM + t(UserInfo.TOKEN)));
	}

	// 停止预订的日期
	public ArrayList<String> GetOrderEndTime(String id) {
		// These booking lookups start their parameters with an ampersand, so their base strings
		// must already carry a query part.
		return parser.getOrderStopTime(get(Api.ORDERENDTIME + "&routeID="
				+ e(id) + t(UserInfo.TOKEN)));
	}

	// 发车时间("0"去程,"1"返程)
	public ArrayList<String> GetOrderTime(String id, String direction) {
		return parser.getOrderTime(get(Api.CARPOOLTIME + "&routeID=" + e(id)
				+ "&direction=" + e(direction) + t(UserInfo.TOKEN)));
	}

	// 某天的价格
	public String GetOrderNumPrice(String id, String date) {
		return parser.getOrderNumPrice(get(Api.ORDEREPRICE + "&routeID="
				+ e(id) + "&date=" + e(date) + t(UserInfo.TOKEN)));
	}

	// 提交订单
	public boolean SubmitOrder(String userId, String routeId, String price,
			String date, String time, String startArea, String endCity,
			String endArea, String num, String direction, String token) {
		// Every order field travels as a query parameter, with direction sent as isReturn; the
		// result is only the parsed state flag.
		return parser.getState(get(Api.SUBMITORDER + "userId=" + e(userId)
				+ "&routeID=" + e(routeId) + "&price=" + e(price)
				+ "&orderDate=" + e(date) + "&orderTime=" + e(time)
				+ "&startArea=" + e(startArea) + "&endCity=" + e(endCity)
				+ "&endArea=" + e(endArea) + "&orderNum=" + e(num)
				+ "&isReturn=" + e(direction) + t(token)));
	}

	// 我的拼车(去程)
	public LinkedList<OrderData> GetPassengerMyCarpool(String userId,
			int page, String token) {
		// The outbound and return lists differ only in base string and in the fixed isReturn
		// value, 0 or 1; both use the same parser.
		return parser.getPassengerBackData(get(Api.MYCAR + "userId="
				+ e(userId) + "&isReturn=0&page=" + page + t(token)));
	}

	// 我的返程
	public LinkedList<OrderData> GetPassengerBack(String userId, int page,
			String token) {
		return parser.getPassengerBackData(get(Api.MYBACK + "userId="
				+ e(userId) + "&isReturn=1&page=" + page + t(token)));
	}

	// 订单明细
	public LinkedList<OrderData> GetDetails(String id, String token) {
		// Reuses the order-list parser, so even a single order's details come back as a list.
		return parser.getPassengerBackData(get(Api.DETAILS + "orderID=" + e(id)
				+ t(token)));
	}

	// 按订单号查订单(null为无此订单)
	public OrderData GetOrderState(String orderNo, String token) {
		return parser.getOrderData(get(Api.ORDERSTATE + "orderNo="
				+ e(orderNo) + t(token)));
	}

	// 退票
	public boolean CancelOrder(String orderNo) {
		// Like the other methods with no token argument, this reads UserInfo.TOKEN at call time,
		// so the token must be set by then.
		return parser.getState(get(Api.CANCELORDER + "orderNo=" + e(orderNo)
				+ t(UserInfo.TOKEN)));
	}

	// 支付记录
	public LinkedList<PassengerPayData> GetPassengerPay(String userId,
			int page, String token) {
		return parser.getPayData(get(Api.MYPAY + "userId=" + e(userId)
				+ "&page=" + page + t(token)));
	}

	// 按车牌查车辆
	public PassengerQueryCarData GetQueryCar(String plate, String token) {
		return parser.getQueryCarData(get(Api.QUERYCAR + e(plate) + t(token)));
	}

	// 新闻列表
	public LinkedList<NewsCenterData> GetNewsCenter(int page, String token) {
		return parser.getNewsCenterData(get(Api.NEWSCENTER + "page=" + page
				+ t(token)));
	}

	// 新闻详情
	public NewsCenterNextData GetPassengerNewsCenterNext(String id,
			String token) {
		return parser.getNewsCenterDataNext(get(Api.NEWSCENTERNEXT
				+ "newsID=" + e(id) + t(token)));
	}

	// 新闻点击数加一
	public String GetNewsInt(String id, String token) {
		return get(Api.NEWSCLICK + "newsID=" + e(id) + t(token));
	}

	// 司机: 线路上的去程订单
	public LinkedList<DriverUserCarpoolData> GetUserCarpool(String driverId,
			int page, String token) {
		// The driver ID follows the base string directly; this and the return variant below differ
		// in base, isReturn value and parser.
		return parser.getDriverUserCarpoolData(get(Api.USERCARPOOL
				+ e(driverId) + "&isReturn=0&page=" + page + t(token)));
	}

	// 司机: 线路上的返程订单
	public LinkedList<DriverBackCarpoolData> GetBackCarpool(String driverId,
			int page, String token) {
		return parser.getDriverBackCarpoolData(get(Api.BACKCARPOOL
				+ e(driverId) + "&isReturn=1&page=" + page + t(token)));
	}

	// 司机扫码接单
	public boolean QRcodeBook(String driverId, String orderNo, String token) {
		return parser.getState(get(Api.QRCODEBOOK + "driverID="
				+ e(driverId) + "&orderNo=" + e(orderNo) + t(token)));
	}

	// 扫码记录
	public LinkedList<DriverQrcodeRecordData> GetQrcodeRecord(
			String driverId, int page, String token) {
		return parser.getDriverQrcodeRecord(get(Api.QRCODEREDORD
				+ e(driverId) + "&page=" + page + t(token)));
	}

	// 提现申请
	public DriverWithdrawalApplyData getWithdrawalApply(String driverId,
			String amount, String token) {
		// The amount is sent as the given text with no numeric check here, so validation falls to
		// the caller and the server.
		return parser.getDriverWithdrawalApply(get(Api.WITHDRAWALAPPLY
				+ "driverID=" + e(driverId) + "&amount=" + e(amount)
				+ t(token)));
	}

	// 提现记录
	public LinkedList<DriverWithdrawalRecordData> GetWithdrawalRecord(
			String driverId, int page, String token) {
		return parser.getDriverWithdrawakRecord(get(Api.WITHDRAWALRECORD
				+ e(driverId) + "&page=" + page + t(token)));
	}

	// 同路司机
	public ArrayList<DriverSamewayDriverData> GetSamewayDriver(
			String driverId, String token) {
		return parser.getDriverSamewayDriver(get(Api.SAMEWAYDRIVER
				+ e(driverId) + t(token)));
	}

	// GET请求,返回内容,失败时返回""
	private String get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// Both timeouts are ten seconds, given in milliseconds, so an unresponsive server can
			// cost about twenty seconds before the empty result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, such as 404 or 500, yields an empty string without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Copies the body in 1024-byte chunks until read signals the end of the stream with
			// -1.
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			conn.disconnect();
			// The bytes are decoded as UTF-8 only after the whole body has been read, so a
			// multi-byte character split across two chunks stays intact.
			return out.toString("UTF-8");
		} catch (Exception ex) {
			// Every exception, including a malformed URL or an I/O error, is printed and mapped to
			// the same empty result as a bad status.
			ex.printStackTrace();
			return "";
		}
	}

	// URL编码参数值
	private String e(String s) {
		try {
			// A null value becomes an empty parameter instead of the text null. Other values are
			// form-encoded, so a&b becomes a%26b and cannot split the query.
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// Java platforms must support UTF-8, so in practice this branch does not run.
			return "";
		}
	}

	// token参数
	private String t(String token) {
		// The result always starts with an ampersand, so it must follow an earlier parameter or a
		// base string that already has a query part.
		return "&token=" + e(token);
	}
}
