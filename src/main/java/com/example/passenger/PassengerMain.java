/*
 * Full-screen host activity for the passenger screens. On creation it parses the "json" extra and
 * stores the user's ID and token in the static UserInfo fields for other screens. It wires a
 * five-tab radio group plus return and exit buttons to one fragment container. On a fresh start it
 * adds PassengerCenter as the first screen. Each tab change swaps in a new fragment and renames
 * the title, and exit returns to Login.
 */
package com.example.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.car.Login;
import com.example.car.R;
import com.example.data.PassengerData;
import com.example.data.UserInfo;
import com.example.utils.Parser;

public class PassengerMain extends FragmentActivity implements
		OnCheckedChangeListener, OnClickListener {

	private FragmentManager fm;
	private RadioGroup radioGroup;
	private RadioButton r, r1, r2, r3, r4;
	private Button btn1, btn2;
	private TextView text;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.passenger_main);
		// 保存用户资料
		String json = getIntent().getStringExtra("json");
		Parser parser = new Parser();
		PassengerData passengerData = parser.getPassengerData(json);
		// UserInfo fields are static, so any later screen in the process reads this ID without the
		// intent.
		UserInfo.ID = passengerData.getID();// 获取用户ID
		UserInfo.TOKEN = parser.getFalseMessage(json);// 获取用户标识TOKEN
		text = (TextView) findViewById(R.id.passengersmain_textView1);
		btn1 = (Button) findViewById(R.id.passengersmain_return);
		btn2 = (Button) findViewById(R.id.passengersmain_exit);
		radioGroup = (RadioGroup) findViewById(R.id.passengersmain_radioGroup1);
		r = (RadioButton) findViewById(R.id.passengersmain_radio0);
		r1 = (RadioButton) findViewById(R.id.passengersmain_radio1);
		r2 = (RadioButton) findViewById(R.id.passengersmain_radio2);
		r3 = (RadioButton) findViewById(R.id.passengersmain_radio3);
		r4 = (RadioButton) findViewById(R.id.passengersmain_radio4);
		// Listeners are registered before the initial fragment is added; no tab is checked in code
		// here, so none fires yet.
		radioGroup.setOnCheckedChangeListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		fm = getSupportFragmentManager();

		// 重建时(旋转、进程恢复)Fragment已由FragmentManager恢复,只在首次启动时添加
		if (savedInstanceState == null) {
			// 开启Fragment事务
			FragmentTransaction tx = fm.beginTransaction();
			// 向Activity中添加一个Fragment
			PassengerCenter mainFragment = new PassengerCenter();
			tx.add(R.id.passengersmain_fragmentlayout, mainFragment,
					"passengercenter");
			// 像这种没有保存在回退栈中的Fragement,当用户按下回退键会直接销毁当前Activity
			// 包括容器中的Fragement
			tx.commit();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 开启Fragment事务
		FragmentTransaction tx = fm.beginTransaction();

		// Each tab builds a new fragment instead of reusing one, and every switch adds a
		// back-stack entry. Pressing Back pops to the previous screen but does not change which
		// radio button is checked.
		switch (checkedId) {
		case R.id.passengersmain_radio0: {
			text.setText("我要拼车");
			PassengerCarpool conin = new PassengerCarpool();

			tx.replace(R.id.passengersmain_fragmentlayout, conin,
					"passengerCarpool");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;
		case R.id.passengersmain_radio1: {
			text.setText("我的拼车");
			PassengerMyCarpool myconin = new PassengerMyCarpool();
			tx.replace(R.id.passengersmain_fragmentlayout, myconin,
					"passengerMyCarpool");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;
		case R.id.passengersmain_radio2: {
			text.setText("我的返程");
			PassengerMyBack myback = new PassengerMyBack();
			tx.replace(R.id.passengersmain_fragmentlayout, myback,
					"passengerMyBack");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;
		case R.id.passengersmain_radio3: {
			text.setText("支付中心");
			PassengerPay pay = new PassengerPay();
			tx.replace(R.id.passengersmain_fragmentlayout, pay,
					"passengerPay");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;
		case R.id.passengersmain_radio4: {
			text.setText("个人中心");
			PassengerCenter center = new PassengerCenter();
			tx.replace(R.id.passengersmain_fragmentlayout, center,
					"passengerCenter");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {
		FragmentTransaction tx = fm.beginTransaction();
		switch (view.getId()) {
		case R.id.passengersmain_return:
			// With another tab checked, checking r4 fires onCheckedChanged, which commits the
			// PassengerCenter itself; committing one here too would push two.
			if (!r4.isChecked()) {
				r4.setChecked(true);
				break;
			}
			// Reached only when tab 4 is already checked, so the listener would not fire and this
			// branch commits the new center itself.
			text.setText("个人中心");
			PassengerCenter center = new PassengerCenter();
			tx.replace(R.id.passengersmain_fragmentlayout, center,
					"passengerCenter");
			tx.addToBackStack(null);
			tx.commit();
			// Tab 4 is already checked here, so this call does not trigger onCheckedChanged a
			// second time.
			r4.setChecked(true);
			break;
		case R.id.passengersmain_exit:
			// Login is started first, then finish removes this activity together with its
			// fragments and back stack.
			startActivity(new Intent().setClass(this, Login.class));
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Returning false reports the key as not handled. Every other key, Back included, gets
			// the default handling, which pops the fragment back stack first.
			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
