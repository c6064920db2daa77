package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.car.Login;
import com.example.car.R;

import org.robolectric.Robolectric;

/** Drives the app as a user does: logs in on the Login screen and starts the screen it opens. */
public final class App {

	/** userType "0" passenger, "1" driver; returns PassengerMain or DriverMain. */
	public static Activity login(String user, String pwd, String userType) {
		TestBackend.reset();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		((RadioButton) login.findViewById("1".equals(userType) ? R.id.login_radio1 : R.id.login_radio0)).setChecked(true);
		login.findViewById(R.id.login_confirm).performClick();
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	/** Starts the activity that the given one asked for. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private App() {
	}
}
