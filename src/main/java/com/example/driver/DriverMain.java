/*
 * Hosts the driver screens in one activity: a full-screen layout with a five-tab radio group, a
 * title view and return and exit buttons. Each tab change replaces the fragment in
 * drivermain_fragmentlayout, adds it to the back stack and sets the title; radio4 is the personal
 * center. On a fresh start the center is added without back-stack entry, and DriverCenter itself
 * checks radio4 when its view is built. Return puts the center back up; exit opens Login and
 * finishes this activity.
 */
package com.example.driver;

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

public class DriverMain extends FragmentActivity implements OnCheckedChangeListener,OnClickListener{
	private RadioGroup radiogroup;
	private Button btnexit , btnreturn;
	private TextView texttitle;
	private FragmentManager fm; 
	private RadioButton radioButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.driver_main);
		radiogroup = (RadioGroup)findViewById(R.id.drivermain_radioGroup1);
		btnexit = (Button)findViewById(R.id.drivermain_exit);
		btnreturn = (Button)findViewById(R.id.drivermain_return);
		texttitle = (TextView)findViewById(R.id.drivermain_textView1);
		// radio4, the personal-center tab, is kept for the return button.
		radioButton = (RadioButton)findViewById(R.id.drivermain_radio4);
		radiogroup.setOnCheckedChangeListener(this);
		btnexit.setOnClickListener(this);
		btnreturn.setOnClickListener(this);
		fm = getSupportFragmentManager(); 
		// Recreated (rotation, process restore), the fragment manager has already restored the
		// fragments it held, so the first center is added only on a fresh start.
		if (savedInstanceState == null) {
			FragmentTransaction tx = fm.beginTransaction(); 
			DriverCenter driverCenter = new DriverCenter();
			tx.add(R.id.drivermain_fragmentlayout, driverCenter,"drivercenter");
			tx.commit();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One transaction per change; only the case that matches commits it.
		FragmentTransaction tx = fm.beginTransaction(); 
		switch (checkedId) {
		case R.id.drivermain_radio0:
			texttitle.setText("乘客拼车");
			DriverUserCarpool driverUserCarpool = new DriverUserCarpool();
			tx.replace(R.id.drivermain_fragmentlayout, driverUserCarpool,"driverusercarpool");
			// Each tab swap is put on the back stack, so Back walks through earlier tabs'
			// fragments.
			tx.addToBackStack(null);
			tx.commit();
			break;
		case R.id.drivermain_radio1:
			texttitle.setText("返程拼车");
			DriverBackCarpool driverBackCarpool = new DriverBackCarpool();
			tx.replace(R.id.drivermain_fragmentlayout, driverBackCarpool,"driverBackCarpool");
			tx.addToBackStack(null);
			tx.commit();
			break;
		case R.id.drivermain_radio2:
			texttitle.setText("扫码记录");
			DriverQrcodeRecord driverQrcodeRecord = new DriverQrcodeRecord();
			tx.replace(R.id.drivermain_fragmentlayout, driverQrcodeRecord,"driverQrcodeRecord");
			tx.addToBackStack(null);
			tx.commit();
			break;
		case R.id.drivermain_radio3:
			texttitle.setText("提现记录");
			DriverWithdrawalRecord driverWithdrawalRecord = new DriverWithdrawalRecord();
			tx.replace(R.id.drivermain_fragmentlayout, driverWithdrawalRecord,"driverWithdrawalRecord");
			tx.addToBackStack(null);
			tx.commit();
			break;	
		case R.id.drivermain_radio4:
			texttitle.setText("个人中心");
			DriverCenter driverCenter = new DriverCenter();
			tx.replace(R.id.drivermain_fragmentlayout, driverCenter,"driverCenter");
			tx.addToBackStack(null);
			tx.commit();
			break;		
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction tx = fm.beginTransaction(); 
		switch (v.getId()) {
		case R.id.drivermain_return:
			// With another tab checked, checking radio4 fires onCheckedChanged, which alone puts
			// the center up.
			if (!radioButton.isChecked()) {
				radioButton.setChecked(true);
				break;
			}
			// Reached only when radio4 is already checked, so the center is replaced by a new
			// instance directly.
			texttitle.setText("个人中心");
			DriverCenter driverCenter = new DriverCenter();
			tx.replace(R.id.drivermain_fragmentlayout, driverCenter,"driverCenter");
			tx.addToBackStack(null);
			tx.commit();
			// radio4 is already checked here, so this fires no second onCheckedChanged.
			radioButton.setChecked(true);
			break;
		case R.id.drivermain_exit:
			// Opens the login screen and finishes this activity, dropping its fragments with it.
			startActivity(new Intent().setClass(DriverMain.this, Login.class));
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home is reported as unhandled without reaching the superclass; every other key, Back
		// included, gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
