/*
 * Covers the driver's QR scan: a tap on the centre's scan row starts CaptureActivity, the test
 * returns a code as the "result" extra, and the centre answers with a toast. book and driver are
 * also used by DriverOrdersTest; book creates an order for rider 5 through the backend and returns
 * its number, and driver waits until the profile has loaded. count reads driver01's local scan
 * counter, and firstScanAgo rewrites every stored scan time, which is how the capacity test steps
 * past the one-hour window. One test changes the default TimeZone, and the @After method puts it
 * back.
 */
package com.example.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.example.App;
import com.example.Wait;
import com.example.car.R;
import com.example.data.DriverQrcodeRecordData;
import com.example.sql.DriverSQLitHelper;
import com.example.sql.SQLiteUtils;
import com.example.utils.NetWorkUtils;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	/**
	 * Order numbers the backend already holds; driver01 can scan either one until it is ridden or
	 * refunded.
	 */
	static final String OUT = "20140612093000000016", BACK = "20140612093000000026";
	private final NetWorkUtils net = new NetWorkUtils();
	private static final TimeZone ZONE = TimeZone.getDefault();

	/** rider01 (ID 5, seeded with 1000) books a seat ("0" out, "1" back) the day after tomorrow; gives the order number. */
	static String book(String route, String isReturn, String time) {
		NetWorkUtils net = new NetWorkUtils();
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
		// Fails at once if the backend refuses the order, so callers never get a stale order
		// number.
		assertTrue(net.SubmitOrder("5", route, "35", date, time, "410102", "410200", "410203", "1", isReturn, ""));
		// Reads page 1 of the rider's return or outbound list and takes its first entry as the
		// order just booked.
		return ("1".equals(isReturn) ? net.GetPassengerBack("5", 1, "") : net.GetPassengerMyCarpool("5", 1, "")).getFirst().getOrderNo();
	}

	/** Logs the driver in and waits for the centre to load his profile and routes. */
	static Activity driver(String name) {
		Activity main = App.login(name, "123456", "1");
		TextView balance = main.findViewById(R.id.drivercenter_balance);
		// The balance text ends in 元 only once the profile has loaded.
		Wait.until(() -> balance.getText().toString().endsWith("元"));
		return main;
	}

	/** Taps the scan row, lets the scanner return the code and gives the toast the centre shows. */
	static String scan(Activity main, String code) {
		// Clears earlier toasts so the wait below returns this scan's answer and not a previous
		// one.
		ShadowToast.reset();
		main.findViewById(R.id.drivercenter_layout3).performClick();
		// getNextStartedActivity consumes the intent, so each scan sees only the scanner it
		// started itself.
		Intent scanner = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
		Wait.until(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String count(Activity main) {
		return new SQLiteUtils(main, "driver01").selectQRCapacity();
	}

	@Test
	public void scanTakesThePassengersOrder() {
		Activity main = driver("driver01");
		// A successful scan sets the order status to "1", adds a scan record and raises the local
		// counter to 1.
		assertEquals("下单成功", scan(main, OUT));
		assertEquals("1", net.GetOrderState(OUT, "").getStatus());
		DriverQrcodeRecordData record = net.GetQrcodeRecord("2", 1, "").getFirst();
		assertEquals(OUT, record.getOrderNo());
		assertEquals("1", count(main));
	}

	@Test
	public void scanRefusesUnauditedDriversOtherRoutesUnknownRiddenAndRefundedOrders() {
		Activity unaudited = driver("driver03");
		ShadowToast.reset();
		unaudited.findViewById(R.id.drivercenter_layout3).performClick();
		// Checked with no wait: unaudited drivers are refused synchronously and no scanner is
		// started.
		assertEquals("未通过审核,无法扫码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unaudited).peekNextStartedActivity());

		Activity main = driver("driver01");
		// A route-8 order is not on driver01's routes.
		assertEquals("对不起，该订单不属于您的常发线路", scan(main, book("8", "0", "07:00")));
		assertEquals("无此订单", scan(main, "2014061209300009999" + "6"));
		// A code too short to be an order number gets the route refusal, not "无此订单".
		assertEquals("对不起，该订单不属于您的常发线路", scan(main, "20140612"));
		// Cancelling BACK first turns its scan into the refund refusal.
		assertTrue(net.CancelOrder(BACK));
		assertEquals("对不起，该订单已退票", scan(main, BACK));
		assertEquals("下单成功", scan(main, OUT));
		// Scanning OUT a second time is refused as already ridden, so the counter stays at 1.
		assertEquals("对不起，该订单已乘车", scan(main, OUT));
		assertEquals("1", count(main));

		// the centre opened offline has no profile or routes: once online again, scanning asks for the network
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		App.offline(main);
		main.findViewById(R.id.drivermain_return).performClick();
		Wait.until(() -> true);
		shadowOf(cm).setActiveNetworkInfo(up);
		ShadowToast.reset();
		// The centre rebuilt offline has no profile, so the tap asks for the network and starts no
		// scanner.
		main.findViewById(R.id.drivercenter_layout3).performClick();
		assertEquals("网络链接失败!请检查网络状态", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void pastTheCapacityWithinAnHourScansAreRefusedThenTheCountStartsAgain() {
		Activity main = driver("driver01");
		// Five orders for a capacity of four: the fifth scan is the one that must be refused.
		String[] orders = {OUT, BACK, book("7", "0", "08:00"), book("7", "1", "17:00"), book("7", "0", "14:00")};
		// the local clock reads about 14:00: a 12-hour time of the scans past noon would be half a day off
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - System.currentTimeMillis() / 3600000L % 24)));
		for (int i = 0; i < 4; i++) {
			assertEquals("下单成功", scan(main, orders[i]));
		}
		assertEquals("4", count(main));
		assertEquals("已超出最大运力4人", scan(main, orders[4]));
		// The refused order stays at status "0".
		assertEquals("0", net.GetOrderState(orders[4], "").getStatus());
		// At 59 minutes the stored scans are still within the hour and the refusal stands; at 61
		// they fall outside it and the counter starts again at 1.
		firstScanAgo(main, 59);
		assertEquals("已超出最大运力4人", scan(main, orders[4]));
		firstScanAgo(main, 61);
		assertEquals("下单成功", scan(main, orders[4]));
		assertEquals("1", net.GetOrderState(orders[4], "").getStatus());
		assertEquals("1", count(main));
	}

	@After
	public void zone() {
		TimeZone.setDefault(ZONE);
	}

	/** Moves the stored scan times back, in the app's own table and format. */
	private static void firstScanAgo(Activity main, int minutes) {
		// Every row gets the same time, so the first scan and all later ones look equally old.
		String time = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
		new DriverSQLitHelper(main, "driver01").getWritableDatabase().execSQL("update driverqrcode set time=?", new Object[] {time});
	}
}
