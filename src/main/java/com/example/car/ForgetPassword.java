/*
 * Resets a forgotten password: the user enters a username, mobile number and a new password twice,
 * and picks a user type with a radio button. onClick checks each field, shows a wait dialog and
 * calls GetForgetPassword on a worker thread. The worker stores the answer in result and sends
 * message 1 to handler, which on the main thread closes the dialog and shows the server's message.
 * The focus listener repeats the same checks field by field as the user leaves each box.
 */
package com.example.car;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.data.ForgetPasswordData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Utils;

public class ForgetPassword extends Activity implements OnClickListener,OnFocusChangeListener{
      private EditText username;
      private EditText mobile;
      private EditText password;
      private EditText password2;
      /**
       * The whole number must match: 11 digits, starting with 1 and then an allowed second and
       * third digit. For example "13812345678" passes (1, then 3 from [38], then 8, then eight
       * digits), while "12812345678" fails at the second digit.
       */
      private String phonePattern="1(?:[38]\\d|4[57]|5[01256789])\\d{8}";
      private NetWorkUtils netWorkUtils;
      private RadioGroup radioGroup;
      /**
       * Set by the worker thread and read by handler only after message 1, so it is always filled
       * in before it is used.
       */
      private ForgetPasswordData result;
      /**
       * Set to "0" or "1" from the checked radio button and sent to the server as the user type.
       */
      private String usertype;
      private Utils utils;
      private Dialog dialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  // Must run before setContentView, because Android rejects window features once content
		  // has been added.
		  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		  setContentView(R.layout.forgetpassword);
		  radioGroup=(RadioGroup) findViewById(R.id.forgetpassword_radioGroup1);
		  username=(EditText) findViewById(R.id.forgetpassword_username);
		  mobile=(EditText) findViewById(R.id.forgetpassword_mobile);
		  password=(EditText) findViewById(R.id.forgetpassword_password);
		  password2=(EditText) findViewById(R.id.forgetpassword_password2);
		  Button findpassword=(Button)findViewById(R.id.forgetpassword_sure);
		  Button returnbutton=(Button) findViewById(R.id.forgetpassword_return);
		  returnbutton.setOnClickListener(this);
		  findpassword.setOnClickListener(this);
		  // The focus checks only warn; the submit path runs every check again before it sends
		  // anything.
		  username.setOnFocusChangeListener(this);
		  mobile.setOnFocusChangeListener(this);
		  password.setOnFocusChangeListener(this);
		  password2.setOnFocusChangeListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.forgetpassword_return:
			finish(); 
			break;
        case R.id.forgetpassword_sure:
		// Connectivity is checked first, so when offline no field is checked and only the network
		// toast shows.
		netWorkUtils=new NetWorkUtils();
		boolean connect=netWorkUtils.isConnect(this);
		    if(connect){
				if(username.getText().toString().trim().equals("")){
					Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
					// Each failed check breaks out of the switch, so only the first problem is
					// shown and no request starts.
					break;
				}
				if(mobile.getText().toString().trim().equals("")){
					Toast.makeText(this, "手机号码不能为空", 500).show();
					break;
				}
				if(!mobile.getText().toString().trim().matches(phonePattern)){
					Toast.makeText(this, "手机号码格式不正确", 500).show();
					break;
				}
				if(password.getText().toString().trim().equals("")){
					Toast.makeText(this, "密码不能为空", 500).show();
					break;
				}
				if( password.getText().toString().trim().length()<6){
					Toast.makeText(this, "密码最少六个字符", 500).show();
					break;
				}
				if(password2.getText().toString().trim().equals("")){
					Toast.makeText(this, "确认密码不能为空", 500).show();
					break;
				}
				// Both sides are trimmed, so "abc123 " equals "abc123"; on a mismatch only the
				// confirmation box is cleared.
				if(!password2.getText().toString().trim().equals(password.getText().toString().trim())){
					Toast.makeText(this, "两次密码输入不一致,请重新输入", 500).show();
					password2.setText("");
					break;
				}
				if( !username.getText().toString().trim().equals("")&&mobile.getText().toString().trim().matches(phonePattern)&&password.getText().toString().trim().length()>=6
					&&password2.getText().toString().trim().equals(password.getText().toString().trim())){
					 //显示dialog
				   dialog = new Dialog(this,R.style.style_dialog);
				   dialog.setContentView(R.layout.wait);
 			       dialog.getWindow().setGravity(Gravity.CENTER);
 			       // Back can close the dialog, but a touch outside it cannot.
 			       dialog.setCancelable(true);
 			       dialog.setCanceledOnTouchOutside(false);
 			       dialog.show();
					if(radioGroup.getCheckedRadioButtonId()==R.id.forgetpassword_radio0){
						  usertype="0";
					}else if(radioGroup.getCheckedRadioButtonId()==R.id.forgetpassword_radio1){
						  usertype="1";
					}
				
				// The inputs are read into finals on the UI thread, so the worker never touches
				// the views.
				final String um=username.getText().toString().trim();
				 final String pw=password.getText().toString().trim();
				final String mb=mobile.getText().toString().trim();
				netWorkUtils=new NetWorkUtils(); 
				utils=new Utils();
				  new Thread(new Runnable(){
		       			@Override
		       			public void run() {
		       			   // The password goes through utils.encryptionCode before it is sent; the
		       			   // blocking network call runs off the main thread.
		       			   result=netWorkUtils.GetForgetPassword(um, mb, utils.encryptionCode(pw), usertype);
		       			  // The Message takes control back to the main thread, where the dialog
		       			  // and toasts may be touched.
		       			  Message message=handler.obtainMessage();
		       			  message.what=1;
		       			  handler.sendMessage(message);
		       			}
		       			
		       		}) .start();
				   }
			}else{
				Toast.makeText(this,"网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	// 设置输入框的失去焦点
	@Override
	public void onFocusChange(View v, boolean hasFocus)  
	{  
	  switch (v.getId()) {
	  case R.id.forgetpassword_username:
          if (!hasFocus) {
        	  if(username.getText().toString().trim().equals("")){
        		  Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
        	  }
          }
		break;
	  case R.id.forgetpassword_mobile:
		  if(!hasFocus){
		  if(mobile.getText().toString().trim().equals("")){
				Toast.makeText(this, "手机号码不能为空", 500).show();
				break;
			 }
			if(!mobile.getText().toString().trim().matches(phonePattern)){
				Toast.makeText(this, "手机号码格式不正确", 500).show();
				break;
			 }
		  }
		break;
	  case R.id.forgetpassword_password:	
		  if(!hasFocus){
		  if(password.getText().toString().trim().equals("")){
				Toast.makeText(this, "密码不能为空", 500).show();
				break;
			 }
			if( password.getText().toString().trim().length()<6){
				Toast.makeText(this, "密码最少六个字符", 500).show();
				break;
			 }
			  }
		break;
	 case R.id.forgetpassword_password2:
		 if(!hasFocus){
		   if(password2.getText().toString().trim().equals("")){
				Toast.makeText(this, "确认密码不能为空", 500).show();
				break;
			}
		   if(!password2.getText().toString().trim().equals(password.getText().toString().trim())){
				Toast.makeText(this, "两次密码输入不一致,请重新输入", 500).show();
				password2.setText("");
				break;
			}
	     }
		break;
	default:
		break;
	   }
	  
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
		          // Both outcomes show the server message; only a failure also clears the username
		          // and mobile, and the passwords stay.
		          if(result.isState()){ 
		        	  Toast.makeText(ForgetPassword.this, ""+result.getMessage(), Toast.LENGTH_SHORT).show();
		       }
		       if(!result.isState()){
		    	   Toast.makeText(ForgetPassword.this, ""+result.getMessage(), Toast.LENGTH_SHORT).show();
		    	   username.setText("");
		    	   mobile.setText("");
		       } 
				break;

			default:
				break;
			}
		}
	};
	// 屏蔽Home键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// HOME is consumed here and never passed on to super; all other keys get the default
			// handling.
			if(keyCode == KeyEvent.KEYCODE_HOME){
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}
}
