/*
 * Looks up the vehicle for the plate number the passenger types in and shows its verification
 * status. Each button click shows a wait dialog and checks the connection. A worker thread then
 * sends the trimmed text and the getFalseMessage value from the login JSON to GetQueryCar. The
 * result is stored in data before message 1 is posted, and handler fills the status fields from
 * it.
 */
package com.example.passenger;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.car.R;
import com.example.data.PassengerQueryCarData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;

/**
 * 乘客端的车辆查询
 * Audit: 是否验证, CarImg: 车辆照, DLicense: 驾照, IDNumber: 身份证号
 */
public class PassengerQueryCar extends Fragment {
	private TextView Audit;
	private TextView CarImg;
	private TextView DLicense;
	private TextView IDNumber;
	private EditText text;
	private String json;
	private Dialog dialog;
	/**
	 * Written by the worker thread and read by handler after message 1; null means the lookup
	 * returned nothing for that plate.
	 */
	private PassengerQueryCarData data;
	/**
	 * Result panel, made visible only for a null result or an Audit value of 0 or 1.
	 */
	private View resultMessage;
	// json转换为数据
	private Parser parser;
	// 网络
	private NetWorkUtils netWorkUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.passenger_querycar, container, false);
		TextView titletext = (TextView) getActivity().findViewById(
				R.id.passengersmain_textView1);
		titletext.setText("车辆查询");
		Button btn = (Button) v.findViewById(R.id.passenger_querycar_btn);
		text = (EditText) v.findViewById(R.id.passenger_querycar_edittext);
		Audit = (TextView) v.findViewById(R.id.passenger_querycar_Audit);
		CarImg = (TextView) v.findViewById(R.id.passenger_querycar_CarImg);
		DLicense = (TextView) v.findViewById(R.id.passenger_querycar_DLicense);
		IDNumber = (TextView) v.findViewById(R.id.passenger_querycar_IDNumber);
		resultMessage = v
				.findViewById(R.id.passenger_querycar_showmessage);
		// 接收上一个页面的json数据
		Intent intent = getActivity().getIntent();
		json = intent.getStringExtra("json");
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 加载dialog
				dialog = new Dialog(getActivity(), R.style.style_dialog);
				dialog.setContentView(R.layout.wait);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				netWorkUtils = new NetWorkUtils();
				boolean connect = netWorkUtils.isConnect(getActivity());
				if (connect) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							netWorkUtils = new NetWorkUtils();
							parser = new Parser();
							// Trimming sends a plate typed with surrounding spaces without them;
							// an empty field goes out as an empty string.
							String id = text.getText().toString().trim();
							data = netWorkUtils.GetQueryCar(id, parser
									.getFalseMessage(json));
							Message message = handler.obtainMessage();
							message.what = 1;
							handler.sendMessage(message);
						}
					}).start();
				} else if (!connect) {
					// No thread is started on this path, so nothing else would dismiss the dialog.
					dialog.dismiss();
					Toast.makeText(getActivity(), "网络链接失败!请检查网络状态",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		return v;
	}

	private Handler handler = new Handler() {
		// Bound to the thread that constructs the fragment, since no Looper is passed, so the view
		// updates below run there and not on the worker thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				// A null result is shown as an unknown vehicle, with all three items marked
				// unverified and a warning to ride with care.
				if (data == null) {
					CarImg.setText("未认证");
					DLicense.setText("未认证");
					IDNumber.setText("未认证");
					Audit.setText("暂无此车牌号相关信息，请谨慎乘坐！！！");
					resultMessage.setVisibility(View.VISIBLE);
				} else {
					// Audit 0 means incomplete information and 1 means verified; any other value
					// only toasts the string form of data and leaves the result panel's visibility
					// unchanged.
					if (data.getAudit().equals("0")) {
						CarImg.setText("未认证");
						DLicense.setText("未认证");
						IDNumber.setText("未认证");
						Audit.setText("此车辆信息不全，暂未通过验证");
						resultMessage.setVisibility(View.VISIBLE);
					} else if (data.getAudit().equals("1")) {
						CarImg.setText("已认证");
						DLicense.setText("已认证");
						IDNumber.setText("已认证");
						Audit.setText("此车辆已认证，请放心乘坐");
						resultMessage.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getActivity(), "" + data,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}

		}
	};
}
