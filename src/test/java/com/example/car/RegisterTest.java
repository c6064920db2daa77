/*
 * Registration tests: a passenger and a driver register and land on their main screens, the form's
 * checks run in a fixed order and clear the faulty fields, and the agreement page swaps in and
 * back without losing input. fill writes all five fields at once. submit only clicks, leaving each
 * test to wait when a request is expected.
 */
package com.example.car;

import static com.example.car.AccountTest.text;
import static com.example.car.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.App;
import com.example.TestBackend;
import com.example.Wait;
import com.example.driver.DriverMain;
import com.example.passenger.PassengerMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static RegisteredMain openFromLogin() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_registered).performClick();
		// The form screen is built from the request made by the registration link on Login.
		return (RegisteredMain) App.next(login);
	}

	private static void fill(Activity r, String user, String pwd, String pwd2, String phone, String qq) {
		type(r, R.id.registered_username, user);
		type(r, R.id.registered_password, pwd);
		type(r, R.id.registered_password2, pwd2);
		type(r, R.id.registered_phonenumber, phone);
		type(r, R.id.registered_qq, qq);
	}

	private static void submit(Activity r) {
		// Toasts are cleared first so each check reads only this submission's message.
		ShadowToast.reset();
		r.findViewById(R.id.registered_registeredbtn).performClick();
	}

	@Test
	public void registeringLogsInAsPassengerOrDriver() {
		TestBackend.reset();
		RegisteredMain r = openFromLogin();
		// An empty QQ number is accepted, since the form allows it to be empty.
		fill(r, "new_rider1", "abc123", "abc123", "13912345678", "");
		((CheckBox) r.findViewById(R.id.registered_checkbox)).setChecked(true);
		submit(r);
		Wait.until(() -> shadowOf(r).peekNextStartedActivity() != null);
		Activity passenger = App.next(r);
		assertTrue(passenger instanceof PassengerMain);
		TextView mobile = passenger.findViewById(R.id.passengercenter_moblie);
		// The passenger centre shows the number just registered once its own request returns.
		Wait.until(() -> "13912345678".equals(mobile.getText().toString()));
		// The form closes itself after a successful registration.
		assertTrue(r.isFinishing());

		RegisteredMain d = openFromLogin();
		((RadioButton) d.findViewById(R.id.registered_radio1)).setChecked(true);
		fill(d, "newdriver1", "abc123", "abc123", "15012345678", "12345");
		((CheckBox) d.findViewById(R.id.registered_checkbox)).setChecked(true);
		submit(d);
		Wait.until(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertTrue(App.next(d) instanceof DriverMain);
		// The new driver account also logs in through the ordinary Login screen.
		assertEquals(DriverMain.class.getName(), AccountTest.logIn("newdriver1", "abc123", "1", false));
	}

	@Test
	public void registerChecksRunInOrderAndATakenNameIsCleared() {
		TestBackend.reset();
		RegisteredMain r = Robolectric.buildActivity(RegisteredMain.class).setup().get();
		// The agreement box is checked before any field, so an empty form still reports it first.
		submit(r);
		assertEquals("未勾选遵守用户协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) r.findViewById(R.id.registered_checkbox)).setChecked(true);
		// Each row passes one more check than the row before, and the last column is the expected
		// toast. For example, rider has five characters and fails the six-character minimum.
		String[][] steps = {
				{ "", "", "", "", "", "用户名不能为空" },
				{ "rider", "", "", "", "", "用户名最少六个字符" },
				{ "rider-1", "", "", "", "", "用户名字符必须是字母、数字、下划线" },
				{ "rider_1", "", "", "", "", "密码不能为空" },
				{ "rider_1", "abc12", "", "", "", "密码最少六个字符" },
				{ "rider_1", "abc123", "", "", "", "确认密码不能为空" },
				{ "rider_1", "abc123", "abc124", "", "", "两次密码输入不一致,请重新输入" },
				{ "rider_1", "abc123", "abc123", "", "", "手机号码不能为空" },
				{ "rider_1", "abc123", "abc123", "13912345678", "12a45", "qq号码必须是数字或者为空,请重新输入" } };
		for (String[] s : steps) {
			fill(r, s[0], s[1], s[2], s[3], s[4]);
			submit(r);
			assertEquals(s[5], ShadowToast.getTextOfLatestToast());
		}
		// 出错的项被清空
		assertEquals("", text(r, R.id.registered_qq));
		fill(r, "rider-1", "abc123", "abc124", "", "");
		submit(r);
		// An invalid user name is emptied.
		assertEquals("", text(r, R.id.registered_username));
		fill(r, "rider_1", "abc123", "abc124", "", "");
		submit(r);
		// A password mismatch empties both password fields, so their concatenation is empty.
		assertEquals("", text(r, R.id.registered_password) + text(r, R.id.registered_password2));

		// 手机号格式在离开输入框时和提交时都提示,提交时不发请求
		fill(r, "rider_1", "abc123", "abc123", "23912345678", "");
		r.findViewById(R.id.registered_phonenumber).requestFocus();
		// Moving focus off the phone field triggers the format toast without a submit.
		r.findViewById(R.id.registered_qq).requestFocus();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		submit(r);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// No dialog has opened on this screen, so the format refusal stopped the submit before one
		// could.
		assertNull(ShadowDialog.getLatestDialog());

		fill(r, "passenger1", "abc123", "abc123", "13912345678", "");
		submit(r);
		// Only the backend knows the name is taken, so this refusal arrives from the worker and
		// needs a wait.
		Wait.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("此用户名已存在,请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(r, R.id.registered_username));
		// The taken name is cleared and no screen is started.
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void agreementOpensFromTheFormAndBackKeepsItThenReturnGoesToLogin() {
		RegisteredMain r = openFromLogin();
		fill(r, "new_rider1", "abc123", "abc123", "13912345678", "");
		r.findViewById(R.id.registered_agreement).performClick();
		// The fragment switch is committed through the looper, so the looper is idled before the
		// lookup.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(r.getSupportFragmentManager().findFragmentById(R.id.main_fragmentlayout) instanceof Agreement);
		assertTrue(text(r, R.id.agreement_textview).startsWith("拼车服务用户协议"));

		// Back returns to the form fragment with its typed values intact.
		r.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(r.getSupportFragmentManager().findFragmentById(R.id.main_fragmentlayout) instanceof Registered);
		assertEquals("new_rider1", text(r, R.id.registered_username));
		assertEquals("13912345678", text(r, R.id.registered_phonenumber));

		r.findViewById(R.id.main_return).performClick();
		assertEquals(Login.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		// The return button opens Login and closes the form.
		assertTrue(r.isFinishing());
	}
}
