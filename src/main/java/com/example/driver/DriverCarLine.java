/*
 * Shows the driver's frequent routes in a plain ListView. When online, a worker thread calls
 * GetDriverCarLine with the driver ID from the fragment arguments and the json extra from the host
 * activity, then posts message 1. The handler sets the adapter and dismisses the waiting dialog.
 * Offline, the dialog closes and a connection-failure toast shows, with no cached fallback.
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

import com.example.adapter.DriverCarLineAdapter;
import com.example.car.R;
import com.example.data.DriverCarLineData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;

import java.util.ArrayList;

public class DriverCarLine extends Fragment{

	private String json;
	private Dialog dialog;
	private String driverid;
	private ListView listView;
	private ArrayList<DriverCarLineData> data;
	private NetWorkUtils netWorkUtils;
	private Parser parser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.driver_carline, container, false);
		TextView titletext=(TextView) getActivity().findViewById(R.id.drivermain_textView1);
		titletext.setText("常发线路");
		dialog=new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		json=getActivity().getIntent().getStringExtra("json");
		
		// The creator of the fragment must supply arguments with an "id" entry, since
		// getArguments() is used here directly.
		driverid=getArguments().getString("id");
		
		listView=(ListView) v.findViewById(R.id.driver_carline_listview);
		netWorkUtils=new NetWorkUtils();
		boolean b = netWorkUtils.isConnect(getActivity());
		if (b) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					netWorkUtils=new NetWorkUtils();
					parser=new Parser();
					// The result is stored in the field data and read by the handler after message
					// 1.
					data = netWorkUtils.GetDriverCarLine(driverid,parser.getFalseMessage(json));
					
					Message message = handler.obtainMessage();
					message.what=1;
					handler.sendMessage(message);
				}
			}).start();
			
		}else if (!b) {
			// Offline, nothing is loaded and the list stays without an adapter.
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
		}
		
		return v;
	}
	
	/**
	 * Bound to the Looper of the thread that constructs the fragment, so the adapter is set on
	 * that thread.
	 */
	private Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				// The fragment left its activity (Back, rotation) before the reply came.
				if (getActivity() == null) return;
				switch (msg.what) {
				case 1:
					
					DriverCarLineAdapter adapter=new DriverCarLineAdapter(getActivity(), data);
					listView.setAdapter(adapter);
					dialog.dismiss();
					
					break;

				default:
					break;
				}};
	};
}
