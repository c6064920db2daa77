/*
 * Full-screen activity with no title bar that shows the registration form through a tab host whose
 * tab bar is hidden, so the form fills the shared container that the agreement link also replaces.
 * The return button goes back to the login screen and closes this activity.
 */
package com.example.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;

public class RegisteredMain extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		this.setContentView(R.layout.main);
		FragmentTabHost tabHost = (FragmentTabHost) this
				.findViewById(R.id.main_tabhost);
		tabHost.setup(this,
				this.getSupportFragmentManager(), R.id.main_fragmentlayout);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("0").setIndicator("A");
		tabHost.addTab(spec1, Registered.class, null);
		// With a single tab the indicator row is hidden; the tab exists only to place Registered
		// in main_fragmentlayout.
		tabHost.getTabWidget().setVisibility(View.INVISIBLE);
		Button btn=(Button) this.findViewById(R.id.main_return);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		this.startActivity(new Intent().setClass(this, Login.class));
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Home is reported as not handled here; all other keys get the default behaviour.
		if(keyCode==KeyEvent.KEYCODE_HOME){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
