/*
 * Collects and checks a new account's username, password, phone and optional QQ number, then
 * registers and signs in from a worker thread before opening the passenger or driver screen.
 * Clicking the register button runs the full check chain, shows a wait dialog, copies the trimmed
 * fields into the string fields, and starts a thread that asks the server whether the name is
 * taken, registers, and logs in. The thread reports back by sending code 1, 2 or 3 to the handler,
 * which dismisses the dialog and either clears the name or starts the next activity with the login
 * reply. Losing focus on each field runs a lighter version of the same checks.
 */
package com.example.car;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.driver.DriverMain;
import com.example.passenger.PassengerMain;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;

public class Registered extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

	private String username;
	private String password;
	private String phonenumber;
	private String qqnumber;
	private String usertype;
	/**
	 * Login reply written by the worker thread before it sends code 2 or 3, then read by the
	 * handler and passed on as the json extra.
	 */
	private String result;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private EditText phoneEdit;
	private EditText qqEdit;
	private RadioGroup radioGroup;
	private CheckBox checkBox;
	private Dialog dialog;
	private Intent intent;
	private NetWorkUtils netWorkUtils;
	private Utils utils;
	private Parser parser;
	/**
	 * Letters, digits and underscore only, at least one character; the six-character minimum is
	 * checked separately.
	 */
	private String usernamePattern="^[a-zA-Z0-9_]+$";	
	/**
	 * Used with matches(), so the whole text must fit: a 1, two digits from the listed pairs, then
	 * eight digits, 11 in all; for example 13812345678 splits as 1, 38, 12345678.
	 */
	private String phonePattern="1(?:[38]\\d|4[57]|5[01256789])\\d{8}";
	/**
	 * Digits only; it also matches an empty string, so callers test emptiness first and treat an
	 * empty QQ as allowed.
	 */
	private String qqPattern="^[0-9]*$";	
	
	/**
	 * Created with no looper argument, so it is bound to the thread that builds the fragment and
	 * its messages run there, where dialogs and activities may be touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// The user may have cancelled the wait dialog and left: the fragment has no activity.
			if(getActivity() == null){
				return;
			}
			// Code 1 means the name is taken, so the name field is cleared; codes 2 and 3 start
			// the passenger or driver screen and finish this activity so Back does not return to
			// registration.
			switch(msg.what){
			case 1:
				dialog.dismiss();
				Toast.makeText(getActivity(), "此用户名已存在,请重新输入", 500).show();
				usernameEdit.setText("");
				break;
			case 2:
				dialog.dismiss();
				intent=new Intent();
				intent.putExtra("json", result);
				intent.setClass(getActivity(), PassengerMain.class);
				startActivity(intent);
				getActivity().finish();
				break;
			case 3:
				dialog.dismiss();
				intent=new Intent();
				intent.putExtra("json", result);
				intent.setClass(getActivity(), DriverMain.class);
				startActivity(intent);
				getActivity().finish();
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.registered, container,false);
		radioGroup= (RadioGroup) v.findViewById(R.id.registered_radioGroup1);
		usernameEdit = (EditText) v.findViewById(R.id.registered_username);
		passwordEdit = (EditText) v.findViewById(R.id.registered_password);
		confirmEdit = (EditText) v.findViewById(R.id.registered_password2);
		phoneEdit = (EditText) v.findViewById(R.id.registered_phonenumber);
		qqEdit = (EditText) v.findViewById(R.id.registered_qq);
		checkBox = (CheckBox) v.findViewById(R.id.registered_checkbox);
		TextView textView = (TextView) v.findViewById(R.id.registered_agreement);		
		Button btn = (Button) v.findViewById(R.id.registered_registeredbtn);
		
		textView.setOnClickListener(this);
		btn.setOnClickListener(this);		
		
		usernameEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		confirmEdit.setOnFocusChangeListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		qqEdit.setOnFocusChangeListener(this);
		return v;
	}
		

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.registered_agreement:
			// Swaps this fragment for the agreement in the same container and keeps it on the back
			// stack so Back returns to the filled-in form.
			FragmentTransaction fragmentTransaction=this.getFragmentManager().beginTransaction();
			Agreement agreement=new Agreement();
			fragmentTransaction.replace(R.id.main_fragmentlayout, agreement);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case R.id.registered_registeredbtn:
			netWorkUtils = new NetWorkUtils();
			boolean connect = netWorkUtils.isConnect(getActivity());
			if(connect == true){
				// Checks run in this order and only the first failure is shown; some failures also
				// clear the offending fields so the user retypes them.
				if(checkBox.isChecked() == false){
					Toast.makeText(getActivity(),"未勾选遵守用户协议",500).show();
				}else if(usernameEdit.getText().toString().trim().equals("")){
					Toast.makeText(getActivity(),"用户名不能为空",500).show();
				}else if(usernameEdit.getText().toString().trim().length()<6){
					Toast.makeText(getActivity(),"用户名最少六个字符",500).show();
				}else if(!usernameEdit.getText().toString().trim().matches(usernamePattern)){
					Toast.makeText(getActivity(),"用户名字符必须是字母、数字、下划线",500).show();
					usernameEdit.setText("");
				}else if(passwordEdit.getText().toString().trim().equals("")){
					Toast.makeText(getActivity(),"密码不能为空",500).show();
				}else if(passwordEdit.getText().toString().trim().length()<6){
					Toast.makeText(getActivity(),"密码最少六个字符",500).show();
				}else if(confirmEdit.getText().toString().trim().equals("")){
					Toast.makeText(getActivity(),"确认密码不能为空",500).show();
				}else if(!passwordEdit.getText().toString().trim().equals(confirmEdit.getText().toString().trim())){
					Toast.makeText(getActivity(),"两次密码输入不一致,请重新输入",500).show();
					passwordEdit.setText("");
					confirmEdit.setText("");
				}else if(phoneEdit.getText().toString().trim().equals("")){
					Toast.makeText(getActivity(),"手机号码不能为空",500).show();
				}else if((!qqEdit.getText().toString().trim().equals("")) && (qqEdit.getText().toString().trim().matches(qqPattern)==false)){
					Toast.makeText(getActivity(),"qq号码必须是数字或者为空,请重新输入",500).show();
					qqEdit.setText("");
				}else if(usernameEdit.getText().toString().trim().matches(usernamePattern) 
						 && passwordEdit .getText().toString().trim().length()>=6
						 && phoneEdit.getText().toString().trim().matches(phonePattern)){
					dialog = new Dialog(getActivity(), R.style.style_dialog);
					dialog.setContentView(R.layout.wait);
					dialog.getWindow().setGravity(Gravity.CENTER);
					// Back can cancel the wait dialog but a touch outside cannot; if the user then
					// leaves, the handler's null-activity check drops the late reply.
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					// Radio 0 sends type "0", which leads to the passenger screen, and radio 1
					// sends "1", which leads to the driver screen.
					if(radioGroup.getCheckedRadioButtonId() == R.id.registered_radio0){
						usertype = "0";
					}else if(radioGroup.getCheckedRadioButtonId() == R.id.registered_radio1){
						usertype = "1";
					}
					// Values are copied into fields here, on the UI thread, so the worker reads
					// them without touching the views.
					username = usernameEdit.getText().toString().trim();
					password = passwordEdit.getText().toString().trim();
					phonenumber = phoneEdit.getText().toString().trim();
					qqnumber = qqEdit.getText().toString().trim();
					new Thread(new Runnable(){
						@Override
						public void run() {
							netWorkUtils = new NetWorkUtils();
							 utils = new Utils();
							 parser=new Parser();
							 
							// The availability check gets the plain username, while registration
							// and login below get the encryptionCode forms of the username and
							// password.
							boolean exists = netWorkUtils.judgeUserName(username,usertype);
							Message message = handler.obtainMessage();
							if(exists == true){
								message.what = 1;
								handler.sendMessage(message);
							}else if(exists == false){
								netWorkUtils.registered(
										utils.encryptionCode(username), 
										usertype,
										phonenumber, 
										utils.encryptionCode(password),
										qqnumber);
								// Registration is followed by a login with the same credentials;
								// its reply is kept in result for the next screen.
								result = netWorkUtils.login(
										utils.encryptionCode(username), utils.encryptionCode(password), usertype);
								if(usertype == "0"){
									message.what = 2;
									handler.sendMessage(message);
								}else if(usertype == "1"){
									message.what = 3;
									handler.sendMessage(message);
								}
							}
							}
							}).start();
						}else{
							Toast.makeText(getActivity(),"手机号码格式不正确",500).show();
						}
				}else{
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs only when a field loses focus; these checks warn like the click handler but only
		// clear the username on bad characters and the confirmation on a mismatch, leaving phone
		// and QQ text in place.
		switch(v.getId()){
		case R.id.registered_username:
			if(hasFocus == false){
				if(usernameEdit.getText().toString().trim().equals("")){
					Toast.makeText(getActivity(),"用户名不能为空",500).show();
				}else if(usernameEdit.getText().toString().trim().length()<6){
					Toast.makeText(getActivity(),"用户名最少六个字符",500).show();
				}else if(!usernameEdit.getText().toString().trim().matches(usernamePattern)){
					Toast.makeText(getActivity(),"用户名字符必须是字母、数字、下划线",500).show();
					usernameEdit.setText("");
				}
			}
			break;
		case R.id.registered_password:
			if(hasFocus==false){
				if(passwordEdit.getText().toString().trim().equals("")){
					Toast.makeText(getActivity(),"密码不能为空",500).show();
				}else if(passwordEdit.getText().toString().trim().length()<6){
					Toast.makeText(getActivity(),"密码最少六个字符",500).show();
				}
			}
			break;
		case R.id.registered_password2:
			if(hasFocus==false){
				if(confirmEdit.getText().toString().trim().equals("")){
					Toast.makeText(getActivity(),"确认密码不能为空",500).show();
				}else if(!confirmEdit.getText().toString().trim().equals(passwordEdit.getText().toString().trim())){
					Toast.makeText(getActivity(),"两次密码输入不一致,请重新输入",500).show();
					confirmEdit.setText("");
				}
			}
			break;
		case R.id.registered_phonenumber:
			if(hasFocus==false){
				if(phoneEdit.getText().toString().trim().equals("")){
					Toast.makeText(getActivity(),"手机号码不能为空",500).show();
				}else if(!phoneEdit.getText().toString().trim().matches(phonePattern)){
					Toast.makeText(getActivity(),"手机号码格式不正确",500).show();
				}
			}
			break;
		case R.id.registered_qq:
			if(hasFocus==false){
				if(!qqEdit.getText().toString().trim().equals("") && qqEdit.getText().toString().trim().matches(qqPattern) == false){
					Toast.makeText(getActivity(),"QQ号码必须是数字或空",500).show();
				}
			}
			break;
	}
	}
}
