/*
 * Login screen tests: an empty user name is refused locally, passenger and driver accounts open
 * their own main screens, and a wrong password shows the backend's refusal and starts nothing.
 */
package com.example.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void emptyUserNameIsRefused() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertNotNull(login.findViewById(R.id.login_username));
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_confirm).performClick();
		// This is checked without waiting, so the empty name is refused on the click, before any
		// request.
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passengerLogsInToTheCentre() {
		Activity main = App.login("passenger1", "123456", "0");
		assertTrue(main instanceof PassengerMain);
		TextView name = main.findViewById(R.id.passengercenter_username);
		// The user name is filled only after the centre's own request returns, hence the wait.
		Wait.until(() -> name.getText().length() > 0);
	}

	@Test
	public void driverLogsIn() {
		// userType "1" selects the driver option, so DriverMain is expected.
		assertTrue(App.login("driver01", "123456", "1") instanceof DriverMain);
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessage() {
		TestBackend.reset();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("passenger1");
		((EditText) login.findViewById(R.id.login_password)).setText("654321");
		// Clearing old toasts lets the wait below end only on this refusal.
		ShadowToast.reset();
		login.findViewById(R.id.login_confirm).performClick();
		Wait.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// peek leaves the record in place; null means no screen was requested.
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
	}
}
