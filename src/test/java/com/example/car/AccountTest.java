/*
 * Tests the account screens end to end against the seeded backend: remembering and removing user
 * names on Login, the password visibility toggle, the update offer with its download and install,
 * behaviour without a network, and the forgotten-password form. logIn, type and text are shared
 * with RegisterTest. Most tests wait on the looper because the screens answer from worker threads.
 */
package com.example.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.App;
import com.example.TestBackend;
import com.example.Wait;
import com.example.passenger.PassengerMain;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in on a new Login screen; returns the started screen's class name, or the refusal toast. */
	static String logIn(String user, String pwd, String userType, boolean remember) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.login_username, user);
		type(login, R.id.login_password, pwd);
		((RadioButton) login.findViewById("1".equals(userType) ? R.id.login_radio1 : R.id.login_radio0)).setChecked(true);
		((CheckBox) login.findViewById(R.id.login_rememberusername)).setChecked(remember);
		ShadowToast.reset();
		login.findViewById(R.id.login_confirm).performClick();
		// Either outcome ends the wait: a started activity on success, or a toast on refusal.
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		// Success yields the started class name and refusal yields the toast text, so a test can
		// assert either with one string.
		return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName();
	}

	/** Taps the user icon and returns the list of remembered names it shows. */
	private static ListView tapUserIcon(Login login) {
		login.findViewById(R.id.login_userimage).performClick();
		// The latest popup the application has shown is the name list that the tap opened.
		PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
		Wait.until(popup::isShowing);
		return popup.getContentView().findViewById(R.id.pop_listview);
	}

	private static String row(ListView names, int i) {
		return ((TextView) names.getChildAt(i).findViewById(R.id.user_item_textview)).getText().toString();
	}

	@Test
	public void rememberedNamesAreStoredOncePickedAndDeleted() {
		TestBackend.reset();
		// Trace: passenger1 is remembered twice but stored once, driver01 is not remembered, and
		// driver02 is. The list below therefore holds two names, in the order they were first
		// remembered.
		logIn("passenger1", "123456", "0", true);
		logIn("passenger1", "123456", "0", true);
		logIn("driver01", "123456", "1", false);
		logIn("driver02", "123456", "1", true);

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		ListView names = tapUserIcon(login);
		assertEquals(2, names.getChildCount());
		assertEquals("passenger1", row(names, 0));
		assertEquals("driver02", row(names, 1));
		// Picking a name fills the user name field and closes the popup.
		names.getChildAt(1).findViewById(R.id.user_item_textview).performClick();
		assertEquals("driver02", text(login, R.id.login_username));
		PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
		assertFalse(popup.isShowing());

		// 再点图标关闭,第三次点仍列出用户名
		tapUserIcon(login);
		login.findViewById(R.id.login_userimage).performClick();
		assertFalse(popup.isShowing());
		names = tapUserIcon(login);
		assertEquals(2, names.getChildCount());
		// Removing passenger1 closes the popup as well.
		names.getChildAt(0).findViewById(R.id.user_item_remove).performClick();
		assertFalse(popup.isShowing());

		// A new Login reads the stored names afresh, which shows that the removal was persisted.
		names = tapUserIcon(Robolectric.buildActivity(Login.class).setup().get());
		assertEquals(1, names.getChildCount());
		assertEquals("driver02", row(names, 0));
	}

	@Test
	public void passwordToggleShowsAndHides() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		EditText pwd = login.findViewById(R.id.login_password);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Each tap of the toggle flips between hidden and plain text.
		login.findViewById(R.id.change).performClick();
		assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		login.findViewById(R.id.change).performClick();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	private static AlertDialog waitForAlert() {
		// The latest dialog alone is not enough; it must also be showing, because a dismissed
		// offer stays the latest until reset.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateIsOfferedAtStartAndByButtonThenDownloadedAndInstalled() {
		TestBackend.reset();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The offer appears by itself once Login starts, before any button is pressed.
		AlertDialog offer = waitForAlert();
		assertEquals("软件已有最新版本,是否确定更新?", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> !offer.isShowing());

		// Clearing the record ensures waitForAlert sees the dialog opened by the update button,
		// not the dismissed one.
		ShadowAlertDialog.reset();
		login.findViewById(R.id.login_update).performClick();
		AlertDialog again = waitForAlert();
		assertEquals("软件已有最新版本,是否确定更新?", shadowOf(again).getMessage().toString());
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The install intent is started only after the download finishes, so its arrival marks the
		// end of the download.
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);

		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载", shadowOf(progress).getTitle().toString());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.download_progress_textview)).getText().toString());
		File apk = new File(Environment.getExternalStorageDirectory(), "Carpool/Update/carpool.apk");
		// The file on disk must hold 20480 bytes, matching the progress text that reads 100%.
		assertEquals(20480, apk.length());
		Intent install = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Login closes itself once the installer is launched.
		assertTrue(login.isFinishing());
	}

	@Test
	public void sameVersionOffersNoUpdate() {
		TestBackend.reset();
		// With the installed versionCode set to 2, the check shows only its wait dialog and no
		// offer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.example.car").versionCode = 2;
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_update).performClick();
		// The wait dialog is the one opened by the button; its closing marks the end of the check.
		Dialog wait = ShadowDialog.getLatestDialog();
		Wait.until(() -> !wait.isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// 版本检测失败(连不上服务器)时也不提示更新
		String port = System.getProperty("http.proxyPort");
		// Port 1 points the app's proxy where nothing answers, so the check fails. The finally
		// block restores the real port for later tests.
		System.setProperty("http.proxyPort", "1");
		try {
			Robolectric.buildActivity(Login.class).setup().get().findViewById(R.id.login_update).performClick();
			Dialog failed = ShadowDialog.getLatestDialog();
			Wait.until(() -> !failed.isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noNetworkAtStartShowsTheDialogAndRefusesOnlineActions() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network that exists but is disconnected, rather than no network at all, is enough to
		// trigger the no-network dialog.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("当前没有可用的网络,是否设置网络?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's work finish before the settings request is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());

		type(login, R.id.login_username, "passenger1");
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.login_confirm).performClick();
		// Both refusals are asserted without waiting, so they happen on the click itself, before
		// any background work.
		assertEquals("网络链接失败!请检查网络状态", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		login.findViewById(R.id.login_update).performClick();
		assertEquals("网络链接失败!请检查网络状态", ShadowToast.getTextOfLatestToast());
		// Neither action started a screen; the settings intent was already taken above.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	private static ForgetPassword openForgetPassword() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_forgetpassword).performClick();
		// The forgotten-password screen is built from the request that Login's link made.
		return (ForgetPassword) App.next(login);
	}

	private static void fillForget(ForgetPassword f, String user, String mobile, String pwd, String pwd2) {
		type(f, R.id.forgetpassword_username, user);
		type(f, R.id.forgetpassword_mobile, mobile);
		type(f, R.id.forgetpassword_password, pwd);
		type(f, R.id.forgetpassword_password2, pwd2);
	}

	private static String submit(ForgetPassword f) {
		ShadowToast.reset();
		f.findViewById(R.id.forgetpassword_sure).performClick();
		Wait.until(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void forgottenPasswordIsResetAndTheOldOneNoLongerLogsIn() {
		TestBackend.reset();
		ForgetPassword f = openForgetPassword();
		fillForget(f, "passenger1", "13800000001", "654321", "654321");
		assertEquals("密码重置成功", submit(f));
		// After the reset, the old password is refused and the new one opens PassengerMain.
		assertEquals("用户名或密码错误", logIn("passenger1", "123456", "0", false));
		assertEquals(PassengerMain.class.getName(), logIn("passenger1", "654321", "0", false));

		// 司机: 用户名与手机号不匹配,清空两项
		((RadioButton) f.findViewById(R.id.forgetpassword_radio1)).setChecked(true);
		fillForget(f, "driver01", "13800000001", "654321", "654321");
		assertEquals("用户名与手机号码不匹配", submit(f));
		assertEquals("", text(f, R.id.forgetpassword_username));
		assertEquals("", text(f, R.id.forgetpassword_mobile));
	}

	@Test
	public void forgottenPasswordChecksRunInOrder() {
		ForgetPassword f = Robolectric.buildActivity(ForgetPassword.class).setup().get();
		// Each row fills one more field correctly than the row before, so each check can fire only
		// after all earlier ones pass. The last column is the expected toast.
		String[][] steps = {
				{ "", "", "", "", "用户名不能为空" },
				{ "passenger1", "", "", "", "手机号码不能为空" },
				{ "passenger1", "23800000001", "", "", "手机号码格式不正确" },
				{ "passenger1", "13800000001", "", "", "密码不能为空" },
				{ "passenger1", "13800000001", "12345", "", "密码最少六个字符" },
				{ "passenger1", "13800000001", "654321", "", "确认密码不能为空" },
				{ "passenger1", "13800000001", "654321", "654320", "两次密码输入不一致,请重新输入" } };
		for (String[] s : steps) {
			fillForget(f, s[0], s[1], s[2], s[3]);
			assertEquals(s[4], submit(f));
		}
		// The final mismatch empties only the confirmation field and leaves the first password as
		// typed.
		assertEquals("", text(f, R.id.forgetpassword_password2));
		assertEquals("654321", text(f, R.id.forgetpassword_password));
		// No dialog was shown at all, so every refusal came before anything that opens one.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
