/*
 * Lets the signed-in passenger or driver see their real name and change their password, with all
 * network work done on background threads. onCreateView shows a wait dialog, reads the user record
 * (intent extra "json") and the role (argument "tag"), and starts a thread that fetches the user's
 * details and posts them to the handler. onClick validates the three fields, then starts a thread
 * that checks the old password with the server and sends the update. Each thread reports only
 * through handler messages, and the handler alone updates views and dismisses the shared dialog.
 */
package com.example.car;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.DriverData;
import com.example.data.PassengerData;
import com.example.data.PassengerUpdateDataData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;

public class UpdatePassword extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener {

	private TextView username;
	private TextView oldpassword;
	private TextView newpassword;
	private TextView newpassword2;
	private NetWorkUtils netWorkUtils;
	/**
	 * User record taken from the activity's intent; it is parsed again on each use as passenger or
	 * driver data, and also supplies the stored password and the false-message value passed to the
	 * server.
	 */
	private String json;
	/**
	 * "0" selects passenger handling and "1" driver handling; with any other value neither thread
	 * posts a message, so the wait dialog stays up until the user cancels it.
	 */
	private String tag;
	/**
	 * Shared by both tasks: each valid submit replaces it with a new dialog, and the handler
	 * dismisses whichever one is current.
	 */
	private Dialog dialog;
	private Parser parser;
	private Utils utils;

