/*
 * Shows the driver's withdrawal records in a pull-to-refresh list, loading them page by page from
 * the network on background threads. onCreateView shows a waiting dialog, reads the driver JSON
 * from the activity's intent and starts a thread that fetches page 1 into data, then posts message
 * 1. The handler runs the UI side: message 1 builds the adapter over data and installs the pull
 * listeners, message 2 replaces or extends data, and message 3 reports that no further page came
 * back. pageIndex is shared by the worker threads and the listeners; pull-down resets it to 1 and
 * pull-up increments it before each fetch.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.DriverWithdrawalRecordAdapter;
import com.example.car.R;
import com.example.data.DriverData;
import com.example.data.DriverWithdrawalRecordData;
import com.example.sql.SQLiteUtils;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

public class DriverWithdrawalRecord extends Fragment {
	private PullToRefreshListView listView;
	private DriverWithdrawalRecordAdapter adapter;
	private LinkedList<DriverWithdrawalRecordData> data;
	private NetWorkUtils netWorkUtils;
	private Parser parser;
	/**
	 * Page number sent with each fetch; starts at 1, set back to 1 by onCreateView and pull-down,
	 * raised by one on each pull-up.
	 */
	private int pageIndex=1;
	private Dialog dialog;
	/**
	 * Driver JSON taken from the intent extra "json"; parsed for the driver id, the extra fetch
	 * argument and the name used to open SQLiteUtils.
	 */
	private String json;
	private SQLiteUtils sqLiteUtils;
	private String sqlname;
	private Utils utils;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.driver_withdrawalrecord, container, false);
		// Reset so a recreated view starts again from the first page.
		pageIndex=1;
		TextView titletext=(TextView) getActivity().findViewById(R.id.drivermain_textView1);
		RadioButton rButton=(RadioButton) getActivity().findViewById(R.id.drivermain_radio3);
		titletext.setText("提现记录");
		rButton.setChecked(true);
		// The dialog can be closed with Back but not by touching outside; message 1 or the offline
		// branch dismisses it.
		dialog=new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		listView=(PullToRefreshListView) v.findViewById(R.id.driver_withdrawalrecord_listview);
		json=getActivity().getIntent().getStringExtra("json");
		netWorkUtils=new NetWorkUtils();
		boolean connect=(netWorkUtils.isConnect(getActivity()));
		if (connect) {
			// The fetch runs off the UI thread; data is written here and read only by message 1,
			// which is sent after the assignment.
			new Thread(new Runnable() {					
				@Override
				public void run() {
					netWorkUtils=new NetWorkUtils();
					parser=new Parser();
					DriverData driverData=parser.getDriverData(json);
					String id=driverData.getID();
					data=netWorkUtils.GetWithdrawalRecord(id, pageIndex,parser.getFalseMessage(json));
					Message message=handler.obtainMessage();
					message.what=1;
					handler.sendMessage(message);
				}
			}).start();
		} else if(!connect){
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
		}
		return v;
	}
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the fragment; all adapter and list changes happen in it.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// The fragment left its activity (Back, rotation) before the reply came.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 1:
				// With an empty first page no adapter or refresh listener is installed, so this
				// view offers no pull actions.
				if (data.isEmpty()) {
					dialog.dismiss();
					Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT).show();
				} else {
					// The adapter is given the data list itself, which message 2 later changes in
					// place before calling notifyDataSetChanged.
					adapter=new DriverWithdrawalRecordAdapter(getActivity(), data);
					listView.setAdapter(adapter);
					dialog.dismiss();
					// BOTH enables pull-down at the top and pull-up at the bottom of the list.
					listView.setMode(PullToRefreshBase.Mode.BOTH);
					listView.setScrollingWhileRefreshingEnabled(false);
					listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
					listView.getLoadingLayoutProxy(true, false).setPullLabel("");
					listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
					listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
					listView.getLoadingLayoutProxy(false, true).setPullLabel("");
					listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
					utils=new Utils();
					parser=new Parser();
					sqlname=parser.getDriverName(json);
					sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
					listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
							String time=utils.getTime();
							// An empty string from selectDriverTime means no time is stored yet
							// for this key, so the first pull inserts a row and later pulls update
							// it.
							if (sqLiteUtils.selectDriverTime("DriverWithdrawalRecord").equals("")) {
								sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
								sqLiteUtils.insertDriverTime(time, "DriverWithdrawalRecord");
							} else {
								sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
								sqLiteUtils.updateDriverTime(time, "DriverWithdrawalRecord");
							}
							listView.getLoadingLayoutProxy(true, false).setReleaseLabel("上次刷新"+time);
							new Thread(new Runnable() {
							
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										netWorkUtils=new NetWorkUtils();
										parser=new Parser();
										DriverData driverData=parser.getDriverData(json);
										String id=driverData.getID();
										// Pull-down fetches page 1 again; message 2 puts it into the list the adapter holds.
										pageIndex=1;
										Message message=handler.obtainMessage();
										// Page 1 is requested explicitly; arg1 stays 0, so message
										// 2 clears data before adding the result.
										message.obj = netWorkUtils.GetWithdrawalRecord(id, 1,parser.getFalseMessage(json));
										message.what=2;
										handler.sendMessage(message);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
						@Override
						public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
							String time=utils.getTime();
							if (sqLiteUtils.selectDriverTime("DriverWithdrawalRecord").equals("")) {
								sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
								sqLiteUtils.insertDriverTime(time, "DriverWithdrawalRecord");
							} else {
								sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
								sqLiteUtils.updateDriverTime(time, "DriverWithdrawalRecord");
							}
							listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上次刷新"+time);
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										netWorkUtils=new NetWorkUtils();
										parser=new Parser();
										DriverData driverData=parser.getDriverData(json);
										String id=driverData.getID();
										// Incremented before the fetch: after the first load, the
										// first pull-up asks for page 2; the index is not lowered
										// when that page comes back empty, so the next pull-up
										// asks for page 3.
										pageIndex++;
										LinkedList<DriverWithdrawalRecordData> moreData=netWorkUtils.GetWithdrawalRecord(id, pageIndex,parser.getFalseMessage(json));
										if (!moreData.isEmpty()) {
											// 新的一页由消息2在UI线程接到data后面
											Message message=handler.obtainMessage();
											message.obj = moreData;
											// arg1 of 1 tells message 2 to append instead of
											// clearing first.
											message.arg1 = 1;
											message.what=2;
											handler.sendMessage(message);
										} else {
											Message message=handler.obtainMessage();
											message.what=3;
											handler.sendMessage(message);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					});
				}
				break;
			case 2:
				// 下拉刷新: 新的第一页放入适配器的列表; 上拉加载(arg1为1): 新的一页接在后面
				if (msg.obj != null) {
					if (msg.arg1 == 0) {
						data.clear();
					}
					data.addAll((LinkedList<DriverWithdrawalRecordData>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			// Sent when a pull-up page is empty; data is untouched, only the header is closed and
			// a toast shown.
			case 3:
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
