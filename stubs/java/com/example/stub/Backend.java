// Stand-in for the app's HTTP/JSON backend (m.carpool.example: CarpoolWCF, CarpoolServices, getdata.ashx, upload.aspx;
// www.carpool.example: the uploaded images), the QR image service (qr.liantu.com/api.php) and the update server
// (203.0.113.54:8015: version file and apk). The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort),
// so requests arrive with absolute URIs and are dispatched on the path. State lives in memory, seeded from /backend.json.
package com.example.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Backend implements HttpHandler {

	public static final int PAGE_SIZE = 10;

	static final String[] PASSENGER_KEYS = { "ID", "UserType", "MName", "Pwd", "RealName", "Sex", "Mobile", "IDNumber",
			"QQ", "City", "Area", "TotalPrice" };
	static final String[] DRIVER_KEYS = { "ID", "UserType", "MName", "Pwd", "RealName", "Sex", "Mobile", "PlateNumber",
			"Capacity", "EndCity", "EndArea", "IsEdited", "CarState", "AddTime", "QQ", "TotalPrice", "LifeImg", "IDImg",
			"DriveImg", "CarImg", "DLicense", "IDNumber", "BankName", "CardNumber", "Audit" };

	private static HttpServer server;

	// 状态
	private static int bookDays;
	private static JSONObject version;
	private static List<JSONObject> regions, routes, accounts, orders, pays, scans, withdrawals, news;
	private static Map<String, String> tokens;
	private static Map<String, byte[]> files;
	private static int seq;

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
		System.out.println("backend on 127.0.0.1:" + args[0]);
		Thread.currentThread().join();
	}

	// 启动(已启动则不再启动)
	public static synchronized void start(int port) throws Exception {
		if (server != null) {
			return;
		}
		reset();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/", new Backend());
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}
		});
		s.setExecutor(pool);
		s.start();
		server = s;
	}

	// 重新载入种子数据
	public static synchronized void reset() throws Exception {
		InputStream in = Backend.class.getResourceAsStream("/backend.json");
		JSONObject seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		in.close();
		seq = 100;
		bookDays = seed.getInt("bookDays");
		version = seed.getJSONObject("version");
		regions = list(seed.getJSONArray("regions"));
		routes = list(seed.getJSONArray("routes"));
		news = list(seed.getJSONArray("news"));
		accounts = list(seed.getJSONArray("accounts"));
		for (JSONObject a : accounts) {
			a.put("Pwd", enc(a.getString("Pwd")));
			fill(a);
		}
		orders = list(seed.getJSONArray("orders"));
		pays = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			o.put("ID", "" + (++seq));
			o.put("DriverID", "null");
			pays.add(pay(o.getString("UserID"), o.getString("OrderNo"), total(o), o.getString("CreateDate")));
		}
		scans = new ArrayList<JSONObject>();
		withdrawals = new ArrayList<JSONObject>();
		tokens = new HashMap<String, String>();
		files = new HashMap<String, byte[]>();
	}

	public void handle(HttpExchange ex) {
		try {
			synchronized (Backend.class) {
				serve(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", new byte[0]);
			} catch (Exception ignored) {
			}
		}
		ex.close();
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		String lower = path.toLowerCase();
		Map<String, String> p = query(ex.getRequestURI().getRawQuery());
		if (lower.equals("/upload/upload.aspx")) {
			send(ex, 200, "text/plain", upload(ex).getBytes(StandardCharsets.UTF_8));
		} else if (files.containsKey(path.substring(1))) {
			send(ex, 200, "image/jpeg", files.get(path.substring(1)));
		} else if (lower.equals("/api.php")) {
			send(ex, 200, "image/png", qr(p.get("text"), p.containsKey("w") ? Integer.parseInt(p.get("w")) : 250));
		} else if (lower.equals("/carpool/versions_detection.html")) {
			send(ex, 200, "text/html", (version.getString("apkUrl") + "|" + version.getInt("versionCode"))
					.getBytes(StandardCharsets.UTF_8));
		} else if (version.getString("apkUrl").toLowerCase().endsWith(lower)) {
			// The download is apkSize bytes that begin with the zip signature PK and are otherwise
			// zero, so it is not an installable package, unlike an APK served by a real update
			// server.
			byte[] apk = new byte[version.getInt("apkSize")];
			apk[0] = 'P';
			apk[1] = 'K';
			send(ex, 200, "application/vnd.android.package-archive", apk);
		} else if (lower.endsWith("/getdata.ashx")) {
			send(ex, 200, "application/json", getdata(p).toString().getBytes(StandardCharsets.UTF_8));
		} else if (lower.startsWith("/carpoolwcf/") || lower.startsWith("/carpoolservices/")) {
			JSONObject r = call(lower.substring(lower.lastIndexOf('/') + 1), p);
			if (r == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, "application/json", r.toString().getBytes(StandardCharsets.UTF_8));
			}
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	// getdata.ashx?action=...
	private JSONArray getdata(Map<String, String> p) throws Exception {
		String action = p.get("action");
		JSONArray a = new JSONArray();
		JSONObject route = find(routes, "ID", p.get("routeid"));
		if ("end".equals(action)) {
			a.put(new JSONObject().put("endtime", bookDays));
		} else if ("stop".equals(action) && route != null) {
			JSONArray closed = route.getJSONArray("closed");
			for (int i = 0; i < closed.length(); i++) {
				a.put(new JSONObject().put("StopDate", day(closed.getString(i))));
			}
		} else if ("ride".equals(action) && route != null) {
			JSONArray times = route.getJSONArray("1".equals(p.get("direction")) ? "times1" : "times0");
			for (int i = 0; i < times.length(); i++) {
				a.put(new JSONObject().put("StartTime", times.getString(i)));
			}
		} else if ("price".equals(action) && route != null) {
			a.put(new JSONObject().put("price", price(route, p.get("date"))));
		}
		return a;
	}

	// *.svc/方法名
	private JSONObject call(String m, Map<String, String> p) throws Exception {
		String uid = p.containsKey("userid") ? p.get("userid") : p.get("driverid");
		JSONObject user = find(accounts, "ID", uid);
		if (m.equals("login")) {
			JSONObject a = account(dec(p.get("username")), p.get("usertype"));
			if (a == null || !a.getString("Pwd").equals(p.get("pwd"))) {
				return reply(false, "用户名或密码错误");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, a.getString("ID"));
			return reply(true, token, row(a));
		} else if (m.equals("exist")) {
			return reply(account(p.get("username"), p.get("usertype")) != null, "");
		} else if (m.equals("register")) {
			String name = dec(p.get("username"));
			String type = "1".equals(p.get("usertype")) ? "1" : "0";
			if (name.length() == 0 || account(name, type) != null) {
				return reply(false, "用户名已存在");
			}
			JSONObject a = new JSONObject();
			int id = 0;
			for (JSONObject o : accounts) {
				id = Math.max(id, Integer.parseInt(o.getString("ID")));
			}
			a.put("ID", "" + (id + 1)).put("UserType", type).put("MName", name).put("Pwd", p.get("pwd"))
					.put("Mobile", p.get("mobile")).put("QQ", p.get("qq")).put("TotalPrice", "0");
			if (type.equals("1")) {
				a.put("Audit", "0").put("IsEdited", "0").put("CarState", "1").put("AddTime", now())
						.put("routes", new JSONArray());
			}
			fill(a);
			accounts.add(a);
			return reply(true, "注册成功");
		} else if (m.equals("finduserpwd")) {
			JSONObject a = account(p.get("userno"), p.get("usertype"));
			if (a == null || !a.getString("Mobile").equals(p.get("mobile")) || p.get("pwd").length() == 0) {
				return reply(false, "用户名与手机号码不匹配");
			}
			a.put("Pwd", p.get("pwd"));
			return reply(true, "密码重置成功");
		} else if (m.equals("getuserinfo")) {
			return user == null || !user.getString("UserType").equals(p.get("usertype")) ? reply(true, "")
					: reply(true, "", row(user));
		} else if (m.equals("encrypt")) {
			return reply(true, enc(p.get("pwd")));
		} else if (m.equals("updatepassword")) {
			if (user == null || !user.getString("Pwd").equals(p.get("oldpwd")) || p.get("newpwd").length() == 0) {
				return reply(false, "原密码错误");
			}
			user.put("Pwd", p.get("newpwd"));
			return reply(true, "密码修改成功");
		} else if (m.equals("update")) {
			if (user == null) {
				return reply(false, "用户不存在");
			}
			String[] keys = user.getString("UserType").equals("1")
					? new String[] { "realName", "mobile", "qq", "idNumber", "sex", "plateNumber", "capacity", "endCity",
							"endArea", "carState", "dLicense", "bankName", "cardNumber", "driveImg", "carImg" }
					: new String[] { "realName", "sex", "mobile", "qq", "idNumber", "city", "area" };
			for (String k : keys) {
				String v = p.get(k.toLowerCase());
				// 图片未上传时保留原来的
				if (v != null && !(k.endsWith("Img") && (v.length() == 0 || v.equals("null")))) {
					user.put(k.equals("idNumber") ? "IDNumber" : k.equals("qq") ? "QQ"
							: k.equals("dLicense") ? "DLicense" : Character.toUpperCase(k.charAt(0)) + k.substring(1), v);
				}
			}
			if (user.getString("UserType").equals("1")) {
				user.put("IsEdited", "1");
			}
			return reply(true, "修改成功");
		} else if (m.equals("getregion")) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : regions) {
				if (r.getString("SuperCode").equals(p.get("code"))) {
					l.add(r);
				}
			}
			return reply(true, "", l);
		} else if (m.equals("getfrom") || m.equals("getto")) {
			// Getto?endCity= 给出该城市下线路的地区
			String[] k = m.equals("getfrom") ? new String[] { "StartAddress", "StartAddress1", "ID", "ClassName" }
					: p.containsKey("endcity") ? new String[] { "EndArea", "EndArea1", "EndArea", "EndArea1" }
							: new String[] { "EndCity", "EndCity1", "ID", "ClassName" };
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : routes) {
				if ((!p.containsKey("endcity") || r.getString("EndCity").equals(p.get("endcity")))
						&& find(l, k[2], r.getString(k[0])) == null) {
					l.add(new JSONObject().put(k[2], r.getString(k[0])).put(k[3], r.getString(k[1])));
				}
			}
			return reply(true, "", l);
		} else if (m.equals("getcfxl")) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : driverRoutes(user)) {
				l.add(new JSONObject().put("id", r.getString("ID")).put("EndCity", r.getString("EndCity"))
						.put("EndCity1", r.getString("EndCity1")).put("EndArea", r.getString("EndArea"))
						.put("EndArea1", r.getString("EndArea1")).put("StartAddress", r.getString("StartAddress"))
						.put("StartAddress1", r.getString("StartAddress1")));
			}
			return reply(true, "", l);
		} else if (m.equals("getcarpoolroute")) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : routes) {
				if ((empty(p.get("from")) || r.getString("StartAddress").equals(p.get("from")))
						&& (empty(p.get("to")) || r.getString("EndCity").equals(p.get("to")))) {
					JSONObject o = new JSONObject(r.toString());
					o.put("DepartureTime", r.getJSONArray("times0").optString(0, "")).put("Oid", r.getString("ID"))
							.put("Price1", r.getString("Price"));
					o.remove("times0");
					o.remove("times1");
					o.remove("closed");
					o.remove("prices");
					l.add(o);
				}
			}
			return reply(true, "", page(l, p));
		} else if (m.equals("createorder")) {
			JSONObject r = find(routes, "ID", p.get("routeid"));
			int num = toInt(p.get("ordernum"));
			String date = p.get("orderdate");
			if (user == null || r == null || num <= 0 || empty(date) || empty(p.get("ordertime"))) {
				return reply(false, "订单信息不完整");
			}
			for (int i = 0; i < r.getJSONArray("closed").length(); i++) {
				if (day(r.getJSONArray("closed").getString(i)).equals(date)) {
					return reply(false, "该日期已停止预订");
				}
			}
			String price = price(r, date);
			double sum = Double.parseDouble(price) * num;
			double balance = Double.parseDouble(user.getString("TotalPrice"));
			if (balance < sum) {
				return reply(false, "余额不足");
			}
			user.put("TotalPrice", money(balance - sum));
			String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ String.format("%05d", ++seq) + r.getString("ID");
			JSONObject o = new JSONObject().put("ID", "" + seq).put("OrderNo", no).put("UserID", user.getString("ID"))
					.put("RouteID", r.getString("ID")).put("IsReturn", "1".equals(p.get("isreturn")) ? "1" : "0")
					.put("OrderDate", date).put("OrderTime", p.get("ordertime")).put("Price", price)
					.put("OrderNum", "" + num).put("StartArea", p.get("startarea")).put("Status", "0")
					.put("CreateDate", now()).put("DriverID", "null");
			orders.add(o);
			pays.add(pay(user.getString("ID"), no, sum, now()));
			return reply(true, no);
		} else if (m.equals("getmyroute")) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : orders) {
				if (o.getString("UserID").equals(uid) && o.getString("IsReturn").equals(p.get("isreturn"))) {
					l.add(orderRow(o));
				}
			}
			return reply(true, "", page(newest(l), p));
		} else if (m.equals("getorder") || m.equals("getorderbyno")) {
			JSONObject o = m.equals("getorder") ? find(orders, "ID", p.get("orderid"))
					: find(orders, "OrderNo", p.get("orderno"));
			return o == null ? reply(true, "") : reply(true, "", orderRow(o));
		} else if (m.equals("cancelorder")) {
			JSONObject o = find(orders, "OrderNo", p.get("orderno"));
			if (o == null || !o.getString("Status").equals("0")) {
				return reply(false, "该订单不能退票");
			}
			JSONObject u = find(accounts, "ID", o.getString("UserID"));
			o.put("Status", "2");
			u.put("TotalPrice", money(Double.parseDouble(u.getString("TotalPrice")) + total(o)));
			pays.add(pay(u.getString("ID"), o.getString("OrderNo"), -total(o), now()));
			return reply(true, "退票成功");
		} else if (m.equals("getpayrecords")) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : pays) {
				if (o.getString("UserID").equals(uid)) {
					l.add(o);
				}
			}
			return reply(true, "", page(newest(l), p));
		} else if (m.equals("querycar")) {
			JSONObject d = empty(p.get("platenumber")) ? null : find(accounts, "PlateNumber", p.get("platenumber"));
			return d == null ? reply(true, "")
					: reply(true, "", new JSONObject().put("DLicense", d.getString("DLicense"))
							.put("IDNumber", d.getString("IDNumber")).put("CarImg", d.getString("CarImg"))
							.put("Audit", d.getString("Audit")));
		} else if (m.equals("getnews")) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject n : news) {
				l.add(new JSONObject().put("ID", n.getString("ID")).put("Title", n.getString("Title")));
			}
			return reply(true, "", page(newest(l), p));
		} else if (m.equals("getnewdetail")) {
			JSONObject n = find(news, "ID", p.get("newsid"));
			return n == null ? reply(true, "") : reply(true, "", n);
		} else if (m.equals("clicked")) {
			JSONObject n = find(news, "ID", p.get("newsid"));
			if (n == null) {
				return reply(false, "无此新闻");
			}
			n.put("ClickCount", "" + (toInt(n.getString("ClickCount")) + 1));
			return reply(true, n.getString("ClickCount"));
		} else if (m.equals("getdrivercarpool")) {
			List<JSONObject> mine = driverRoutes(user);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : orders) {
				if (o.getString("IsReturn").equals(p.get("isreturn")) && find(mine, "ID", o.getString("RouteID")) != null) {
					l.add(orderRow(o));
				}
			}
			return reply(true, "", page(newest(l), p));
		} else if (m.equals("createdriverorder")) {
			JSONObject o = find(orders, "OrderNo", p.get("orderno"));
			if (user == null || !user.getString("Audit").equals("1")) {
				return reply(false, "未通过审核");
			} else if (o == null || find(driverRoutes(user), "ID", o.getString("RouteID")) == null) {
				return reply(false, "不是本线路的订单");
			} else if (!o.getString("Status").equals("0")) {
				return reply(false, "订单已乘坐或已退票");
			}
			o.put("Status", "1").put("DriverID", user.getString("ID"));
			user.put("TotalPrice", money(Double.parseDouble(user.getString("TotalPrice")) + total(o)));
			JSONObject r = find(routes, "ID", o.getString("RouteID"));
			JSONObject passenger = find(accounts, "ID", o.getString("UserID"));
			scans.add(new JSONObject().put("ID", "" + (++seq)).put("OrderID", o.getString("ID"))
					.put("CreateDate", now()).put("DriverID", user.getString("ID"))
					.put("Text1", passenger.getString("MName")).put("OrderNo", o.getString("OrderNo"))
					.put("OrderDate", day(o.getString("OrderDate"))).put("OrderTime", o.getString("OrderTime"))
					.put("isreturn", o.getString("IsReturn")).put("StartAddress", r.getString("StartAddress1"))
					.put("EndCity1", r.getString("EndCity1")).put("EndArea1", r.getString("EndArea1")));
			return reply(true, "接单成功");
		} else if (m.equals("getdriverscanrecords")) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject s : scans) {
				if (s.getString("DriverID").equals(uid)) {
					l.add(s);
				}
			}
			return reply(true, "", page(newest(l), p));
		} else if (m.equals("drivertx")) {
			double amount;
			try {
				amount = Double.parseDouble(p.get("amount"));
			} catch (Exception e) {
				amount = 0;
			}
			if (user == null || !(amount > 0)) {
				return reply(false, "请输入正确的提现金额");
			}
			double balance = Double.parseDouble(user.getString("TotalPrice"));
			if (amount > balance) {
				return reply(false, "提现金额超过账户余额");
			}
			user.put("TotalPrice", money(balance - amount));
			withdrawals.add(new JSONObject().put("ID", "" + (++seq)).put("DriverID", user.getString("ID"))
					.put("ApplyPrice", money(amount)).put("ApplyDate", now()).put("PayPrice", "0").put("State", "0"));
			return reply(true, "提现申请已提交");
		} else if (m.equals("querytx")) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject w : withdrawals) {
				if (w.getString("DriverID").equals(uid)) {
					l.add(w);
				}
			}
			return reply(true, "", page(newest(l), p));
		} else if (m.equals("getsamexldriver")) {
			List<JSONObject> mine = driverRoutes(user);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject a : accounts) {
				if (a.getString("UserType").equals("1") && a != user) {
					for (JSONObject r : driverRoutes(a)) {
						if (find(mine, "ID", r.getString("ID")) != null && !l.contains(a)) {
							l.add(a);
						}
					}
				}
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : l) {
				rows.add(row(a));
			}
			return reply(true, "", rows);
		}
		return null;
	}

	// upload.aspx: multipart字段file1,返回保存路径
	private String upload(HttpExchange ex) throws Exception {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.indexOf("boundary=") < 0) {
			return "";
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("name=\"file1\"");
		int data = text.indexOf("\r\n\r\n", start);
		int end = text.indexOf("\r\n" + boundary, data);
		if (start < 0 || data < 0 || end < 0) {
			return "";
		}
		String head = text.substring(start, data);
		String name = head.indexOf("filename=\"") < 0 ? "file.jpg"
				: head.substring(head.indexOf("filename=\"") + 10, head.indexOf('"', head.indexOf("filename=\"") + 10));
		String path = "upload/" + (++seq) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		byte[] file = new byte[end - data - 4];
		System.arraycopy(body, data + 4, file, 0, file.length);
		files.put(path, file);
		return path;
	}

	// 二维码图片
	private static byte[] qr(String text, int w) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text == null ? "" : text, BarcodeFormat.QR_CODE, w, w);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// 登录/用户信息返回的用户行
	private static JSONObject row(JSONObject a) throws Exception {
		JSONObject r = new JSONObject(a.toString());
		r.remove("routes");
		return r;
	}

	// 订单行: 乘客订单与司机订单的字段合在一起
	private static JSONObject orderRow(JSONObject o) throws Exception {
		JSONObject r = find(routes, "ID", o.getString("RouteID"));
		JSONObject u = find(accounts, "ID", o.getString("UserID"));
		return new JSONObject().put("ID", o.getString("ID")).put("OrderNo", o.getString("OrderNo"))
				.put("UserID", o.getString("UserID")).put("MName", u.getString("MName"))
				.put("RealName", u.getString("RealName")).put("DriverID", o.getString("DriverID"))
				.put("OrderNum", o.getString("OrderNum")).put("IsReturn", o.getString("IsReturn"))
				.put("EndCity", r.getString("EndCity1")).put("EndCityID", r.getString("EndCity"))
				.put("EndArea", r.getString("EndArea1")).put("EndAreaID", r.getString("EndArea"))
				.put("EndArea1", r.getString("StartAddress1")).put("EndArea1ID", o.getString("StartArea"))
				.put("StartAddress", r.getString("StartAddress1")).put("StartAddressID", r.getString("StartAddress"))
				.put("OrderDate", day(o.getString("OrderDate"))).put("OrderTime", o.getString("OrderTime"))
				.put("Price", o.getString("Price")).put("Status", o.getString("Status"));
	}

	private static JSONObject pay(String user, String no, double amount, String date) throws Exception {
		return new JSONObject().put("ID", "" + (++seq)).put("UserID", user).put("OrderNo", no)
				.put("Amount", money(amount)).put("State", "1").put("CreateDate", date);
	}

	private static List<JSONObject> driverRoutes(JSONObject d) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray ids = d == null ? null : d.optJSONArray("routes");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject r = find(routes, "ID", ids.getString(i));
			if (r != null) {
				l.add(r);
			}
		}
		return l;
	}

	private static JSONObject account(String name, String type) throws Exception {
		for (JSONObject a : accounts) {
			if (a.getString("MName").equals(name) && a.getString("UserType").equals(type)) {
				return a;
			}
		}
		return null;
	}

	// 缺少的字段填"null"
	private static void fill(JSONObject a) throws Exception {
		for (String k : a.getString("UserType").equals("1") ? DRIVER_KEYS : PASSENGER_KEYS) {
			if (!a.has(k) || a.isNull(k)) {
				a.put(k, "null");
			}
		}
	}

	// 某天价格: 有按日期定的价格就用它,否则默认价格
	private static String price(JSONObject route, String date) throws Exception {
		JSONObject prices = route.getJSONObject("prices");
		for (Iterator<String> it = prices.keys(); it.hasNext();) {
			String k = it.next();
			if (day(k).equals(date)) {
				return prices.getString(k);
			}
		}
		return route.getString("Price");
	}

	private static double total(JSONObject o) throws Exception {
		return Double.parseDouble(o.getString("Price")) * toInt(o.getString("OrderNum"));
	}

	// "+N"为今天之后第N天
	private static String day(String s) {
		if (!s.startsWith("+")) {
			return s;
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(s.substring(1)));
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static JSONObject reply(boolean ok, String message) throws Exception {
		return reply(ok, message, new ArrayList<JSONObject>());
	}

	private static JSONObject reply(boolean ok, String message, JSONObject row) throws Exception {
		return reply(ok, message, Collections.singletonList(row));
	}

	private static JSONObject reply(boolean ok, String message, List<JSONObject> rows) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) {
			a.put(r);
		}
		return new JSONObject().put("Success", ok).put("Message", message).put("Results", a);
	}

	private static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {
		int page = Math.max(1, toInt(p.get("page")));
		int from = Math.min(l.size(), (page - 1) * PAGE_SIZE);
		return l.subList(from, Math.min(l.size(), from + PAGE_SIZE));
	}

	// 新的在前
	private static List<JSONObject> newest(List<JSONObject> l) {
		List<JSONObject> r = new ArrayList<JSONObject>(l);
		Collections.reverse(r);
		return r;
	}

	private static JSONObject find(List<JSONObject> l, String key, String value) throws Exception {
		for (JSONObject o : l) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	// 参数名不区分大小写
	private static Map<String, String> query(String q) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : q == null ? new String[0] : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(kv.substring(0, i).toLowerCase(), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	// 与Utils.encryptionCode相同: UTF-8字节的Base64
	private static String enc(String s) {
		return Base64.getEncoder().encodeToString((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
	}

	private static String dec(String s) {
		try {
			return new String(Base64.getDecoder().decode(s == null ? "" : s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static String money(double d) {
		return d == Math.rint(d) ? "" + (long) d : String.format(Locale.US, "%.2f", d);
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}
}