	/**
	 * Created with the fragment, so it runs on that thread's looper (the main thread) and may
	 * touch views. Codes: 1 means the old password did not match, 2 the update succeeded, 3 the
	 * server refused it, and 4 carries fetched user data with arg1 0 for a passenger and 1 for a
	 * driver.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The user may have cancelled the wait dialog and left: the fragment has no activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:// 原始密码错误
				dialog.dismiss();
				Toast.makeText(UpdatePassword.this.getActivity(), "请输入正确的原始密码",
						Toast.LENGTH_SHORT).show();
				oldpassword.setText("");
				break;
			case 2:
				dialog.dismiss();
				Toast.makeText(UpdatePassword.this.getActivity(),
						"" + new Parser().getFalseMessage((String) msg.obj), Toast.LENGTH_SHORT)
						.show();
				// After a successful change the user is sent to the login screen and this activity
				// is closed.
				Intent inten = new Intent();
				inten.setClass(UpdatePassword.this.getActivity(), Login.class);
				startActivity(inten);
				UpdatePassword.this.getActivity().finish();
				break;
			case 3:
				dialog.dismiss();
				Toast.makeText(UpdatePassword.this.getActivity(),
						"" + new Parser().getFalseMessage((String) msg.obj), Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				if (msg.arg1 == 0) {
					PassengerUpdateDataData passengerdata = (PassengerUpdateDataData) msg.obj;
					// The server text "null" is shown as an empty name rather than the word
					// itself.
					if (passengerdata.getRealName().equals("null")) {
						username.setText("");
					} else {
						username.setText(passengerdata.getRealName());
					}
					dialog.dismiss();
				} else if (msg.arg1 == 1) {
					DriverData driverdata = (DriverData) msg.obj;
					if (driverdata.getRealName().equals("null")) {
						username.setText("");
					} else {
						username.setText(driverdata.getRealName());
					}
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.update_password, container, false);
		username = (TextView) v.findViewById(R.id.updatepassword_username);
		oldpassword = (TextView) v.findViewById(R.id.updatepassword_oldpassword);
		newpassword = (TextView) v.findViewById(R.id.updatepassword_newpassword);
		newpassword2 = (TextView) v.findViewById(R.id.updatepassword_password2);
		Button surebtn = (Button) v.findViewById(R.id.updatepassword_btn);

		// Shown before the connectivity check so it covers the fetch; the offline branch below
		// dismisses it at once.
		dialog = new Dialog(this.getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		json = this.getActivity().getIntent().getStringExtra("json");
		// The fragment must be created with an arguments bundle; getArguments() is null otherwise
		// and this line throws.
		tag = getArguments().getString("tag");

		oldpassword.setOnFocusChangeListener(this);
		newpassword.setOnFocusChangeListener(this);
		newpassword2.setOnFocusChangeListener(this);

		surebtn.setOnClickListener(this);
		
		netWorkUtils = new NetWorkUtils();
		boolean connect=netWorkUtils.isConnect(getActivity());
		if(connect){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (tag.equals("0")) {
					PassengerData passengerdata = new Parser()
							.getPassengerData(json);
					netWorkUtils = new NetWorkUtils();
					PassengerUpdateDataData getPassengerData = netWorkUtils
							.GetPassengerData(passengerdata.getID());
					Message message = handler.obtainMessage();
					message.what = 4;
					message.arg1 = 0;
					message.obj = getPassengerData;
					handler.sendMessage(message);
				} else if (tag.equals("1")) {
					DriverData driverdata = new Parser().getDriverData(json);
					netWorkUtils = new NetWorkUtils();
					DriverData getDriverData = netWorkUtils
							.GetDriverData(driverdata.getID(), new Parser()
									.getFalseMessage(json));
					Message message = handler.obtainMessage();
					message.what = 4;
					message.arg1 = 1;
					message.obj = getDriverData;
					handler.sendMessage(message);
				}
			}
		}).start();
		}else{
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
		}
		return v;
	}

	@Override
	public void onClick(View arg0) {
		netWorkUtils=new NetWorkUtils();
		boolean connect=netWorkUtils.isConnect(getActivity());
		if(connect){
		// Checks run in order and only the first failure is reported: trimmed old, new and confirm
		// lengths of at least 6, then equal new entries. For example, "  abc12 " trims to 5
		// characters and is rejected.
		if (oldpassword.getText().toString().trim().length() < 6) {
			Toast.makeText(UpdatePassword.this.getActivity(), "密码长度不能小于6",
					Toast.LENGTH_SHORT).show();
		} else if (newpassword.getText().toString().trim().length() < 6) {
			Toast.makeText(UpdatePassword.this.getActivity(), "密码长度不能小于6",
					Toast.LENGTH_SHORT).show();
		} else if (newpassword2.getText().toString().trim().length() < 6) {
			Toast.makeText(UpdatePassword.this.getActivity(), "密码长度不能小于6",
					Toast.LENGTH_SHORT).show();
		} else if (!newpassword2.getText().toString().trim()
				.equals(newpassword.getText().toString().trim())) {
			Toast.makeText(UpdatePassword.this.getActivity(), "两次密码输入不一致",
					Toast.LENGTH_SHORT).show();
		} else {
			dialog = new Dialog(this.getActivity(), R.style.style_dialog);
			dialog.setContentView(R.layout.wait);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					netWorkUtils = new NetWorkUtils();
					parser = new Parser();
					utils = new Utils();
					// The field text is read on the worker thread, after the click has returned.
					final String oldpw = oldpassword.getText().toString().trim();
					final String getOldPwd = netWorkUtils.GetOldPwd(oldpw);
					// The old password is accepted only if the message from the server's reply
					// equals the password stored in the user record; otherwise message 1 is
					// posted.
					if (parser.getFalseMessage(getOldPwd).equals(
							parser.getPwd(json))) {
						// The new password is sent through encryptionCode, while the old password
						// sent is the value from the server's reply, not the typed text.
						final String newPwd = utils.encryptionCode(newpassword
								.getText().toString().trim());
						String orgPwd = parser.getFalseMessage(getOldPwd);
						String id = "";
						if (tag.equals("0")) {
							PassengerData passengerdata = new Parser()
									.getPassengerData(json);
							id = passengerdata.getID();
						} else if (tag.equals("1")) {
							DriverData driverdata = new Parser()
									.getDriverData(json);
							id = driverdata.getID();
						}
						// The id stays empty when tag is neither "0" nor "1", and then nothing is
						// sent or posted.
						if (!id.equals("")) {
							String result = netWorkUtils.UpdatePassWord(id,
									orgPwd, newPwd, tag, parser
											.getFalseMessage(json));
							// The reply's state chooses between message 2 and message 3; both
							// carry the raw reply so the handler can show its message.
							boolean state = parser.getState(result);
							if (state) {
								Message message = handler.obtainMessage();
								message.what = 2;
								message.obj = result;
								handler.sendMessage(message);
							} else if (!state) {
								Message message = handler.obtainMessage();
								message.what = 3;
								message.obj = result;
								handler.sendMessage(message);
							}
						}
					} else {
						Message message = handler.obtainMessage();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}).start();
		}
		}else{
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		switch (arg0.getId()) {
		case R.id.updatepassword_oldpassword:
			// A false flag means the field has just lost focus; gaining focus never triggers a
			// check.
			if (arg1 == false) {
				// This length is not trimmed, unlike in onClick, so six spaces pass here but are
				// rejected on submit.
				if (oldpassword.getText().toString().length() < 6) {
					Toast.makeText(UpdatePassword.this.getActivity(),
							"密码长度不能小于6", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.updatepassword_newpassword:
			if (arg1 == false) {
				if (newpassword.getText().toString().trim().length() < 6) {
					Toast.makeText(UpdatePassword.this.getActivity(),
							"密码长度不能小于6", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.updatepassword_password2:
			if (arg1 == false) {
				// The confirm entry is compared with the new password only when its own length
				// passes.
				if (newpassword2.getText().toString().length() < 6) {
					Toast.makeText(UpdatePassword.this.getActivity(),
							"密码长度不能小于6", Toast.LENGTH_SHORT).show();
				} else if (!newpassword2.getText().toString().trim()
						.equals(newpassword.getText().toString().trim())) {
					Toast.makeText(UpdatePassword.this.getActivity(), "两次密码输入不一致",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

}
