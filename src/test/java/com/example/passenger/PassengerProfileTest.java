/*
 * Exercises the passenger centre and the screens it opens under Robolectric. Each test logs in,
 * waits for the centre's profile, clicks a centre row, and checks the opened screen through its
 * toasts, dialogs and lists, and against the backend as read through NetWorkUtils. Lists there
 * show ten rows per page and grow with pull-up, and a refresh brings them back to a single page.
 * Some tests hold the stub backend's class monitor to leave a screen before its reply arrives and
 * then let the late reply run. One test turns the network off to check that every screen's failure
 * path closes its wait dialog.
 */
package com.example.passenger;

import static com.example.App.adapter;
import static com.example.App.offline;
import static com.example.App.pull;
import static com.example.App.row;
import static com.example.App.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.App;
import com.example.Wait;
import com.example.car.Login;
import com.example.car.NewsCenter;
import com.example.car.NewsCenterNext;
import com.example.car.R;
import com.example.car.TopUp;
import com.example.car.UpdatePassword;
import com.example.data.UserInfo;
import com.example.stub.PayService;
import com.example.utils.NetWorkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassengerProfileTest {

	/**
	 * Reassigned in the password test after logging in again, so later helpers act on the new main
	 * screen.
	 */
	private PassengerMain main;

	@Before
	public void logIn() {
		main = (PassengerMain) App.login("passenger1", "123456", "0");
	}

	private TextView text(int id) {
		// Looks the id up in whichever fragment is shown now, so the one helper serves every
		// screen.
		return (TextView) shown(main).getView().findViewById(id);
	}

	/** Clicks a row of the centre (waiting for its data first) and returns the screen it opened. */
	private Fragment open(int row) {
		// Both conditions matter: the centre must be the shown fragment and its profile loaded, or
		// the row click could land before the centre is ready.
		Wait.until(() -> shown(main) instanceof PassengerCenter && text(R.id.passengercenter_username).length() > 0);
		shown(main).getView().findViewById(row).performClick();
		return shown(main);
	}

	private static void toast(String expected) {
		// Polls rather than asserts, for toasts that are raised only after a backend reply.
		Wait.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void centreShowsTheProfileAndEachRowOpensItsScreen() {
		Wait.until(() -> text(R.id.passengercenter_username).getText().toString().equals("张三"));
		assertEquals("200元", text(R.id.passengercenter_balance).getText().toString());
		assertEquals("13800000001", text(R.id.passengercenter_moblie).getText().toString());
		assertEquals("410102199001011234", text(R.id.passengercenter_idnum).getText().toString());
		int[] rows = { R.id.passengercenter_layout1, R.id.passengercenter_layout2, R.id.passengercenter_layout3,
				R.id.passengercenter_layout4, R.id.passengercenter_layout5, R.id.passengercenter_layout6,
				R.id.passengercenter_topup };
		Class<?>[] screens = { PassengerUpdateData.class, UpdatePassword.class, PassengerPay.class,
				PassengerCarpool.class, NewsCenter.class, PassengerQueryCar.class, TopUp.class };
		// rows and screens are parallel arrays: clicking rows[i] must show exactly screens[i], and
		// the header return button restores the centre before the next row is tried.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i], open(rows[i]).getClass());
			main.findViewById(R.id.passengersmain_return).performClick();
		}
	}

	@Test
	public void headerReturnsToTheCentreAndExitsToLogin() {
		open(R.id.passengercenter_layout6);
		main.findViewById(R.id.passengersmain_return).performClick();
		assertTrue(shown(main) instanceof PassengerCenter);
		assertEquals("个人中心", ((TextView) main.findViewById(R.id.passengersmain_textView1)).getText().toString());
		main.findViewById(R.id.passengersmain_exit).performClick();
		// Exit starts Login and finishes the main screen.
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// 旋转后重建: 只有恢复的那个中心
		ActivityController<PassengerMain> turned = Robolectric.buildActivity(PassengerMain.class, main.getIntent()).setup().recreate();
		Wait.until(() -> true);
		// A count of 1 means recreation did not add a second centre beside the restored one.
		assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void carCheckTellsVerifiedIncompleteAndUnknownCars() {
		Fragment q = open(R.id.passengercenter_layout6);
		String[][] cases = { { "豫A12345", "此车辆已认证，请放心乘坐", "已认证" }, { "豫B54321", "此车辆信息不全，暂未通过验证", "未认证" },
				{ "豫Z00000", "暂无此车牌号相关信息，请谨慎乘坐！！！", "未认证" } };
		for (String[] c : cases) {
			// The result label is cleared first so that the wait below sees this plate's answer
			// and not the previous case's.
			text(R.id.passenger_querycar_Audit).setText("");
			// The spaces around the plate must not change the answer.
			text(R.id.passenger_querycar_edittext).setText(" " + c[0] + " ");
			q.getView().findViewById(R.id.passenger_querycar_btn).performClick();
			Wait.until(() -> text(R.id.passenger_querycar_Audit).length() > 0);
			assertEquals(c[1], text(R.id.passenger_querycar_Audit).getText().toString());
			assertEquals(c[2], text(R.id.passenger_querycar_CarImg).getText().toString());
			// The result panel must be visible in all three cases, the unknown plate included.
			assertEquals(View.VISIBLE, q.getView().findViewById(R.id.passenger_querycar_showmessage).getVisibility());
		}
	}

	@Test
	public void topUpRefusesAnEmptyAmountAndReportsWhatThePaymentAnswers() {
		Fragment t = open(R.id.passengercenter_topup);
		View submit = t.getView().findViewById(R.id.submit_btn);
		submit.performClick();
		// An empty amount is refused before any payment is attempted.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		text(R.id.money_et).setText("50");
		submit.performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		// Paid is switched on only for this click and switched back in finally, so a failing
		// assertion cannot leave later tests with payments that succeed.
		PayService.setPaid(true);
		try {
			submit.performClick();
			assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		} finally {
			PayService.setPaid(false);
		}
	}

	private void passwords(String old, String new1, String new2) {
		text(R.id.updatepassword_oldpassword).setText(old);
		text(R.id.updatepassword_newpassword).setText(new1);
		text(R.id.updatepassword_password2).setText(new2);
		// Reset so that the checks see this click's toast and not one left from an earlier step.
		ShadowToast.reset();
		shown(main).getView().findViewById(R.id.updatepassword_btn).performClick();
	}

	/** Types the name and password on the Login screen and clicks login. */
	private static void logInOn(Login login, String pwd) {
		((TextView) login.findViewById(R.id.login_username)).setText("passenger1");
		((TextView) login.findViewById(R.id.login_password)).setText(pwd);
		ShadowToast.reset();
		login.findViewById(R.id.login_confirm).performClick();
	}

	@Test
	public void changePasswordRefusesBadInputThenReturnsToLoginWhereOnlyTheNewOneWorks() throws Exception {
		open(R.id.passengercenter_layout2);
		Wait.until(() -> text(R.id.updatepassword_username).getText().toString().equals("张三"));
		// "12345 " is six characters yet refused for length, so the trailing space does not count
		// toward the six.
		passwords("123456", "12345 ", "12345 ");
		assertEquals("密码长度不能小于6", ShadowToast.getTextOfLatestToast());
		passwords("123456", "654321", "654322");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		passwords("111111", "654321", "654321");
		// A wrong old password is reported only after the backend answers, hence the polling
		// helper; afterwards the old field is cleared while the new one is kept.
		toast("请输入正确的原始密码");
		assertEquals("", text(R.id.updatepassword_oldpassword).getText().toString());
		assertEquals("654321", text(R.id.updatepassword_newpassword).getText().toString());

		passwords("123456", "654321", "654321");
		toast("密码修改成功");
		// A successful change finishes the main screen and leads back to Login.
		assertTrue(main.isFinishing());
		Login login = (Login) App.next(main);
		logInOn(login, "123456");
		toast("用户名或密码错误");
		// The old password must now fail and start no activity.
		assertNull(shadowOf(login).peekNextStartedActivity());
		logInOn(login, "654321");
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The new password starts PassengerMain again, and it replaces the finished one for the
		// rest of the test.
		main = (PassengerMain) App.next(login);

		// 等待中取消并离开, 之后到的回复不再用已离开的界面
		open(R.id.passengercenter_layout2);
		Wait.until(() -> text(R.id.updatepassword_username).length() > 0);
		leaveBeforeTheReply(() -> passwords("654321", "123456", "123456"));
	}

	/** Runs a step while the backend is held, cancels the wait dialog and goes Back (offline); then its reply comes. */
	private void leaveBeforeTheReply(Runnable step) throws Exception {
		synchronized (Class.forName("com.example.stub.Backend", true, ClassLoader.getSystemClassLoader())) {
			// The request this step makes cannot be answered while the monitor is held.
			step.run();
			Wait.until(() -> true);
			// Cancelling the wait dialog and going Back with the network off leaves the screen
			// that sent the request.
			ShadowDialog.getLatestDialog().cancel();
			offline(main);
			main.onBackPressed();
			Wait.until(() -> shown(main) instanceof PassengerCenter);
		}
		// Once the monitor is released the held reply comes; running posted work and the main
		// looper lets that reply be handled after its screen has gone, and the test fails if this
		// throws.
		Wait.posted();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Spinner spinner(int id) {
		return (Spinner) shown(main).getView().findViewById(id);
	}

	@Test
	public void editProfileIsFilledFromTheBackendAndStoresTheChange() {
		open(R.id.passengercenter_layout1);
		// Waits on the area spinner, whose items depend on the chosen city, so the form is filled
		// before it is read.
		Wait.until(() -> spinner(R.id.passenger_updatedata_area).getCount() > 0);
		assertEquals("张三", text(R.id.passenger_updatedata_username).getText().toString());
		assertEquals("10001", text(R.id.passenger_updatedata_qq).getText().toString());
		Spinner city = spinner(R.id.passenger_updatedata_city);
		Spinner area = spinner(R.id.passenger_updatedata_area);
		// The form opens on the stored values: 4 cities with 郑州市 selected, and that city's 3
		// areas.
		assertEquals(4, city.getCount());
		assertEquals("郑州市", city.getSelectedItem());
		assertEquals(3, area.getCount());
		assertEquals("金水区", area.getSelectedItem());
		((RadioGroup) shown(main).getView().findViewById(R.id.passenger_updatedata_radiogroup)).clearCheck();
		shown(main).getView().findViewById(R.id.passenger_updatedata_btn).performClick();
		toast("请选择性别、所在城市和地区");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Choosing city 1 reloads the areas; the wait ends when the first area is 龙亭区, and then
		// area 1 of that new list is chosen.
		city.setSelection(1);
		Wait.until(() -> "龙亭区".equals(area.getItemAtPosition(0)));
		area.setSelection(1);
		text(R.id.passenger_updatedata_username).setText("李四");
		((RadioButton) shown(main).getView().findViewById(R.id.passenger_updatedata_radio1)).setChecked(true);
		shown(main).getView().findViewById(R.id.passenger_updatedata_btn).performClick();
		toast("修改成功");

		main.findViewById(R.id.passengersmain_return).performClick();
		// The centre shows the new name, so the change was stored and read back.
		Wait.until(() -> text(R.id.passengercenter_username).getText().toString().equals("李四"));
		open(R.id.passengercenter_layout1);
		Wait.until(() -> spinner(R.id.passenger_updatedata_area).getCount() > 0);
		// Reopening reads back city 1 and area 1 of the lists above, and the checked gender.
		assertEquals("开封市", spinner(R.id.passenger_updatedata_city).getSelectedItem());
		assertEquals("顺河回族区", spinner(R.id.passenger_updatedata_area).getSelectedItem());
		assertTrue(((RadioButton) shown(main).getView().findViewById(R.id.passenger_updatedata_radio1)).isChecked());
	}

	private static String cell(PullToRefreshListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	private static void book(NetWorkUtils net, String date) {
		// One 35-yuan outbound order; the other arguments are passed as they are.
		assertTrue(net.SubmitOrder("1", "6", "35", date, "07:30", "63", "410200", "410202", "1", "0", UserInfo.TOKEN));
	}

	@Test
	public void paymentRecordsComeAPageAtATime() {
		NetWorkUtils net = new NetWorkUtils();
		// 5 * 86400000 ms is five days ahead, formatted as yyyy-MM-dd for the bookings.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 5 * 86400000L));
		for (int i = 0; i < 5; i++) {
			book(net, date);
			// Booking and then cancelling the newest order, five times over, adds ten payment
			// records, two per round.
			assertTrue(net.CancelOrder(net.GetPassengerMyCarpool("1", 1, UserInfo.TOKEN).getFirst().getOrderNo()));
		}
		open(R.id.passengercenter_layout3);
		PullToRefreshListView list = (PullToRefreshListView) shown(main).getView().findViewById(R.id.passenger_pay_listview);
		Wait.until(() -> adapter(list) != null);
		// With the two records already there that makes 12, of which the first page shows 10.
		assertEquals(10, adapter(list).getCount());
		// Newest first, so the last round's two records sit at rows 0 and 1 with opposite signs.
		assertEquals("-35元", cell(list, 0, R.id.Amount));
		assertEquals("35元", cell(list, 1, R.id.Amount));
		assertEquals("支付成功", cell(list, 1, R.id.pay_State));
		assertEquals(10, BookingTest.pullUp(list)); // the next page joins the shown list on the UI thread only
		Wait.until(() -> adapter(list).getCount() == 12);
		// The last row, index 11, is the oldest record, from order 20140612093000000016.
		assertEquals("20140612093000000016", cell(list, 11, R.id.OrderNo));
		ShadowToast.reset();
		pull(list, false);
		toast("已无更多数据");
		// The empty page leaves the count at 12.
		assertEquals(12, adapter(list).getCount());

		book(net, date);
		String no = net.GetPassengerMyCarpool("1", 1, UserInfo.TOKEN).getFirst().getOrderNo();
		pull(list, true);
		// A refresh shows only the first page again, now topped by the new booking.
		Wait.until(() -> adapter(list).getCount() == 10);
		assertEquals(no, cell(list, 0, R.id.OrderNo));
	}

	@Test
	public void newsComeAPageAtATimeAndEachOpeningCountsAClick() throws Exception {
		open(R.id.passengercenter_layout5);
		PullToRefreshListView list = (PullToRefreshListView) shown(main).getView().findViewById(R.id.news_center_listview);
		Wait.until(() -> adapter(list) != null);
		assertEquals(10, adapter(list).getCount());
		assertEquals("版本更新说明", cell(list, 0, R.id.newstitle));
		assertEquals(10, BookingTest.pullUp(list)); // the next page joins the shown list on the UI thread only
		Wait.until(() -> adapter(list).getCount() == 12);
		ShadowToast.reset();
		pull(list, false);
		toast("已无更多数据");
		pull(list, true);
		Wait.until(() -> adapter(list).getCount() == 10);
		// After a refresh, pull-up starts again from page 2 and brings the list back to 12.
		pull(list, false);
		Wait.until(() -> adapter(list).getCount() == 12);

		NetWorkUtils net = new NetWorkUtils();
		// Click count of news "12" read before opening, to check that it grows by exactly one.
		String clicks = net.GetPassengerNewsCenterNext("12", UserInfo.TOKEN).getClickCount();
		row(list, 0).performClick();
		assertTrue(shown(main) instanceof NewsCenterNext);
		WebView web = (WebView) shown(main).getView().findViewById(R.id.news_center_next_webview);
		// The WebView body arrives later, so the wait ends once content has been loaded.
		Wait.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("版本更新说明", text(R.id.news_center_next_title).getText().toString());
		assertEquals("2014-06-10 09:00:00", text(R.id.news_center_next_time).getText().toString());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新版本优化了订单二维码显示。"));
		assertEquals(Integer.parseInt(clicks) + 1,
				Integer.parseInt(net.GetPassengerNewsCenterNext("12", UserInfo.TOKEN).getClickCount()));

		// Back builds the list again from the first page, and paging goes on from there.
		main.onBackPressed();
		PullToRefreshListView back = (PullToRefreshListView) shown(main).getView().findViewById(R.id.news_center_listview);
		Wait.until(() -> adapter(back) != null);
		assertEquals(10, adapter(back).getCount());
		assertEquals("版本更新说明", cell(back, 0, R.id.newstitle));
		pull(back, false);
		Wait.until(() -> adapter(back).getCount() == 12);

		main.onBackPressed();
		Wait.until(() -> text(R.id.passengercenter_username).length() > 0);
		// Opening the news list with the backend held lets its first request go unanswered while
		// the screen is left.
		leaveBeforeTheReply(() -> open(R.id.passengercenter_layout5));
	}

	private static void saysOffline() {
		Wait.until(() -> true);
		// Each screen must show the network-failure toast and have closed its wait dialog; the
		// reset makes the next check wait for a new toast.
		assertEquals("网络链接失败!请检查网络状态", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
	}

	@Test
	public void withoutNetworkEachScreenSaysSoAndClosesItsWaitDialog() {
		Wait.until(() -> text(R.id.passengercenter_username).length() > 0);
		offline(main);
		int[] rows = { R.id.passengercenter_layout1, R.id.passengercenter_layout2, R.id.passengercenter_layout3,
				R.id.passengercenter_layout5 };
		for (int row : rows) {
			// Returning to the centre reloads it, which must fail offline too, before the row's
			// own screen is tried.
			main.findViewById(R.id.passengersmain_return).performClick();
			saysOffline();
			shown(main).getView().findViewById(row).performClick();
			saysOffline();
		}
	}
}
