/*
 * Drives the driver centre and its screens under Robolectric: profile display, each sub-screen and
 * the header return button, profile editing with gallery uploads, the password change and
 * re-login, news, same-route drivers, exit and offline behaviour. The helpers share one rhythm.
 * driver logs in, open waits for DriverCenter in the main container, clicks a row and waits for
 * the requested fragment type, and text and row read the resulting views. waitToast counts toasts
 * since the last ShadowToast.reset, so each test resets once and then passes running totals.
 * Gallery is registered by pick and serves PNG files the test writes to the cache directory.
 */
package com.example.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.example.car.UpdatePassword;
import com.example.data.DriverData;
import com.example.utils.NetWorkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriverProfileTest {

	/** 图库应用的替身: content://gallery/<文件名> 给出该文件及其 _data 路径 (cloud* 如云端相册, 没有 _data 列) */
	public static class Gallery extends ContentProvider {
		/**
		 * Returning true marks the provider as ready to serve queries.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// A last segment starting with "cloud" gets a cursor whose only column is
			// _display_name, so a reader asking for _data finds none; any other name gets a _data
			// column. Both hold the cache-file path.
			MatrixCursor c = new MatrixCursor(new String[] { uri.getLastPathSegment().startsWith("cloud") ? "_display_name" : "_data" });
			c.addRow(new Object[] { file(uri).getPath() });
			return c;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens the same cache file read-only; ParcelFileDescriptor.open throws
			// FileNotFoundException if pick has not written it.
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		private File file(Uri uri) {
			// The last path segment is taken as a file name under the app cache directory, the
			// same place pick writes the PNG.
			return new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
		}

		/**
		 * Every URI reports image/png, whatever file it names.
		 */
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes are not served: insert gives null, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Uses the shared password and the login flag "1" used for every driver here, then casts so
	 * fragments can be found; unlike ScanTest.driver it does not wait for the profile.
	 */
	static FragmentActivity driver(String user) {
		return (FragmentActivity) App.login(user, "123456", "1");
	}

	static Fragment shown(FragmentActivity main) {
		// Whatever fragment sits in the main container, or null before one is added.
		return main.getSupportFragmentManager().findFragmentById(R.id.drivermain_fragmentlayout);
	}

	/** 点中心的一行,等它打开的界面 */
	static <T extends Fragment> T open(FragmentActivity main, int row, Class<T> screen) {
		// Clicking a row on a centre whose view is not yet built would throw, so the wait comes
		// first.
		Wait.until(() -> shown(main) instanceof DriverCenter && shown(main).getView() != null);
		shown(main).getView().findViewById(row).performClick();
		// Waits for an instance of the requested class, not merely for some other fragment, and
		// for its view, so callers can read widgets at once.
		Wait.until(() -> screen.isInstance(shown(main)) && shown(main).getView() != null);
		return screen.cast(shown(main));
	}

	static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	static void waitToast(int count) {
		// Compares with ==, so callers pass the running total since the last reset; the edit test
		// goes 1, 2, 3, 4.
		Wait.until(() -> ShadowToast.shownToastCount() == count);
	}

	/** 界面线程再跑一会儿 (等已离开的界面的回复) */
	static void settle(long ms) {
		// The condition turns true only after ms milliseconds, so Wait.until keeps looping that
		// long and replies meant for a screen already left can arrive.
		long end = System.currentTimeMillis() + ms;
		Wait.until(() -> System.currentTimeMillis() > end);
	}

	static TextView row(ListAdapter adapter, int position, ListView parent, int id) {
		// A null convertView makes the adapter inflate a fresh row, which is then searched for the
		// given id.
		return (TextView) adapter.getView(position, null, parent).findViewById(id);
	}

	@Test
	public void centreShowsTheDriverAndOpensEachScreen() {
		FragmentActivity main = driver("driver01");
		// The profile arrives asynchronously, so the wait also requires a non-empty user name
		// before any field is read.
		Wait.until(() -> shown(main) instanceof DriverCenter && shown(main).getView() != null
				&& text(shown(main), R.id.drivercenter_username).length() > 0);
		Fragment centre = shown(main);
		assertEquals("李师傅", text(centre, R.id.drivercenter_username));
		assertEquals("120元", text(centre, R.id.drivercenter_balance));
		assertEquals("13800000002", text(centre, R.id.drivercenter_moblie));
		assertEquals("410102198501011111", text(centre, R.id.drivercenter_idnum));
		// rows, screens and titles are parallel arrays: index i pairs a centre row with the
		// fragment it opens and the header title shown for it.
		int[] rows = { R.id.drivercenter_layout1, R.id.drivercenter_layout2, R.id.drivercenter_layout4,
				R.id.drivercenter_layout5, R.id.drivercenter_layout6 };
		Class<?>[] screens = { DriverUpdateData.class, UpdatePassword.class, DriverWithdrawalApply.class,
				NewsCenter.class, DriverSamewayDriver.class };
		String[] titles = { "修改资料", "修改密码", "提现申请", "新闻中心", "同路司机" };
		TextView title = main.findViewById(R.id.drivermain_textView1);
		for (int i = 0; i < rows.length; i++) {
			Fragment f = open(main, rows[i], screens[i].asSubclass(Fragment.class));
			assertEquals(titles[i], title.getText().toString());
			// 头部返回按钮回到中心
			main.findViewById(R.id.drivermain_return).performClick();
			// Waits for the centre to replace the screen just opened before the header title is
			// checked.
			Wait.until(() -> shown(main) instanceof DriverCenter && shown(main) != f);
			assertEquals("个人中心", title.getText().toString());
		}
		// 旋转后重建: 只有恢复的那个中心
		ActivityController<DriverMain> turned = Robolectric.buildActivity(DriverMain.class, main.getIntent()).setup().recreate();
		Wait.until(() -> true);
		assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
	}

	/** 用户在图库里选一张图(测试写下的小PNG) */
	static void pick(FragmentActivity main, int button, String name, int w, int h) throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		// A blank w×h RGB image; the sizes come back later as drawable widths, 6 for the car and 5
		// for the licence.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", new File(main.getCacheDir(), name));
		shown(main).getView().findViewById(button).performClick();
		// peek leaves the started activity in place; the intent must be a GET_CONTENT picker.
		Intent get = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		// Answers the picker as if the user had chosen the named file.
		shadowOf(main).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/" + name)));
	}

	@Test
	public void editProfileUploadsPhotosAndStoresTheChange() throws Exception {
		FragmentActivity main = driver("driver01");
		DriverUpdateData edit = open(main, R.id.drivercenter_layout1, DriverUpdateData.class);
		EditText capacity = edit.getView().findViewById(R.id.driver_updatedata_capacity);
		// The capacity field fills once the profile loads, so nothing is read before that.
		Wait.until(() -> capacity.getText().length() > 0);
		assertEquals("李师傅", text(edit, R.id.driver_updatedata_username));
		assertEquals("4", capacity.getText().toString());
		// For driver01 capacity and destination city are locked; for the new driver03 the same
		// widgets stay editable.
		assertFalse(capacity.isFocusable());
		Spinner city = edit.getView().findViewById(R.id.driver_updatedata_spinner1);
		Spinner area = edit.getView().findViewById(R.id.driver_updatedata_spinner2);
		Spinner state = edit.getView().findViewById(R.id.driver_updatedata_spinner);
		assertEquals("开封市", city.getSelectedItem());
		assertEquals("龙亭区", area.getSelectedItem());
		assertFalse(city.isEnabled());
		assertEquals(0, state.getSelectedItemPosition());
		ShadowToast.reset();
		// "cloud.png" has no _data column, so the upload fails: one failure toast and the progress
		// dialog closed.
		pick(main, R.id.driver_updatedata_button1, "cloud.png", 6, 4);
		waitToast(1);
		assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The same button with a file that has _data succeeds, raising the running toast count to
		// 2.
		pick(main, R.id.driver_updatedata_button1, "car.png", 6, 4);
		waitToast(2);
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
		pick(main, R.id.driver_updatedata_button3, "licence.png", 5, 3);
		waitToast(3);
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
		((EditText) edit.getView().findViewById(R.id.driver_updatedata_qq)).setText("55555");
		// Spinner position 1 is what the backend then stores as car state "2".
		state.setSelection(1);
		edit.getView().findViewById(R.id.driver_updatedata_sure).performClick();
		waitToast(4);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		DriverData stored = new NetWorkUtils().GetDriverData("2", "");
		assertEquals("55555", stored.getQQ());
		assertEquals("2", stored.getCarState());
		// Stored photo names follow upload/<digits>_driver01_car.jpg and
		// upload/<digits>_driver01_id.jpg, showing which button sent which image.
		assertTrue(stored.getCarImg(), stored.getCarImg().matches("upload/\\d+_driver01_car\\.jpg"));
		assertTrue(stored.getDriveImg(), stored.getDriveImg().matches("upload/\\d+_driver01_id\\.jpg"));

		// 再打开: 照片从后台取来, 运行状态随 carstatus
		main.findViewById(R.id.drivermain_return).performClick();
		DriverUpdateData again = open(main, R.id.drivercenter_layout1, DriverUpdateData.class);
		ImageView car = again.getView().findViewById(R.id.driver_updatedata_imageView1);
		ImageView licence = again.getView().findViewById(R.id.driver_updatedata_imageView2);
		Wait.until(() -> car.getDrawable() != null && licence.getDrawable() != null);
		// Widths 6 and 5 match the PNGs written by pick, so the reopened screen shows the uploaded
		// photos fetched back.
		assertEquals(6, car.getDrawable().getIntrinsicWidth());
		assertEquals(5, licence.getDrawable().getIntrinsicWidth());
		// Position 1 again, now taken from the stored car state rather than from the earlier
		// selection.
		assertEquals(1, ((Spinner) again.getView().findViewById(R.id.driver_updatedata_spinner)).getSelectedItemPosition());

		// 常发路线: 回复未到就返回, 回复不碰已离开的界面
		again.getView().findViewById(R.id.driver_updatedata_button2).performClick();
		// Leaves the editor before the route reply arrives; settle then gives that reply time to
		// land on a screen no longer shown.
		main.onBackPressed();
		settle(1000);
		// The editor is opened for the second time here and the route screen is now awaited.
		again.getView().findViewById(R.id.driver_updatedata_button2).performClick();
		Wait.until(() -> shown(main) instanceof DriverCarLine && shown(main).getView() != null);
		ListView lines = shown(main).getView().findViewById(R.id.driver_carline_listview);
		Wait.until(() -> lines.getAdapter() != null);
		// driver01 has two routes; row 0 gives the start and row 1 the destination.
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("起点：郑州", row(lines.getAdapter(), 0, lines, R.id.driver_carline_startaddress).getText().toString());
		assertEquals("终点：开封市-顺河回族区", row(lines.getAdapter(), 1, lines, R.id.driver_carline_endaddress).getText().toString());
	}

	@Test
	public void newDriverCanFillCapacityAndDestinationButHasNoRoutes() {
		FragmentActivity main = driver("driver03");
		DriverUpdateData edit = open(main, R.id.drivercenter_layout1, DriverUpdateData.class);
		Spinner city = edit.getView().findViewById(R.id.driver_updatedata_spinner1);
		Spinner area = edit.getView().findViewById(R.id.driver_updatedata_spinner2);
		// The city and area spinners load their entries asynchronously; the area list must be
		// non-empty before it is read.
		Wait.until(() -> city.getAdapter() != null && area.getAdapter() != null && area.getAdapter().getCount() > 0);
		EditText capacity = edit.getView().findViewById(R.id.driver_updatedata_capacity);
		assertEquals("", text(edit, R.id.driver_updatedata_username));
		assertTrue(capacity.isFocusable());
		assertTrue(city.isEnabled() && area.isEnabled());
		ShadowToast.reset();
		edit.getView().findViewById(R.id.driver_updatedata_button2).performClick();
		// Read right after the click with no wait, so the refusal toast is raised synchronously
		// and the editor stays shown.
		assertEquals("无常发路线", ShadowToast.getTextOfLatestToast());
		assertSame(edit, shown(main));
		capacity.setText("5");
		// 资料里没有性别 (如新注册的司机): 提交时请他选择
		RadioGroup sex = edit.getView().findViewById(R.id.driver_updatedata_radioGroup1);
		// With no sex chosen the submit is refused, raising toast 2, and the dialog is not left
		// showing.
		sex.clearCheck();
		edit.getView().findViewById(R.id.driver_updatedata_sure).performClick();
		waitToast(2);
		assertEquals("请选择性别、车辆状态、到达城市和地区", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		sex.check(R.id.driver_updatedata_radio1);
		edit.getView().findViewById(R.id.driver_updatedata_sure).performClick();
		waitToast(3);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		DriverData stored = new NetWorkUtils().GetDriverData("4", "");
		assertEquals("5", stored.getCapacity());
		// The spinners' preselected city and area are never touched by the test, so their codes
		// are stored as they stood.
		assertEquals("410200", stored.getEndCity());
		assertEquals("410202", stored.getEndArea());
		// No photo was uploaded, so the backend holds the literal string "null".
		assertEquals("null", stored.getCarImg());
	}

	@Test
	public void driverChangesPasswordAndLogsInWithIt() {
		FragmentActivity main = driver("driver01");
		UpdatePassword screen = open(main, R.id.drivercenter_layout2, UpdatePassword.class);
		Wait.until(() -> text(screen, R.id.updatepassword_username).length() > 0);
		assertEquals("李师傅", text(screen, R.id.updatepassword_username));
		EditText old = screen.getView().findViewById(R.id.updatepassword_oldpassword);
		((EditText) screen.getView().findViewById(R.id.updatepassword_newpassword)).setText("abcdef");
		((EditText) screen.getView().findViewById(R.id.updatepassword_password2)).setText("abcdef");
		ShadowToast.reset();
		// A wrong old password is refused and the old-password field is cleared, while the new
		// passwords stay filled for the retry.
		old.setText("654321");
		screen.getView().findViewById(R.id.updatepassword_btn).performClick();
		waitToast(1);
		assertEquals("请输入正确的原始密码", ShadowToast.getTextOfLatestToast());
		assertEquals("", old.getText().toString());
		old.setText("123456");
		screen.getView().findViewById(R.id.updatepassword_btn).performClick();
		waitToast(2);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// A successful change finishes the main screen; the screen started next is used as the
		// login form.
		assertTrue(main.isFinishing());
		Login login = (Login) App.next(main);
		((EditText) login.findViewById(R.id.login_username)).setText("driver01");
		((EditText) login.findViewById(R.id.login_password)).setText("abcdef");
		// Chooses the driver role before confirming, so a successful login starts DriverMain.
		login.findViewById(R.id.login_radio1).performClick();
		login.findViewById(R.id.login_confirm).performClick();
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(DriverMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsListOpensItsDetail() {
		FragmentActivity main = driver("driver01");
		NewsCenter news = open(main, R.id.drivercenter_layout5, NewsCenter.class);
		PullToRefreshListView list = news.getView().findViewById(R.id.news_center_listview);
		ListView lv = list.getRefreshableView();
		Wait.until(() -> lv.getAdapter() != null);
		ListAdapter adapter = App.adapter(list);
		assertEquals(10, adapter.getCount());
		assertEquals("版本更新说明", row(adapter, 0, lv, R.id.newstitle).getText().toString());
		// The row view is detached from the list, so performClick reaches only a listener set on
		// the row itself, which opens the detail.
		adapter.getView(1, null, lv).performClick();
		Wait.until(() -> shown(main) instanceof NewsCenterNext && shown(main).getView() != null);
		View detail = shown(main).getView();
		Wait.until(() -> detail.findViewById(R.id.news_center_next_title) != null);
		assertEquals("车辆查询功能上线", ((TextView) detail.findViewById(R.id.news_center_next_title)).getText().toString());
		assertEquals("2014-06-05 09:00:00", ((TextView) detail.findViewById(R.id.news_center_next_time)).getText().toString());
	}

	@Test
	public void sameRouteDriversNeedAnAudit() {
		FragmentActivity main = driver("driver01");
		DriverSamewayDriver same = open(main, R.id.drivercenter_layout6, DriverSamewayDriver.class);
		ListView lv = same.getView().findViewById(R.id.driver_samewaydriver_listview);
		Wait.until(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("王师傅", row(lv.getAdapter(), 0, lv, R.id.driver_samewaydriver_RealName).getText().toString());
		assertEquals("车牌：豫A66666", row(lv.getAdapter(), 0, lv, R.id.driver_samewaydriver_PlateNumber).getText().toString());

		// 未审核、资料空("null")的司机: 中心显示空白
		FragmentActivity unaudited = driver("driver03");
		Wait.until(() -> shown(unaudited) instanceof DriverCenter && shown(unaudited).getView() != null
				&& text(shown(unaudited), R.id.drivercenter_balance).length() > 0);
		Fragment centre = shown(unaudited);
		// Both empty, so their concatenation is empty; the mobile number is still shown.
		assertEquals("", text(centre, R.id.drivercenter_username) + text(centre, R.id.drivercenter_idnum));
		assertEquals("13800000004", text(centre, R.id.drivercenter_moblie));
		ShadowToast.reset();
		centre.getView().findViewById(R.id.drivercenter_layout6).performClick();
		// The refusal toast appears and the centre stays the shown fragment.
		Wait.until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("未通过审核,无法查看同路司机", ShadowToast.getTextOfLatestToast());
		assertSame(centre, shown(unaudited));
	}

	@Test
	public void headerReturnsToTheCentreAndExitsToLogin() {
		FragmentActivity main = driver("driver02");
		// The withdrawal-record tab leaves the centre; the header return button must come back to
		// it with the centre tab checked.
		main.findViewById(R.id.drivermain_radio3).performClick();
		Wait.until(() -> shown(main) instanceof DriverWithdrawalRecord);
		main.findViewById(R.id.drivermain_return).performClick();
		Wait.until(() -> shown(main) instanceof DriverCenter && shown(main).getView() != null
				&& text(shown(main), R.id.drivercenter_username).length() > 0);
		assertEquals("王师傅", text(shown(main), R.id.drivercenter_username));
		assertEquals("个人中心", ((TextView) main.findViewById(R.id.drivermain_textView1)).getText().toString());
		assertTrue(((RadioButton) main.findViewById(R.id.drivermain_radio4)).isChecked());
		// Exit finishes the main screen and starts Login.
		main.findViewById(R.id.drivermain_exit).performClick();
		assertTrue(main.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineScreensSayTheNetworkFailed() {
		FragmentActivity main = driver("driver01");
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after App.offline.
		NetworkInfo online = cm.getActiveNetworkInfo();
		App.offline(main);
		ShadowToast.reset();
		// Rebuilding the centre offline raises the network toast and leaves the profile blank.
		main.findViewById(R.id.drivermain_return).performClick();
		waitToast(1);
		assertEquals("网络链接失败!请检查网络状态", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(shown(main), R.id.drivercenter_username));
		NewsCenter news = open(main, R.id.drivercenter_layout5, NewsCenter.class);
		waitToast(2);
		assertEquals("网络链接失败!请检查网络状态", ShadowToast.getTextOfLatestToast());
		// The news list gets no adapter at all when offline.
		assertEquals(null, ((PullToRefreshListView) news.getView().findViewById(R.id.news_center_listview))
				.getRefreshableView().getAdapter());
		// 离线打开修改资料, 再连上网: 资料没取到, 常发路线和提交都说网络失败
		main.findViewById(R.id.drivermain_return).performClick();
		DriverUpdateData edit = open(main, R.id.drivercenter_layout1, DriverUpdateData.class);
		// Returning to the centre and opening the editor offline bring the toast count to four, so
		// the network is restored only after both have reported.
		waitToast(4);
		shadowOf(cm).setActiveNetworkInfo(online);
		edit.getView().findViewById(R.id.driver_updatedata_button2).performClick();
		edit.getView().findViewById(R.id.driver_updatedata_sure).performClick();
		// The profile was never fetched, so the route button and submit each raise the network
		// toast, making six in all.
		waitToast(6);
		assertEquals("网络链接失败!请检查网络状态", ShadowToast.getTextOfLatestToast());
	}
}
