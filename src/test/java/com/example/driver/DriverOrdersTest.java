/*
 * Exercises the driver's three order lists (outbound, return and scan records) by creating orders
 * through the backend and then paging them in the UI. Each test calls pages, which uses open and
 * rows to read the list as text rows. It checks a first page of ten, one more row after a pull-up,
 * the end-of-data toast, and a refreshed first page once one more order exists. The first two
 * tests pass that first page to offline, which cuts the network and compares it with what the
 * screen shows from its cache.
 */
package com.example.driver;

import static com.example.App.adapter;
import static com.example.App.pull;
import static com.example.driver.ScanTest.book;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.App;
import com.example.Wait;
import com.example.car.R;
import com.example.utils.NetWorkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriverOrdersTest {

	private static String day(int n) {
		// Local date n days from now as yyyy-MM-dd; day(2) is the day after tomorrow, the same
		// date ScanTest.book submits.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + n * 86400000L));
	}

	/** Opens the tab and waits for the list the screen shows. */
	private static PullToRefreshListView open(Activity main, int radio, int list) {
		main.findViewById(radio).performClick();
		// Waits until the list exists and has at least one row, so callers never read an adapter
		// that has not loaded yet.
		Wait.until(() -> main.findViewById(list) != null && rows(main.findViewById(list)).size() > 0);
		return main.findViewById(list);
	}

	/** Each row as the user reads it: its texts joined by "|". */
	private static List<String> rows(PullToRefreshListView view) {
		ListView lv = view.getRefreshableView();
		List<String> r = new ArrayList<String>();
		ListAdapter a = adapter(view);
		// Before the first load there is no adapter; returning an empty list lets the wait in open
		// keep polling instead of failing.
		if (a == null) {
			return r;
		}
		for (int i = 0; i < a.getCount(); i++) {
			ViewGroup row = (ViewGroup) a.getView(i, null, lv);
			StringBuilder b = new StringBuilder();
			for (int k = 0; k < row.getChildCount(); k++) {
				// Every child of a row is cast to TextView, and each text gets a trailing "|", so
				// a four-text row becomes "a|b|c|d|", which is the form the expected prefixes use.
				b.append(((TextView) row.getChildAt(k)).getText()).append('|');
			}
			r.add(b.toString());
		}
		return r;
	}

	/** Page 1, pull-up for page 2 (added on the UI thread), pull-up for nothing more, pull-down back to the current page 1 (newest first). */
	private static List<String> pages(Activity main, int radio, int list, Runnable bookAnother, String newest, String oldest, String another) {
		PullToRefreshListView view = open(main, radio, list);
		List<String> first = rows(view);
		// The tests book only for day(2), yet the oldest expected row is dated day(1), so the
		// backend already holds at least one older order; ten rows make page 1 and that older row
		// spills onto page 2.
		assertEquals(10, first.size());
		assertTrue(first.get(0), first.get(0).startsWith(newest));
		pull(view, false);
		// Right after the posted work is queued the adapter still has 10 rows; only when the UI
		// thread runs it does the count reach 11.
		Wait.posted(); // the worker has the next page, but it reaches the list only on the UI thread
		assertEquals(10, adapter(view).getCount());
		Wait.until(() -> rows(view).size() == 11);
		assertTrue(rows(view).get(10).startsWith(oldest));
		// Clears earlier toasts so the wait below matches only a toast raised by the second
		// pull-up.
		ShadowToast.reset();
		pull(view, false);
		Wait.until(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(view).size());
		// The extra order departs later than the others, so after the pull-down it heads the list
		// and pushes the old first page down by one.
		bookAnother.run();
		pull(view, true);
		Wait.until(() -> rows(view).size() == 10);
		assertTrue(rows(view).get(0).startsWith(another));
		// Rows 1..9 of the refreshed page must equal rows 0..8 of the first page; the old tenth
		// row falls to page 2.
		assertEquals(first.subList(0, 9), rows(view).subList(1, 10));
		return first;
	}

	/** Offline the screen shows the rows it cached from its first page, with the same fields. */
	private static void offline(Activity main, int radio, int list, List<String> online) {
		App.offline(main);
		// Switching to the centre tab leaves the list screen, so reopening it offline rebuilds it
		// from the cache.
		main.findViewById(R.id.drivermain_radio4).performClick();
		Wait.until(() -> main.findViewById(R.id.drivercenter_layout3) != null);
		List<String> cached = rows(open(main, radio, list));
		assertEquals(online.size(), cached.size());
		for (int i = 0; i < online.size(); i++) {
			// The cached rows show an empty seat count, so removing "人数：1" from an online row
			// leaves "…08:00||", which must match the cached row.
			assertEquals(online.get(i).replace("人数：1", ""), cached.get(i));
		}
	}

	@Test
	public void passengerOrdersPageByPageAndOfflineFromTheCache() {
		Activity main = ScanTest.driver("driver01");
		// Ten outbound bookings on route 7 at 08:00 fill exactly the first page.
		for (int i = 0; i < 10; i++) {
			book("7", "0", "08:00");
		}
		List<String> online = pages(main, R.id.drivermain_radio0, R.id.driver_usercarpool_listview, () -> book("7", "0", "14:00"),
				"起点：郑州|终点：开封市-顺河回族区|" + day(2) + " 08:00|人数：1|",
				"起点：郑州|终点：开封市-龙亭区|" + day(1) + " 07:30|人数：1|",
				"起点：郑州|终点：开封市-顺河回族区|" + day(2) + " 14:00|人数：1|");
		offline(main, R.id.drivermain_radio0, R.id.driver_usercarpool_listview, online);
	}

	@Test
	public void returnOrdersPageByPageAndOfflineFromTheCache() {
		Activity main = ScanTest.driver("driver01");
		for (int i = 0; i < 10; i++) {
			book("7", "1", "17:00");
		}
		List<String> online = pages(main, R.id.drivermain_radio1, R.id.driver_backcarpool_listview, () -> book("6", "1", "18:30"),
				"起点：开封市-顺河回族区|终点：郑州|" + day(2) + " 17:00|人数：1|",
				"起点：开封市-龙亭区|终点：郑州|" + day(1) + " 16:00|人数：1|",
				"起点：开封市-龙亭区|终点：郑州|" + day(2) + " 18:30|人数：1|");
		offline(main, R.id.drivermain_radio1, R.id.driver_backcarpool_listview, online);
	}

	@Test
	public void scanRecordsPageByPage() {
		Activity main = ScanTest.driver("driver01");
		// Scanning BACK first leaves a record scanned today whose trip is on day(1), which the
		// list later shows as its oldest row.
		assertEquals("下单成功", ScanTest.scan(main, ScanTest.BACK));
		NetWorkUtils net = new NetWorkUtils();
		String no = null;
		for (int i = 0; i < 10; i++) {
			no = book("7", "0", "08:00");
			// Records each order as scanned straight through the backend, bypassing the scanner
			// UI, so ten newer scan records exist.
			assertTrue(net.QRcodeBook("2", no, ""));
		}
		String another = book("7", "0", "14:00");
		pages(main, R.id.drivermain_radio2, R.id.driver_qrcoderecord_listview, () -> assertTrue(net.QRcodeBook("2", another, "")),
				"订单号：" + no + "|起点：郑州|终点：开封市-顺河回族区|" + day(2) + " 08:00|扫码时间：" + day(0),
				"订单号：" + ScanTest.BACK + "|起点：开封市-龙亭区|终点：郑州|" + day(1) + " 16:00|扫码时间：" + day(0),
				"订单号：" + another + "|起点：郑州|终点：开封市-顺河回族区|" + day(2) + " 14:00|");
	}
}
