package com.example.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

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
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
