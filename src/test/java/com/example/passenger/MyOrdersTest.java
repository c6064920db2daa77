/*
 * Drives the passenger's two order tabs end to end under Robolectric. Each test logs in, opens a
 * tab through the centre tab, reads the list rows and opens an order's detail. It then checks the
 * QR image, saving, sharing and refund against both the screen and the backend, which it queries
 * directly through NetWorkUtils. Some steps run while the stub backend's class monitor is held, so
 * the screen is seen before any reply arrives. Turning the network off after a list was shown
 * checks that the reopened tab shows the same rows from its cache.
 */
package com.example.passenger;

import static com.example.App.adapter;
import static com.example.App.offline;
import static com.example.App.pull;
import static com.example.App.row;
import static com.example.App.shown;
import static com.example.passenger.BookingTest.day;
import static com.example.passenger.BookingTest.pullUp;
import static com.example.passenger.BookingTest.t;
import static com.example.passenger.BookingTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.App;
import com.example.adapter.PassengerBackLsitViewAdapter;
import com.example.adapter.PassengerMyCarpoolListViewAdapter;
import com.example.Wait;
import com.example.car.R;
import com.example.data.OrderData;
import com.example.utils.NetWorkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 16 and 17: my orders and my return orders, their detail (QR image, save, share, refund) and offline cache. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	/**
	 * Re-set before every test by logIn, so each test starts on a freshly logged-in main screen.
	 */
	private PassengerMain main;
	/**
	 * Calls the backend directly, bypassing the screens, to set up orders or to confirm what a
	 * click changed.
	 */
	private final NetWorkUtils net = new NetWorkUtils();

	@Before
	public void logIn() {
		// The cast fails unless this login lands on PassengerMain.
		main = (PassengerMain) App.login("passenger1", "123456", "0");
	}

	/** Opens a tab afresh (through the centre tab) and waits for its list. */
	private PullToRefreshListView open(int radio, int listId) {
		main.findViewById(R.id.passengersmain_radio4).performClick();
		shown(main);
		main.findViewById(radio).performClick();
		// The list is looked up in the fragment shown after the tab click, so each call gets the
		// tab's newly built list rather than an earlier one.
		PullToRefreshListView list = shown(main).getView().findViewById(listId);
		// The adapter exists only once the tab's data has loaded, so rows can be read after this
		// wait.
		Wait.until(() -> adapter(list) != null);
		return list;
	}

	/** Each row as "start|end|date\rtime|state". */
	private static List<String> rows(PullToRefreshListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			View v = row(list, i);
			// Joining the four cells into one string lets a test compare whole rows, and their
			// order, with one assertEquals.
			r.add(t(v, R.id.start) + "|" + t(v, R.id.end) + "|" + t(v, R.id.time) + "|" + t(v, R.id.state));
		}
		return r;
	}

	/** Taps a row's 未乘车 label and waits for the detail's order number. */
	private View detail(PullToRefreshListView list, int i, int orderNo) {
		row(list, i).findViewById(R.id.state).performClick();
		View d = shown(main).getView();
		// The detail screen shows at once but fills in later; an empty order number means its data
		// has not arrived and other fields would still read blank.
		Wait.until(() -> t(d, orderNo).length() > 0);
		return d;
	}

	/** Opens row i's detail while the backend is held: before its details come, each button says so and does nothing. */
	private void early(PullToRefreshListView list, int i, int... buttons) throws ClassNotFoundException {
		// While this monitor is held the stub backend cannot answer, so every click below meets a
		// detail screen whose order data is still missing.
		synchronized (Class.forName("com.example.stub.Backend", true, ClassLoader.getSystemClassLoader())) {
			row(list, i).findViewById(R.id.state).performClick();
			View d = shown(main).getView();
			for (int b : buttons) {
				// Each button must answer with the network-failure toast instead of acting on an
				// order it does not have yet.
				assertEquals("网络链接失败!请检查网络状态", toast(() -> d.findViewById(b).performClick()));
			}
		}
	}

	private void refund(View d, int button) {
		d.findViewById(button).performClick();
		// The refund goes through a confirm dialog; its message is checked before the positive
		// button is pressed, so a refund that skips the question fails here.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定退票", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Checks the QR image and its enlargement, saves it to storage and shares it. */
	private void qr(View d, int image, int save, int send, String orderNo) {
		ImageView qr = d.findViewById(image);
		// Width of the small QR bitmap, the base for the enlargement check below.
		int w = ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth();
		qr.performClick();
		ImageView big = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The enlarged image must be exactly twice as wide; for example, a 200-pixel code must
		// become 400.
		assertEquals(2 * w, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());

		// The saved file is named by order number under external storage; besides the toast it
		// must exist with content, since a missing file has length 0.
		File file = new File(Environment.getExternalStorageDirectory(), "Carpool/QRcodeImage/" + orderNo + ".jpg");
		assertEquals("图片已保存!", toast(() -> d.findViewById(save).performClick()));
		assertTrue(file.length() > 0);

		d.findViewById(send).performClick();
		// Sharing starts a chooser; the ACTION_SEND intent sits inside it as EXTRA_INTENT and must
		// carry an image stream.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void myOrderShowsItsQrCodeAndIsRefunded() throws Exception {
		PullToRefreshListView list = open(R.id.passengersmain_radio1, R.id.passenger_mycarpool_listview);
		assertEquals(Arrays.asList("郑州|开封市-龙亭区|" + day(1) + "\r07:30|未乘车"), rows(list));
		early(list, 0, R.id.passengers_usernext_save, R.id.passengers_usernext_send, R.id.passenger_usernext_refund);
		View d = detail(list, 0, R.id.passenger_usernext_orderno);
		assertEquals("20140612093000000016", t(d, R.id.passenger_usernext_orderno));
		// Detail addresses split city and district with \r-\r, unlike the single hyphen in the
		// list row.
		assertEquals("郑州|开封市\r-\r龙亭区|40元/位|1|未乘车", t(d, R.id.passenger_usernext_startaddress) + "|"
				+ t(d, R.id.passenger_usernext_endaddress) + "|" + t(d, R.id.passenger_usernext_price) + "|"
				+ t(d, R.id.passenger_usernext_peoplenum) + "|" + t(d, R.id.passenger_usernext_state));
		qr(d, R.id.passengers_usernext_qrcode_imageview, R.id.passengers_usernext_save, R.id.passengers_usernext_send,
				"20140612093000000016");

		assertEquals("退票成功", toast(() -> refund(d, R.id.passenger_usernext_refund)));
		// The state label changes in place after the refund, without reopening the screen.
		assertEquals("已退票", t(d, R.id.passenger_usernext_state));
		// Status "2" and the passenger total confirm that the refund reached the backend and not
		// only the screen.
		assertEquals("2", net.GetOrderState("20140612093000000016", "").getStatus());
		assertEquals("240", net.GetPassengerData("1").getTotalPrice());

		List<String> online = rows(open(R.id.passengersmain_radio1, R.id.passenger_mycarpool_listview));
		assertEquals(Arrays.asList("郑州|开封市-龙亭区|" + day(1) + "\r07:30|已退票"), online);
		// With the network off from here, the reopened tab can only show what was kept from the
		// online load.
		offline(main);
		assertEquals(online, rows(open(R.id.passengersmain_radio1, R.id.passenger_mycarpool_listview)));

		// 状态为空的订单复用别的行时, 不留下那一行的标签和点击
		LinkedList<OrderData> orders = new LinkedList<>(Arrays.asList(new OrderData("开封市", "龙亭区", "郑州", day(1), "07:30", "0"),
				new OrderData("开封市", "龙亭区", "郑州", day(1), "08:30", "")));
		// Both adapters get the same two orders: row 0 has state "0", row 1 an empty state.
		for (BaseAdapter a : new BaseAdapter[] { new PassengerMyCarpoolListViewAdapter(main, orders, main.getSupportFragmentManager()),
				new PassengerBackLsitViewAdapter(main, null, orders, main.getSupportFragmentManager()) }) {
			// Row 0's view is passed back as the convert view for row 1, so anything row 0 set on
			// its state label would carry over unless the adapter clears it.
			View empty = a.getView(1, a.getView(0, null, null), null);
			assertEquals("", t(empty, R.id.state));
			assertFalse(empty.findViewById(R.id.state).hasOnClickListeners());
		}
	}

	@Test
	public void myReturnOrderShowsItsQrCodeAndIsRefunded() throws Exception {
		PullToRefreshListView list = open(R.id.passengersmain_radio2, R.id.passenger_back_listview);
		assertEquals(Arrays.asList("开封市-龙亭区|郑州|" + day(1) + "\r16:00|未乘车"), rows(list));
		early(list, 0, R.id.passenger_backnext_save, R.id.passenger_backnext_send, R.id.passenger_backnext_refund);
		View d = detail(list, 0, R.id.passenger_backnext_orderno);
		assertEquals("20140612093000000026", t(d, R.id.passenger_backnext_orderno));
		assertEquals("开封市\r-\r龙亭区|郑州|" + day(1) + "\r16:00", t(d, R.id.passenger_backnext_startaddress) + "|"
				+ t(d, R.id.passenger_backnext_endaddress) + "|" + t(d, R.id.passenger_backnext_carpooltime));
		qr(d, R.id.passengers_backnext_qrcode_imageview, R.id.passenger_backnext_save, R.id.passenger_backnext_send,
				"20140612093000000026");

		assertEquals("退票成功", toast(() -> refund(d, R.id.passenger_backnext_refund)));
		assertEquals("已退票", t(d, R.id.passenger_backnext_state));
		assertEquals("240", net.GetPassengerData("1").getTotalPrice());

		List<String> online = rows(open(R.id.passengersmain_radio2, R.id.passenger_back_listview));
		assertEquals(Arrays.asList("开封市-龙亭区|郑州|" + day(1) + "\r16:00|已退票"), online);
		offline(main);
		assertEquals(online, rows(open(R.id.passengersmain_radio2, R.id.passenger_back_listview)));
	}

	@Test
	public void refundIsRefusedForARiddenOrRefundedOrder() {
		View d = detail(open(R.id.passengersmain_radio1, R.id.passenger_mycarpool_listview), 0, R.id.passenger_usernext_orderno);
		// The order is marked as taken after its detail loaded, so the screen still shows it
		// unridden and the refusal has to come from the refund request's answer.
		assertTrue(net.QRcodeBook("2", "20140612093000000016", "")); // driver01 takes the order meanwhile
		assertEquals("该订单已乘车 不可退票", toast(() -> refund(d, R.id.passenger_usernext_refund)));

		View back = detail(open(R.id.passengersmain_radio2, R.id.passenger_back_listview), 0, R.id.passenger_backnext_orderno);
		assertEquals("退票成功", toast(() -> refund(back, R.id.passenger_backnext_refund)));
		// Refunding the same return order a second time reaches the already-refunded refusal.
		assertEquals("该订单已退票 不可退票", toast(() -> refund(back, R.id.passenger_backnext_refund)));
		// The total is still 240, so the refused attempts changed nothing.
		assertEquals("240", net.GetPassengerData("1").getTotalPrice());
	}

	/** Books a seat for tomorrow (refunded at once if asked): orders pile up while the balance stays. */
	private void order(String route, String isReturn, boolean refund) {
		// isReturn "1" files the order among return orders and "0" among outbound ones, as the
		// back list shows below.
		assertTrue(net.SubmitOrder("1", route, "30", day(1), "08:30", "63", "", "", "1", isReturn, ""));
		if (refund) {
			// Page 1 lists newest first, so get(0) is the order just submitted.
			assertTrue(net.CancelOrder(("1".equals(isReturn) ? net.GetPassengerBack("1", 1, "")
					: net.GetPassengerMyCarpool("1", 1, "")).get(0).getOrderNo()));
		}
	}

	@Test
	public void pullsPageAndRefreshTheListsAndTheCacheKeepsTheirFields() {
		PullToRefreshListView back = open(R.id.passengersmain_radio2, R.id.passenger_back_listview);
		// Booked after the tab loaded, so only the refresh below shows it.
		order("8", "1", false);
		pull(back, true);
		Wait.until(() -> rows(back).size() == 2);
		assertEquals("洛阳市-西工区|郑州|" + day(1) + "\r08:30|未乘车", rows(back).get(0));

		// Eleven rounds add 11 refunded orders to each list.
		for (int i = 0; i < 11; i++) {
			order("9", "0", true);
			order("9", "1", true);
		}
		// a pulled-up page joins the shown list on the UI thread only
		assertEquals(2, pullUp(back));
		Wait.until(() -> rows(back).size() == 5);
		PullToRefreshListView list = open(R.id.passengersmain_radio1, R.id.passenger_mycarpool_listview);
		// The outbound tab is freshly loaded with 12 orders (the original plus 11); its first page
		// shows 10, with a refunded one on top.
		assertEquals(10, rows(list).size());
		assertEquals("郑州|新乡市-红旗区|" + day(1) + "\r08:30|已退票", rows(list).get(0));
		assertEquals(10, pullUp(list));
		// Page 2 adds the remaining 2, the last being the original 07:30 order at index 11.
		Wait.until(() -> rows(list).size() == 12);
		assertEquals("郑州|开封市-龙亭区|" + day(1) + "\r07:30|未乘车", rows(list).get(11));
		assertEquals("已无更多数据", toast(() -> pull(list, false)));
		// Snapshot of the 12 rows shown before the new order below; the final cache check compares
		// against it.
		List<String> online = rows(list);

		order("8", "0", false);
		pull(list, true);
		// A refresh falls back to the first page of 10, with the new order on top.
		Wait.until(() -> rows(list).size() == 10);
		assertEquals("郑州|洛阳市-西工区|" + day(1) + "\r08:30|未乘车", rows(list).get(0));

		offline(main);
		// Offline, a refresh is refused with its own toast.
		assertEquals("请连接网络", toast(() -> pull(list, true)));
		// the cache holds the first page and the pulled-up one, in the columns they belong to
		assertEquals(online, rows(open(R.id.passengersmain_radio1, R.id.passenger_mycarpool_listview)));
	}
}
