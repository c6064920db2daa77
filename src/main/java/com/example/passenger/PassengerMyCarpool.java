/*
 * Shows the passenger's carpool orders in a pull-to-refresh list inside the host activity, with a
 * wait dialog while the first page loads. When the network is reachable, a worker thread fetches
 * page 1, copies each order into the local SQLite store and posts message 1. Otherwise the list is
 * rebuilt from the stored rows on the UI thread. Message 1 binds the adapter to the shared result
 * list and installs the pull listeners. Their worker threads post message 2 with a page to replace
 * or append, or message 3 when a later page comes back empty.
 */
package com.example.passenger;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.PassengerMyCarpoolListViewAdapter;
import com.example.car.R;
import com.example.data.OrderData;
import com.example.data.PassengerData;
import com.example.sql.SQLiteUtils;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class PassengerMyCarpool extends Fragment {
	private PullToRefreshListView listView;
	/**
	 * Last page asked of the server; set to 1 on view creation and on pull-down, and raised by one
	 * before each pull-up fetch.
	 */
	private int pageIndex = 1;
	/**
	 * Backing list of the adapter built in message 1; pages from the pull listeners are merged
	 * into it only on the UI thread, in message 2.
	 */
	private LinkedList<OrderData> result;
	private PassengerMyCarpoolListViewAdapter adapter;
	private SQLiteUtils sqLiteUtils;
	private NetWorkUtils netWorkUtils;
	private Parser parser ;
	private String json;
	/**
	 * Database name passed to every SQLiteUtils; message 1 replaces the value derived here, so the
	 * pull listeners use the passenger's MName instead.
	 */
	private String sqlname;
	private Utils utils;
	private Dialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.passenger_mycarpool, container, false);
		// The fragment instance can outlive its view, so paging restarts at the first page
		// whenever the view is rebuilt.
		pageIndex = 1;
		// Title and radio button belong to the host activity's layout, so they are looked up there
		// rather than in v.
		TextView titletext = (TextView) getActivity().findViewById(R.id.passengersmain_textView1);
		RadioButton rButton = (RadioButton) getActivity().findViewById(R.id.passengersmain_radio1);
		titletext.setText("我的拼车");
		rButton.setChecked(true);
		// The wait dialog is dismissed on the offline path below or in message 1, after the
		// adapter is set.
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The login JSON passed to the activity supplies the passenger ID, the extra request
		// argument and the database name.
		json = getActivity().getIntent().getStringExtra("json");
		sqlname = new Parser().getDriverName(json);
		listView = (PullToRefreshListView) v.findViewById(R.id.passenger_mycarpool_listview);
		netWorkUtils = new NetWorkUtils();
		boolean connect = netWorkUtils.isConnect(getActivity());
		if (connect) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					netWorkUtils = new NetWorkUtils();
					parser = new Parser();
					PassengerData data = parser.getPassengerData(json);
					// The field is assigned before the message is sent, so message 1 reads this
					// list rather than null.
					result = netWorkUtils.GetPassengerMyCarpool(data.getID(),pageIndex,parser.getFalseMessage(json));
					for (int i = 0; i < result .size(); i++) {
						OrderData orderData = result.get(i);
						sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
						boolean res = sqLiteUtils.selectPassengerMyCarpool(orderData.getOrderNo());
						// A true lookup leads to an insert and a false one to an update keyed by
						// order number, each carrying the same order fields.
						if (res) {
							sqLiteUtils.insertPassengerMyCarpool(orderData.getOrderNo(), orderData.getStartAddress(), orderData.getEndCity(), orderData.getEndArea(), orderData.getOrderDate(), orderData.getOrderTime(), orderData.getStatus());
						}else if (!res) {
							sqLiteUtils.updatePassengerMyCarpool(orderData.getStartAddress(), orderData.getEndCity(), orderData.getEndArea(), orderData.getOrderDate(),orderData.getOrderTime(), orderData.getStatus(),orderData.getOrderNo());
						}
					}
					// Only message 1 installs the pull listeners, so pulling is wired up only
					// after a successful online load.
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}else if (!connect) {
			// Offline, stored rows are mapped back to OrderData by column name; the order number
			// is not read back.
			sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
			ArrayList<Map<String, Object>> selectPassengerMyCarpool = sqLiteUtils.selectPassengerMyCarpool();
			// This local list and the local adapter shadow the fields, so result and adapter stay
			// unset on this path.
			LinkedList<OrderData> result = new LinkedList<OrderData>();
			for (int i = 0; i < selectPassengerMyCarpool.size(); i++) {
				Map<String, Object> map = selectPassengerMyCarpool.get(i);
				String startaddress =(String) map.get("startaddress");
				String endcity = (String) map.get("endcity");
				String endarea = (String) map.get("endarea");
				String orderdata = (String) map.get("orderdata");
				String ordertime = (String)map.get("ordertime");
				String status = (String)map.get("status");
				OrderData order = new OrderData(endcity, endarea, startaddress, orderdata, ordertime,status);
				result.add(order);
			}
			FragmentManager fragmentManager = getFragmentManager();
			PassengerMyCarpoolListViewAdapter adapter = new PassengerMyCarpoolListViewAdapter(getActivity(),result,fragmentManager);
			// With no rows the dialog is dismissed and a toast shown, but the empty adapter is
			// still set and dismiss runs again.
			if (result.isEmpty()) {
				dialog.dismiss();
				Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT).show();
			}
			listView.setAdapter(adapter);
			dialog.dismiss();
		}
		return v;
	}

	/**
	 * Built when the fragment is constructed, so handleMessage runs on that thread's looper, the
	 * UI thread, where list and adapter changes are made.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				FragmentManager fragmentManager = getFragmentManager();
				adapter = new PassengerMyCarpoolListViewAdapter(getActivity(),result,fragmentManager);
				if (result.isEmpty()) { 
					dialog.dismiss();
					Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT).show();
				}
				listView.setAdapter(adapter);
				dialog.dismiss();
				// BOTH enables pull-down to reload page 1 and pull-up to load the next page;
				// scrolling is locked while either runs.
				listView.setMode(Mode.BOTH);
				listView.setScrollingWhileRefreshingEnabled(false);
				utils = new Utils();
				parser = new Parser();
				sqlname = parser.getPassengerData(json).getMName();
				//下拉框设置
				listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
				listView.getLoadingLayoutProxy(true, false).setPullLabel("");
				listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
				//上拉框设置
				listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
				listView.getLoadingLayoutProxy(false, true).setPullLabel("");
				listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
				listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						netWorkUtils = new NetWorkUtils();
						boolean connect = netWorkUtils.isConnect(getActivity());
						if (connect) {
							sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);//设置更新时间
							String time = utils.getTime();
							// An empty string from the time lookup means no row exists yet for
							// this key, so one is inserted; otherwise the stored time is
							// overwritten.
							if (sqLiteUtils.selectPassengerTime("PassengerMyCarpool").equals("")) {
								sqLiteUtils.insertPassengerTime(time,"PassengerMyCarpool");
							}else {
								sqLiteUtils.updatePassengerTime(time,"PassengerMyCarpool");
							}
							listView.getLoadingLayoutProxy(true,false).setReleaseLabel("上次刷新"+time);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// If the sleep is interrupted, no fetch runs and no
										// message is sent, so onRefreshComplete is never called
										// for this pull.
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										PassengerData data = parser.getPassengerData(json);
										// Pull-down hands a fresh page 1 to message 2, which puts it
										// into result; it is not written to the database.
										pageIndex = 1;
										Message message = handler.obtainMessage();
										// No arg1 is set here, so it stays 0 and message 2 clears
										// result before adding this page.
										message.obj = netWorkUtils.GetPassengerMyCarpool(data.getID(),1,parser.getFalseMessage(json));
										message.what = 2;
										handler.sendMessage(message);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

								}
							}).start();
						}else {
							Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						netWorkUtils = new NetWorkUtils();
						boolean connect = netWorkUtils.isConnect(getActivity());
						if (connect) {
							sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
							String time = utils.getTime();
							if (sqLiteUtils.selectPassengerTime("PassengerMyCarpool").equals("")) {
								sqLiteUtils.insertPassengerTime(time,"PassengerMyCarpool");
							}else {
								sqLiteUtils.updatePassengerTime(time,"PassengerMyCarpool");
							}
							listView.getLoadingLayoutProxy(false,true).setReleaseLabel("上次刷新"+time);
							new Thread(new Runnable() { 
								@SuppressWarnings("static-access")
								@Override
								public void run() {
									try {
										Thread.currentThread().sleep(1000);//睡眠一秒
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										PassengerData data = parser.getPassengerData(json);
										// Raised before the fetch: after the first load, index 1,
										// the first pull-up asks for page 2, the next for page 3.
										pageIndex++;
										LinkedList<OrderData> list = netWorkUtils.GetPassengerMyCarpool(data.getID(),pageIndex,parser.getFalseMessage(json));							
										if (!list.isEmpty()) {
											for (int i = 0; i < list.size(); i++) {
												OrderData orderData = list.get(i);
												sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
												boolean res = sqLiteUtils.selectPassengerMyCarpool(orderData.getOrderNo());
												if (res) {
													sqLiteUtils.insertPassengerMyCarpool(orderData.getOrderNo(), orderData.getStartAddress(), orderData.getEndCity(),orderData.getEndArea(), orderData.getOrderDate(), orderData.getOrderTime(), orderData.getStatus() );
												}else if (!res) {
													sqLiteUtils.updatePassengerMyCarpool(orderData.getStartAddress(), orderData.getEndCity(),orderData.getEndArea(), orderData.getOrderDate(), orderData.getOrderTime(), orderData.getStatus(), orderData.getOrderNo());
												}
											}
											// New orders go to message 2, which appends them to
											// result on the UI thread and refreshes the adapter.
											Message message = handler.obtainMessage();
											message.obj = list;
											// arg1 of 1 makes message 2 append instead of
											// replacing.
											message.arg1 = 1;
											message.what = 2;										
											handler.sendMessage(message);
										}else {
											// An empty page ends the pull with a toast; pageIndex
											// is not lowered, so after an empty page 3 the next
											// pull-up asks for page 4.
											Message message = handler.obtainMessage();
											message.what = 3;										
											handler.sendMessage(message);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}else {
							Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			case 2:
				// 下拉刷新: 新的第一页放入适配器的列表; 上拉加载(arg1为1): 新的一页接在后面
				if (msg.obj != null) {
					// A null obj skips the merge but still completes the refresh.
					if (msg.arg1 == 0) {
						result.clear();
					}
					result.addAll((LinkedList<OrderData>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			case 3:
				// Nothing is added to result here; the call only ends the pull-up state before the
				// toast.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
