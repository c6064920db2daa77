/*
 * Shows drivers on the same route as the current driver in a plain list. onCreateView shows a wait
 * dialog and reads the driver JSON from the intent. When online, it fetches the list on a worker
 * thread into data, then posts message 1 so the handler builds the adapter and closes the dialog
 * on the thread that created the fragment. Offline, it closes the dialog and shows a toast
 * instead.
 */
package com.example.driver;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.DriverSamewayDriverAdapter;
import com.example.car.R;
import com.example.data.DriverData;
import com.example.data.DriverSamewayDriverData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;

import java.util.ArrayList;

//同路司机列表
public class DriverSamewayDriver extends Fragment {

	/* 定义对象 */
	private String json;
	private NetWorkUtils netWorkUtils;// 网络操作工具类
	private Dialog dialog;// 进度
	private Parser parser;// 数据解析类
	private ListView listView;// 列表控件
	/**
	 * Filled by the worker before message 1 is sent; the handler reads it only then, with no
	 * empty-list check.
	 */
	private ArrayList<DriverSamewayDriverData> data;

	/*
	 * 消息
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:

				// Each message 1 builds a new adapter over whatever list the fetch returned.
				DriverSamewayDriverAdapter adapter = new DriverSamewayDriverAdapter(
						getActivity(), data);
				listView.setAdapter(adapter);
				dialog.dismiss();
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.driver_samewaydriver, container,
				false);
		TextView textView = (TextView) getActivity().findViewById(
				R.id.drivermain_textView1);
		textView.setText("同路司机");
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		/* 找到控件并实例化 */
		listView = (ListView) view.findViewById(R.id.driver_samewaydriver_listview);
		// Driver record passed by the activity; its ID and its getFalseMessage value go to
		// GetSamewayDriver.
		json = getActivity().getIntent().getStringExtra("json");
		// 创建网络工具类的对象
		netWorkUtils = new NetWorkUtils();
		// 测试网络连接
		boolean b = netWorkUtils.isConnect(getActivity());
		if (b) {
			new Thread(new Runnable() {
				public void run() {
					netWorkUtils = new NetWorkUtils();
					parser = new Parser();
					DriverData driverData = parser.getDriverData(json);
					String did = driverData.getID();
					data = netWorkUtils.GetSamewayDriver(did, parser.getFalseMessage(json));
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}).start();// 开启线程
		} else if (!b) {
			// No fetch starts while offline, so the list never gets an adapter.
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态",
					Toast.LENGTH_SHORT).show();
		}
		return view;
	}
}
