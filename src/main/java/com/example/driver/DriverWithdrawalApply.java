/*
 * Lets the driver request a withdrawal of an entered amount and then open the withdrawal record
 * screen. onCreateView shows a wait dialog and loads the driver's real name and total on a worker
 * thread, which posts message 2. The confirm button sends the amount on another worker thread,
 * which posts message 1. The main-thread handler fills the views or shows the reply for each
 * message and closes the dialog. The record button is revealed only after a reply whose success
 * value is "true".
 */
package com.example.driver;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.car.R;
import com.example.data.DriverData;
import com.example.data.DriverWithdrawalApplyData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;

public class DriverWithdrawalApply extends Fragment implements View.OnClickListener {
	private TextView realname;
	private TextView totalprice;
	private EditText price;
	private Button sure;
	private Button withdrawalrecord;
	private FragmentManager fm;

	// 记录活动传过来的值
	private String json;
	/**
	 * Written by the worker in onCreateView and read only by message 2.
	 */
	private DriverData getDriverData;
	private String id;
	/**
	 * The reply to the latest withdrawal request, written by the confirm worker and read by
	 * message 1.
	 */
	private DriverWithdrawalApplyData data;
	private Parser parser;
	private NetWorkUtils netWorkUtils;
	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.driver_withdrawalapply, container,
				false);

		TextView textView1 = (TextView) getActivity().findViewById(
				R.id.drivermain_textView1);
		textView1.setText("提现申请");
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		json = getActivity().getIntent().getStringExtra("json");
		realname = (TextView) v
				.findViewById(R.id.driver_withdrawalapply_RealName);
		totalprice = (TextView) v
				.findViewById(R.id.driver_withdrawalapply_TotalPrice);
		price = (EditText) v.findViewById(R.id.driver_withdrawalapply_Price);
		sure = (Button) v.findViewById(R.id.driver_withdrawalapply_sure);
		withdrawalrecord = (Button) v
				.findViewById(R.id.driver_withdrawalapply_withdrawalrecord);
		parser = new Parser();
		DriverData driverData = parser.getDriverData(json);
		// The driver id is parsed from the login JSON on the main thread; the confirm worker
		// parses it again from the same JSON.
		id = driverData.getID();

		netWorkUtils = new NetWorkUtils();
		boolean connect = netWorkUtils.isConnect(getActivity());
		if (connect) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					netWorkUtils = new NetWorkUtils();
					parser = new Parser();
					getDriverData = netWorkUtils.GetDriverData(id,
							parser.getFalseMessage(json));
					Message ms = handler.obtainMessage();
					ms.what = 2;
					handler.sendMessage(ms);
				}
			}).start();
			// The record button stays hidden until a request succeeds. Listeners are attached only
			// when a connection is present, so when offline neither button reacts.
			withdrawalrecord.setVisibility(View.INVISIBLE);
			sure.setOnClickListener(this);
			withdrawalrecord.setOnClickListener(this);
		} else if (!connect) {
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT)
					.show();
		}
		return v;
	}

	@Override
	public void onClick(View view) {
		fm = getFragmentManager();
		// 开启Fragment事务
		FragmentTransaction tx = fm.beginTransaction();
		switch (view.getId()) {
		case R.id.driver_withdrawalapply_sure:// 确定
			// 显示等待狂
			dialog = new Dialog(getActivity(), R.style.style_dialog);
			dialog.setContentView(R.layout.wait);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			netWorkUtils = new NetWorkUtils();
			parser = new Parser();
			boolean connect = netWorkUtils.isConnect(getActivity());
			if (connect) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						DriverData driverData = parser.getDriverData(json);
						String id = driverData.getID();
						// The amount goes to the server as the trimmed text of the field, with no
						// parsing done here.
						String amount = price.getText().toString().trim();
						data = netWorkUtils.getWithdrawalApply(id, amount,
								parser.getFalseMessage(json));
						Message message = handler.obtainMessage();
						message.what = 1;
						handler.sendMessage(message);
					}
				}).start();
			} else {
				dialog.dismiss();
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.driver_withdrawalapply_withdrawalrecord:
			// The record fragment replaces this one in the activity's container, and the
			// back-stack entry lets Back return to this form.
			DriverWithdrawalRecord driverWithdrawalRecord = new DriverWithdrawalRecord();
			// 用提现记录fragment替换当前fragment
			tx.replace(R.id.drivermain_fragmentlayout,
					driverWithdrawalRecord, "driverWithdrawalRecord");
			// 返回按钮返回一个fragment
			tx.addToBackStack(null);
			// 提交事务
			tx.commit();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The fragment left its activity (Back, rotation) before the reply came.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				// Only the exact strings "true" and "false" show the server message; any other
				// success value just closes the dialog.
				if(data.getSuccess().equals("true")){
					Toast.makeText(getActivity(), ""+data.getMessage(), Toast.LENGTH_SHORT)
							.show();
					withdrawalrecord.setVisibility(View.VISIBLE);
				}else if(data.getSuccess().equals("false")){
					Toast.makeText(getActivity(), ""+data.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case 2:
				// A real name reported as the text "null" is shown as blank.
				if (getDriverData.getRealName().equals("null")) {
					realname.setText("");
				} else {
					realname.setText(getDriverData.getRealName());
				}
				// The total is shown with the currency unit 元 appended.
				totalprice.setText(getDriverData.getTotalPrice() + "元");
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
