/*
 * Test helpers that drive the app through its real screens. login fills the Login form and follows
 * the activity it asks for, and next builds whatever activity another one requested. The list
 * helpers read or trigger the pull-to-refresh lists. Everything runs on the Robolectric main
 * looper, so callers rely on Wait to deliver the replies that screens post back from their worker
 * threads.
 */
package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.car.Login;
import com.example.car.R;
import com.example.passenger.PassengerMain;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/** Drives the app as a user does: logs in on the Login screen and starts the screen it opens. */
public final class App {

	/** userType "0" passenger, "1" driver; returns PassengerMain or DriverMain. */
	public static Activity login(String user, String pwd, String userType) {
		// Reseeding first makes every login start from the same backend data.
		TestBackend.reset();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		((RadioButton) login.findViewById("1".equals(userType) ? R.id.login_radio1 : R.id.login_radio0)).setChecked(true);
		login.findViewById(R.id.login_confirm).performClick();
		// Login asks the backend off the main thread, so the started activity appears only after
		// the looper has run its reply.
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	/** Starts the activity that the given one asked for. */
	public static Activity next(Activity from) {
		// This consumes the recorded intent, so a later call sees the following request rather
		// than this one again.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The component's class must be an Activity subclass; anything else fails the cast
			// here.
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The passenger screen now shown (after the main looper has run). */
	public static Fragment shown(PassengerMain main) {
		// A condition that is always true makes Wait idle the main looper once, so pending
		// fragment transactions are committed before the lookup.
		Wait.until(() -> true);
		return main.getSupportFragmentManager().findFragmentById(R.id.passengersmain_fragmentlayout);
	}

	/** No active network: NetWorkUtils.isConnect says false. */
	public static void offline(Context c) {
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The screen's adapter (the list wraps it for its loading header/footer), or null before the data came. */
	public static ListAdapter adapter(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		// Lists showing a loading header or footer wrap the screen's adapter, so the wrapper is
		// unwrapped to reach it.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i as the screen's adapter draws it. */
	public static View row(PullToRefreshListView list, int i) {
		return adapter(list).getView(i, null, list.getRefreshableView());
	}

	/** Ends a pull as the gesture does: PullToRefresh 2.1.1 calls the screen's listener only from touch events. */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshListView list, boolean down) {
		try {
			// In Mode.BOTH the list keeps a two-way listener in a separate field. In any other
			// mode the single listener is used and down is ignored.
			boolean two = list.getMode() == PullToRefreshBase.Mode.BOTH;
			Field f = PullToRefreshBase.class.getDeclaredField(two ? "mOnRefreshListener2" : "mOnRefreshListener");
			f.setAccessible(true);
			list.setRefreshing(false);
			if (!two) {
				((PullToRefreshBase.OnRefreshListener<ListView>) f.get(list)).onRefresh(list);
			} else if (down) {
				((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullDownToRefresh(list);
			} else {
				((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private App() {
	}
}
