/*
 * Logs a passenger in before every test and walks PassengerMain's carpool search and booking
 * screens. search reaches the list through the centre tab so each call builds it anew. rows and
 * names flatten list rows and filter buttons into strings, and toast runs an action after a reset
 * and returns the toast it raised. book opens the booking screen for a chosen row once its time
 * spinner has loaded. After booking, the tests read the backend through NetWorkUtils to confirm
 * the stored order, payment and balance.
 */
package com.example.passenger;

import static com.example.App.adapter;
import static com.example.App.offline;
import static com.example.App.pull;
import static com.example.App.row;
import static com.example.App.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.App;
import com.example.Wait;
import com.example.car.R;
import com.example.car.TopUp;
import com.example.data.PassengerPayData;
import com.example.data.OrderData;
import com.example.utils.NetWorkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: route search (filters, pages, offline cache) and booking. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	private PassengerMain main;

	@Before
	public void logIn() {
		// The login flag "0" logs in as a passenger, so the result can be cast to PassengerMain.
		main = (PassengerMain) App.login("passenger1", "123456", "0");
	}

	/** Opens 我要拼车 afresh (through the centre tab) and waits for its list. */
	private PullToRefreshListView search() {
		main.findViewById(R.id.passengersmain_radio4).performClick();
		shown(main);
		// Going to the centre first means the search tab is rebuilt rather than reused.
		main.findViewById(R.id.passengersmain_radio0).performClick();
		PullToRefreshListView list = shown(main).getView().findViewById(R.id.passenger_carpool_listview);
		Wait.until(() -> adapter(list) != null);
		return list;
	}

	/** Each row as "start|end|time|price". */
	private static List<String> rows(PullToRefreshListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			View v = row(list, i);
			// Fields joined without a trailing bar, e.g. "郑州|开封市-龙亭区|07:30|35元".
			r.add(t(v, R.id.passenger_carpool_startaddress) + "|" + t(v, R.id.passenger_carpool_endaddress) + "|"
					+ t(v, R.id.passenger_carpool_starttime) + "|" + t(v, R.id.passenger_carpool_price));
		}
		return r;
	}

	static String t(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The filter buttons in a layout (the to-buttons sit in rows). */
	private List<TextView> buttons(int layout) {
		List<TextView> r = new ArrayList<>();
		ViewGroup g = shown(main).getView().findViewById(layout);
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			// Flattens one level: a child that is a group adds its own children, and each is cast
			// to TextView.
			if (c instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) c).getChildCount(); j++) {
					r.add((TextView) ((ViewGroup) c).getChildAt(j));
				}
			} else {
				r.add((TextView) c);
			}
		}
		return r;
	}

	private List<String> names(int layout) {
		List<String> r = new ArrayList<>();
		for (TextView b : buttons(layout)) {
			r.add(b.getText().toString().trim());
		}
		return r;
	}

	static String toast(Runnable action) {
		ShadowToast.reset();
		action.run();
		// After the reset any toast must come from the action, so the first one seen is returned.
		Wait.until(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Pulls up; once the next page waits on the UI thread (not yet run), returns the rows the list has meanwhile. */
	static int pullUp(PullToRefreshListView list) {
		pull(list, false);
		Wait.posted();
		// Read before the posted page is applied, so a caller gets 10 here, not 11.
		return adapter(list).getCount();
	}

	static String day(int plus) {
		Calendar c = Calendar.getInstance();
		// Calendar rolls into the next month where needed; adding 1 to Jan 31 gives Feb 1.
		c.add(Calendar.DAY_OF_MONTH, plus);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static List<String> items(Adapter a) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			r.add(a.getItem(i).toString());
		}
		return r;
	}

	@Test
	public void routeSearchFiltersPagesAndShowsTheCacheOffline() {
		PullToRefreshListView list = search();
		assertEquals(Arrays.asList("郑州", "开封"), names(R.id.passenger_carpool_layout1));
		assertEquals(Arrays.asList("开封市", "洛阳市", "新乡市", "郑州市"), names(R.id.passenger_carpool_layout2));
		assertEquals(10, rows(list).size());
		// The first row's destination is the filter the cache is later keyed on.
		assertEquals("郑州|开封市-龙亭区|07:30|35元", rows(list).get(0));

		assertEquals(10, pullUp(list)); // the next page goes into the shown list on the UI thread
		Wait.until(() -> rows(list).size() == 11);
		assertEquals("郑州|新乡市-红旗区|14:30|31元", rows(list).get(10));
		// The third pull finds nothing more, and the row count stays at 11.
		assertEquals("已无更多数据", toast(() -> pull(list, false)));
		assertEquals(11, rows(list).size());

		// Back from a booking builds the screen again as it first came: all buttons, the first page.
		row(list, 0).findViewById(R.id.passenger_carpool_booking).performClick();
		View next = shown(main).getView();
		// The booking screen must finish loading before back is pressed.
		Wait.until(() -> ((Spinner) next.findViewById(R.id.passenger_carpoolnext_spinner2)).getAdapter() != null);
		main.onBackPressed();
		PullToRefreshListView back = shown(main).getView().findViewById(R.id.passenger_carpool_listview);
		Wait.until(() -> adapter(back) != null);
		assertEquals(Arrays.asList("郑州", "开封"), names(R.id.passenger_carpool_layout1));
		assertEquals(Arrays.asList("开封市", "洛阳市", "新乡市", "郑州市"), names(R.id.passenger_carpool_layout2));
		assertEquals(10, rows(back).size());
		assertEquals("郑州|开封市-龙亭区|07:30|35元", rows(back).get(0));

		// Index 2 of "开封市, 洛阳市, 新乡市, 郑州市" is 新乡市, so only the three rows bound for 新乡市-红旗区 remain.
		buttons(R.id.passenger_carpool_layout2).get(2).performClick();
		Wait.until(() -> rows(back).size() == 3);
		for (String r : rows(back)) {
			assertTrue(r, r.startsWith("郑州|新乡市-红旗区|"));
		}
		// Index 1 of the start buttons is 开封; it has no rows, so the list empties and "没有记录" is
		// shown.
		assertEquals("没有记录", toast(() -> buttons(R.id.passenger_carpool_layout1).get(1).performClick()));
		assertEquals(0, rows(back).size());

		// Offline: the cached buttons, and the rows cached under the destination they were first fetched with.
		offline(main);
		PullToRefreshListView cached = search();
		assertEquals(Arrays.asList("郑州", "开封"), names(R.id.passenger_carpool_layout1));
		assertEquals(Arrays.asList("开封市", "洛阳市", "新乡市", "郑州市"), names(R.id.passenger_carpool_layout2));
		// Offline the list cannot be pulled for more pages.
		assertEquals(PullToRefreshBase.Mode.DISABLED, cached.getMode());
		assertEquals(10, rows(cached).size());
		assertEquals("郑州|开封市-龙亭区|07:30|35元", rows(cached).get(0));
		// Filtering by 新乡市 offline gives only the one row cached from the pages fetched earlier.
		buttons(R.id.passenger_carpool_layout2).get(2).performClick();
		PullToRefreshListView filtered = shown(main).getView().findViewById(R.id.passenger_carpool_listview);
		Wait.until(() -> rows(filtered).size() == 1);
		assertEquals("郑州|新乡市-红旗区|14:30|31元", rows(filtered).get(0));
		// Booking needs the network, so the offline row only raises the network toast.
		assertEquals("网络链接失败!请检查网络状态",
				toast(() -> row(filtered, 0).findViewById(R.id.passenger_carpool_booking).performClick()));
	}

	private PassengerCarpoolNext book(int row) {
		PullToRefreshListView list = search();
		row(list, row).findViewById(R.id.passenger_carpool_booking).performClick();
		PassengerCarpoolNext b = (PassengerCarpoolNext) shown(main);
		// The time spinner's adapter is the last thing to load, so its presence marks the screen
		// as ready.
		Wait.until(() -> ((Spinner) b.getView().findViewById(R.id.passenger_carpoolnext_spinner2)).getAdapter() != null);
		return b;
	}

	@Test
	public void bookingCreatesTheOrderOnTheBackend() {
		// Leaving the booking before it has loaded: its late reply finds no screen and does no harm.
		row(search(), 0).findViewById(R.id.passenger_carpool_booking).performClick();
		assertTrue(shown(main) instanceof PassengerCarpoolNext);
		main.onBackPressed();
		// Two seconds for the late reply to arrive while no booking screen is shown.
		long end = System.currentTimeMillis() + 2000;
		Wait.until(() -> System.currentTimeMillis() > end);

		View b = book(0).getView();
		Spinner dates = b.findViewById(R.id.passenger_carpoolnext_spinner1);
		Spinner times = b.findViewById(R.id.passenger_carpoolnext_spinner2);
		// 7 bookable days less the closed today+3
		assertEquals(Arrays.asList(day(0), day(1), day(2), day(4), day(5), day(6)), items(dates.getAdapter()));
		assertEquals(Arrays.asList("07:30", "09:00", "13:30"), items(times.getAdapter()));
		assertEquals("郑州", t(b, R.id.passenger_carpoolnext_textview1));

		// The return direction swaps the times and shows the destination area as the start.
		b.findViewById(R.id.passenger_carpoolnext_radio1).performClick();
		Wait.until(() -> items(times.getAdapter()).equals(Arrays.asList("16:00", "18:30")));
		assertEquals("开封市-龙亭区", t(b, R.id.passenger_carpoolnext_textview1));
		dates.setSelection(1);
		// Selecting the second date reloads the price; it becomes 40.
		Wait.until(() -> t(b, R.id.passenger_carpoolnext_textview3).equals("40"));
		// Time index 1 in the return list is 18:30, booked for 2 seats.
		times.setSelection(1);
		((EditText) b.findViewById(R.id.passenger_carpoolnext_edittext1)).setText("2");
		assertEquals("订单创建成功", toast(() -> b.findViewById(R.id.passenger_carpoolnext_button1).performClick()));

		NetWorkUtils net = new NetWorkUtils();
		// 2 seats at 40 cost 80, and the starting balance of 200 minus 80 leaves 120.
		assertEquals("120", net.GetPassengerData("1").getTotalPrice());
		OrderData order = net.GetPassengerBack("1", 1, "").get(0);
		// The new number has 20 characters and ends in "6", as the stored return orders OUT and
		// BACK do.
		assertTrue(order.getOrderNo(), order.getOrderNo().length() == 20 && order.getOrderNo().endsWith("6"));
		assertEquals(day(1) + " 18:30 2 40", order.getOrderDate() + " " + order.getOrderTime() + " " + order.getOrderNum() + " " + order.getPrice());
		PassengerPayData pay = net.GetPassengerPay("1", 1, "").get(0);
		// The payment record pairs the new order number with 80, which is 2 × 40.
		assertEquals(order.getOrderNo() + " 80", pay.getOrderNo() + " " + pay.getAmount());
	}

	@Test
	public void bookingRefusesAMissingTimeAndOffersTopUpOnAShortBalance() {
		// row 5: route 11 has no return times
		View b = book(5).getView();
		Spinner times = b.findViewById(R.id.passenger_carpoolnext_spinner2);
		assertEquals(Arrays.asList("10:30"), items(times.getAdapter()));
		b.findViewById(R.id.passenger_carpoolnext_radio1).performClick();
		// With no return times the spinner shows a single placeholder, and submitting is refused.
		Wait.until(() -> items(times.getAdapter()).equals(Arrays.asList("暂无数据")));
		assertEquals("日期与时间必须明确", toast(() -> b.findViewById(R.id.passenger_carpoolnext_button1).performClick()));

		// no seat count, then 6 seats at 38 exceed the balance of 200
		b.findViewById(R.id.passenger_carpoolnext_radio0).performClick();
		Wait.until(() -> items(times.getAdapter()).equals(Arrays.asList("10:30")));
		((EditText) b.findViewById(R.id.passenger_carpoolnext_edittext1)).setText("");
		assertEquals("订单创建失败", toast(() -> b.findViewById(R.id.passenger_carpoolnext_button1).performClick()));
		((EditText) b.findViewById(R.id.passenger_carpoolnext_edittext1)).setText("6");
		b.findViewById(R.id.passenger_carpoolnext_button1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足,是否跳转到充值页面", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(shown(main) instanceof TopUp);
		// Refusing the booking and moving to top-up leaves the balance at 200.
		assertEquals("200", new NetWorkUtils().GetPassengerData("1").getTotalPrice());
	}
}
