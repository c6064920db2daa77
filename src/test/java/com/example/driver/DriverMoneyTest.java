/*
 * Driver withdrawal tests. Applying within the balance lowers it and adds a record, and replies
 * that arrive after the screen was left change nothing on screen. The record list loads ten per
 * page, with pull-up for more and pull-down for a fresh first page. Helpers from DriverProfileTest
 * open the driver's screens and wait for toasts.
 */
package com.example.driver;

import static com.example.App.adapter;
import static com.example.App.pull;
import static com.example.driver.DriverProfileTest.driver;
import static com.example.driver.DriverProfileTest.open;
import static com.example.driver.DriverProfileTest.row;
import static com.example.driver.DriverProfileTest.settle;
import static com.example.driver.DriverProfileTest.shown;
import static com.example.driver.DriverProfileTest.text;
import static com.example.driver.DriverProfileTest.waitToast;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.Wait;
import com.example.car.R;
import com.example.utils.NetWorkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriverMoneyTest {

	/**
	 * toasts is the total toast count the caller expects once this application has been answered,
	 * not the count for this call alone.
	 */
	static void apply(DriverWithdrawalApply screen, String amount, int toasts) {
		((EditText) screen.getView().findViewById(R.id.driver_withdrawalapply_Price)).setText(amount);
		screen.getView().findViewById(R.id.driver_withdrawalapply_sure).performClick();
		waitToast(toasts);
	}

	@Test
	public void withdrawalWithinTheBalanceIsAppliedAndLowersIt() {
		FragmentActivity main = driver("driver01");
		DriverWithdrawalApply screen = open(main, R.id.drivercenter_layout4, DriverWithdrawalApply.class);
		Wait.until(() -> text(screen, R.id.driver_withdrawalapply_TotalPrice).length() > 0);
		assertEquals("李师傅", text(screen, R.id.driver_withdrawalapply_RealName));
		assertEquals("120元", text(screen, R.id.driver_withdrawalapply_TotalPrice));
		View record = screen.getView().findViewById(R.id.driver_withdrawalapply_withdrawalrecord);
		assertEquals(View.INVISIBLE, record.getVisibility());
		ShadowToast.reset();
		apply(screen, "", 1);
		assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
		// 120.5 exceeds the 120 balance by half a yuan and is refused; the record link stays
		// hidden.
		apply(screen, "120.5", 2);
		assertEquals("提现金额超过账户余额", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, record.getVisibility());
		apply(screen, "20", 3);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		// Only a successful application reveals the link to the records.
		assertEquals(View.VISIBLE, record.getVisibility());
		record.performClick();
		Wait.until(() -> shown(main) instanceof DriverWithdrawalRecord && shown(main).getView() != null);
		ListAdapter rows = rows(main);
		assertEquals(1, rows.getCount());
		main.findViewById(R.id.drivermain_return).performClick();
		Wait.until(() -> shown(main) instanceof DriverCenter && shown(main).getView() != null
				&& text(shown(main), R.id.drivercenter_balance).length() > 0);
		// 120 minus the 20 applied leaves 100.
		assertEquals("100元", text(shown(main), R.id.drivercenter_balance));
		// 申请的回复未到就返回: 回复不碰已离开的界面
		DriverWithdrawalApply again = open(main, R.id.drivercenter_layout4, DriverWithdrawalApply.class);
		Wait.until(() -> text(again, R.id.driver_withdrawalapply_TotalPrice).length() > 0);
		((EditText) again.getView().findViewById(R.id.driver_withdrawalapply_Price)).setText("5");
		again.getView().findViewById(R.id.driver_withdrawalapply_sure).performClick();
		// Leaving right after the click means the reply finds the screen gone.
		main.onBackPressed();
		settle(1000);
		// The backend still recorded the application: 100 minus 5 leaves 95.
		assertEquals("95", new NetWorkUtils().GetDriverData("2", "").getTotalPrice());
	}

	static ListAdapter rows(FragmentActivity main) {
		PullToRefreshListView list = shown(main).getView().findViewById(R.id.driver_withdrawalrecord_listview);
		Wait.until(() -> adapter(list) != null);
		return adapter(list);
	}

	static String amount(FragmentActivity main, int position) {
		ListView lv = ((PullToRefreshListView) shown(main).getView().findViewById(R.id.driver_withdrawalrecord_listview))
				.getRefreshableView();
		return row(rows(main), position, lv, R.id.driver_withdrawalrecord_applyprice).getText().toString();
	}

	@Test
	public void withdrawalRecordsComeAPageAtATime() {
		FragmentActivity main = driver("driver01");
		ShadowToast.reset();
		// 记录未回来就返回: 回复不碰已离开的界面
		main.findViewById(R.id.drivermain_radio3).performClick();
		// After going back before the records return, the late reply must produce no toast.
		main.onBackPressed();
		settle(1000);
		assertEquals(0, ShadowToast.shownToastCount());
		main.findViewById(R.id.drivermain_radio3).performClick();
		waitToast(1);
		// The first real visit finds no records yet.
		assertEquals("没有记录", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.drivermain_return).performClick();
		DriverWithdrawalApply screen = open(main, R.id.drivercenter_layout4, DriverWithdrawalApply.class);
		for (int i = 1; i <= 11; i++) {
			// Amounts 1 to 11 total 66, within the 100 balance. Each adds a toast to the one
			// already shown, so the i-th application expects 1 + i.
			apply(screen, "" + i, 1 + i);
		}
		screen.getView().findViewById(R.id.driver_withdrawalapply_withdrawalrecord).performClick();
		Wait.until(() -> shown(main) instanceof DriverWithdrawalRecord && shown(main).getView() != null);
		ListAdapter rows = rows(main);
		assertEquals(10, rows.getCount());
		// The first page holds the ten newest records, 11 down to 2.
		assertEquals("申请金额：11元", amount(main, 0));
		PullToRefreshListView view = shown(main).getView().findViewById(R.id.driver_withdrawalrecord_listview);
		pull(view, false);
		Wait.posted();
		// The worker has posted the next page but it has not run yet, so the count stays 10 until
		// the UI thread appends it.
		assertEquals(10, rows.getCount()); // 下一页只在界面线程上接到列表后面
		Wait.until(() -> rows.getCount() == 11);
		assertEquals("申请金额：1元", amount(main, 10));
		pull(view, false);
		waitToast(13);
		// A second pull-up past the eleventh record reports that nothing more exists; this is the
		// 13th toast.
		assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());
		// 别处又提了一笔: 下拉显示当前的第一页
		new NetWorkUtils().getWithdrawalApply("2", "7.5", "");
		pull(view, true);
		Wait.until(() -> rows.getCount() == 10);
		// Pull-down reloads page one: 7.50 is the newest, then 11 down to 3 fill the remaining
		// nine rows.
		assertEquals("申请金额：7.50元", amount(main, 0));
		assertEquals("申请金额：3元", amount(main, 9));
	}
}
