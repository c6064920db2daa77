/*
 * Shows the passenger's return-trip orders in a pull-to-refresh list. It fills the list from the
 * network when a connection exists, and from a local SQLite cache otherwise. Online, onCreateView
 * starts a worker thread that fetches page 1, writes each order into the cache and posts message
 * 1. The handler then builds the adapter over the shared result list and installs pull-down and
 * pull-up listeners. Those listeners fetch on further threads and post message 2 or 3, and the
 * handler merges the new page into result before notifying the adapter. The worker threads and the
 * handler share result, pageIndex, sqlname, parser and netWorkUtils through the fragment's fields.
 */
package com.example.passenger;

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

import com.example.adapter.PassengerBackLsitViewAdapter;
import com.example.car.R;
import com.example.data.OrderData;
import com.example.data.PassengerData;
import com.example.sql.SQLiteUtils;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class PassengerMyBack extends Fragment {
	private PullToRefreshListView listView;
	/**
	 * This is the list handed to the adapter in message 1. Later pages are added to this same
	 * instance, so the adapter sees them without being rebuilt.
	 */
	private LinkedList<OrderData> result;
	private PassengerBackLsitViewAdapter adapter;
	private Utils utils;
	/**
	 * Login payload taken from the activity's "json" intent extra. The parser derives the
	 * passenger ID, the failure message and the database name from it on each request.
	 */
	private String json;
	private Parser parser;
	// 页码
	private int pageIndex = 1;
	private SQLiteUtils sqLiteUtils;
	private Dialog dialog;
	private NetWorkUtils netWorkUtils;
	/**
	 * Database name for SQLiteUtils. It is set from getDriverName(json) here and replaced by
	 * getPassengerData(json).getMName() once message 1 is handled, so the refresh paths may open a
	 * different database than the first load.
	 */
	private String sqlname;
	private FragmentManager fragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.passenger_myback, container, false);
		// Reset so that a recreated view starts again at the first page, not at the page last
		// reached by pull-up loading.
		pageIndex = 1;
		TextView titletext = (TextView) getActivity().findViewById(
				R.id.passengersmain_textView1);
		RadioButton rButton = (RadioButton) getActivity().findViewById(
				R.id.passengersmain_radio2);
		titletext.setText("我的返程");
		rButton.setChecked(true);

		// Wait dialog that the back key can cancel but an outside touch cannot. It is dismissed
		// once the list is set, in either path.
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		json = getActivity().getIntent().getStringExtra("json");
		listView = (PullToRefreshListView) v
				.findViewById(R.id.passenger_back_listview);
		sqlname = new Parser().getDriverName(json);

		netWorkUtils = new NetWorkUtils();
		// The connection check chooses the data source: network with cache write-back, or cache
		// only.
		boolean connected = netWorkUtils.isConnect(getActivity());
		// 判断网络连接是否接通
		if (connected) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					netWorkUtils = new NetWorkUtils();
					parser = new Parser();
					PassengerData data = parser.getPassengerData(json);
					// Runs on the worker thread, so the blocking request and the database writes
					// stay off the UI thread. The handler reads result only after message 1
					// arrives.
					result = netWorkUtils.GetPassengerBack(data.getID(),
							pageIndex, parser.getFalseMessage(json));

					for (int i = 0; i < result.size(); i++) {
						OrderData orderData = result.get(i);
						sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
						// When selectPassengerMyBack returns true for the order number, the order
						// is inserted. When it returns false, the stored row is updated with the
						// same fields, with the order number passed last as the key.
						boolean res = sqLiteUtils
								.selectPassengerMyBack(orderData.getOrderNo());
						// 判断此运单是否有在本地数据库中
						if (res) {
							sqLiteUtils.insertPassengerMyBack(
									orderData.getOrderNo(),
									orderData.getEndCity(),
									orderData.getEndArea(),
									orderData.getStartAddress(),
									orderData.getOrderDate(),
									orderData.getOrderTime(),
									orderData.getStatus());
						} else {
							// 若有则更新
							sqLiteUtils
									.updatePassengerMyBack(
											orderData.getStartAddress(),
											orderData.getEndCity(),
											orderData.getEndArea(),
											orderData.getOrderDate(),
											orderData.getOrderTime(),
											orderData.getStatus(),
											orderData.getOrderNo());
						}
					}

					// The UI cannot be touched from this thread, so it posts what = 1 and the
					// handler builds the adapter.
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		} else if (!connected) {// 无网络连接,从本地数据库读取数据并显示
			// The offline path runs synchronously on the UI thread. It never installs the refresh
			// listeners, which only message 1 sets up.
			sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
			ArrayList<Map<String, Object>> selectPassengerMyBack = sqLiteUtils
					.selectPassengerMyBack();
			LinkedList<OrderData> orders = new LinkedList<OrderData>();
			for (int i = 0; i < selectPassengerMyBack.size(); i++) {
				Map<String, Object> map = selectPassengerMyBack.get(i);
				String startaddress = (String) map.get("startaddress");
				String endcity = (String) map.get("endcity");
				String endarea = (String) map.get("endarea");
				String orderdata = (String) map.get("orderdata");
				String ordertime = (String) map.get("ordertime");
				String status = (String) map.get("status");
				// Rebuilt from the cached columns only; no order number is passed to this
				// constructor.
				OrderData order = new OrderData(endcity, endarea, startaddress,
						orderdata, ordertime, status);
				orders.add(order);
			}
			FragmentManager fragmentManager = getFragmentManager();
			PassengerBackLsitViewAdapter adapter = new PassengerBackLsitViewAdapter(getActivity(), listView,
					orders, fragmentManager);
			// An empty cache shows the "no records" toast but still sets the empty adapter, so the
			// list appears empty.
			if (orders.isEmpty()) {
				dialog.dismiss();
				Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT)
						.show();
			}
			listView.setAdapter(adapter);
			dialog.dismiss();
		}
		return v;
	}

	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that
	 * constructs the fragment and runs messages there. what 1 is the first load, 2 is a page of
	 * data, and 3 means no further pages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				fragmentManager = getFragmentManager();
				adapter = new PassengerBackLsitViewAdapter(getActivity(),
						listView, result, fragmentManager);
				if (result.isEmpty()) {
					dialog.dismiss();
					Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT)
							.show();
				}
				listView.setAdapter(adapter);
				dialog.dismiss();

				// 设置刷新模式 Mode.BOTH表示上拉和下拉都可以刷新
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				// 刷新过程中禁止滚动列表
				listView.setScrollingWhileRefreshingEnabled(false);
				utils = new Utils();

				parser = new Parser();
				// From here on, the refresh paths use the passenger's MName as the database name.
				sqlname = parser.getPassengerData(json).getMName();
				// 刷新显示文本的设置
				listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
						"下拉刷新");
				listView.getLoadingLayoutProxy(true, false).setPullLabel("");
				listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
						"正在刷新");
				listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
						"上拉加载");
				listView.getLoadingLayoutProxy(false, true).setPullLabel("");
				listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
						"正在加载...");

				// Both callbacks check the connection first, record the refresh time, then fetch
				// on a new thread. Offline, they only show the "please connect" toast.
				listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新事件被触发
						netWorkUtils = new NetWorkUtils();
						boolean connect = netWorkUtils
								.isConnect(getActivity());
						if (connect) {
							sqLiteUtils = new SQLiteUtils(getActivity(),
									sqlname);
							String time = utils.getTime();
							String selectPassengerTime = sqLiteUtils.selectPassengerTime("PassengerMyBack");
							// An empty string from selectPassengerTime means no time row exists
							// yet for the "PassengerMyBack" key. In that case it is inserted once,
							// and updated on later refreshes.
							if (selectPassengerTime.equals("")) {
								sqLiteUtils
										.insertPassengerTime(time,"PassengerMyBack");
							}else {
								sqLiteUtils
								.updatePassengerTime(time, "PassengerMyBack");
							}
							// 显示最后刷新的时间
							listView.getLoadingLayoutProxy(true, false)
									.setReleaseLabel("上次刷新" + time);
							// 后台重新加载第一页数据
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// The one-second pause runs on the worker thread, so it
										// delays the request without blocking the UI.
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										PassengerData data = parser
												.getPassengerData(json);
										// Pull-down always restarts paging, so a pull-up after it
										// asks for page 2.
										pageIndex = 1;
										// 发送消息通知UI线程更新UI组件
										Message message = handler
												.obtainMessage();
										// The fetched list goes in obj, with arg1 left at 0 from
										// obtainMessage, which tells case 2 to replace result
										// rather than append. Pull-down pages are not written to
										// the cache.
										message.obj = netWorkUtils.GetPassengerBack(
												data.getID(), 1,
												parser.getFalseMessage(json));
										message.what = 2;
										handler.sendMessage(message);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						} else {
							Toast.makeText(getActivity(), "请连接网络",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多事件被触发
						netWorkUtils = new NetWorkUtils();
						boolean connect = netWorkUtils
								.isConnect(getActivity());
						if (connect) {
							sqLiteUtils = new SQLiteUtils(getActivity(),
									sqlname);
							String time = utils.getTime();
							String selectPassengerTime = sqLiteUtils.selectPassengerTime("PassengerMyBack");
							if (selectPassengerTime.equals("")) {
								sqLiteUtils
										.insertPassengerTime(time,"PassengerMyBack");
							}else {
								sqLiteUtils
								.updatePassengerTime(time, "PassengerMyBack");
							}
							// 显示最后刷新的时间
							listView.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("上次刷新" + time);

							// 后台加载下一页数据
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										PassengerData data = parser
												.getPassengerData(json);
										// Incremented before the request. Starting from 1, the
										// first pull-up fetches page 2 and the next fetches page
										// 3.
										pageIndex++;
										LinkedList<OrderData> result2 = netWorkUtils
												.GetPassengerBack(data.getID(),
														pageIndex,
														parser.getFalseMessage(json));

										// An empty page posts what = 3 instead, which only ends
										// the refresh and shows the "no more data" toast.
										// pageIndex keeps its incremented value.
										if (!result2.isEmpty()) {
											for (int i = 0; i < result2.size(); i++) {
												OrderData orderData = result2
														.get(i);
												sqLiteUtils = new SQLiteUtils(
														getActivity(), sqlname);
												boolean res = sqLiteUtils
														.selectPassengerMyBack(orderData
																.getOrderNo());
												// 判断此运单是否有在本地数据库中
												if (res) {
													sqLiteUtils
															.insertPassengerMyBack(
																	orderData
																			.getOrderNo(),
																	orderData
																			.getEndCity(),
																	orderData
																			.getEndArea(),
																	orderData
																			.getStartAddress(),
																	orderData
																			.getOrderDate(),
																	orderData
																			.getOrderTime(),
																	orderData
																			.getStatus());
												} else {
													// 若有则更新
													sqLiteUtils
															.updatePassengerMyBack(
																	orderData
																			.getStartAddress(),
																	orderData
																			.getEndCity(),
																	orderData
																			.getEndArea(),
																	orderData
																			.getOrderDate(),
																	orderData
																			.getOrderTime(),
																	orderData
																			.getStatus(),
																	orderData
																			.getOrderNo());
												}
											}
											// 发送消息通知UI线程更新UI组件: case 2 appends the new
											// rows to result, the list the adapter was given in
											// case 1, so notifyDataSetChanged shows them.
											Message message = handler
													.obtainMessage();
											message.obj = result2;
											message.arg1 = 1;
											message.what = 2;
											handler.sendMessage(message);
										} else {
											Message message = handler
													.obtainMessage();
											message.what = 3;
											handler.sendMessage(message);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						} else {
							Toast.makeText(getActivity(), "请连接网络",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			case 2:
				// 下拉刷新: 新的第一页放入适配器的列表; 上拉加载(arg1为1): 新的一页接在后面
				if (msg.obj != null) {
					// arg1 is 0 for pull-down: with 30 rows shown and a fresh 10-row first page,
					// result is cleared and ends with 10 rows. arg1 is 1 for pull-up, which
					// appends, turning 10 rows into 20. A null obj leaves result unchanged, but
					// the refresh is still completed.
					if (msg.arg1 == 0) {
						result.clear();
					}
					result.addAll((LinkedList<OrderData>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				// 加载完后调用onRefreshComplete方法，停止加载
				listView.onRefreshComplete();
				break;
			// Also calls onRefreshComplete, so the pull-up indicator stops even though nothing was
			// added.
			case 3:
				// 通知适配器数据集已经改变
				adapter.notifyDataSetChanged();
				// 加载完后调用onRefreshComplete方法，停止加载
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
