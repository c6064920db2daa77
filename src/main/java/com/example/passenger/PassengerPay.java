/*
 * Shows the passenger's payment records as a pull-to-refresh list filled page by page from the
 * network. onCreateView reads the login JSON from the hosting activity's intent and, when a
 * connection exists, fetches page 1 on a worker thread into getPay before posting message 1 to
 * handler. Message 1 binds the adapter to that same list and installs the pull listeners.
 * Pull-down refetches page 1 and pull-up fetches the next page, both on worker threads that report
 * back through message 2 or 3. pageIndex is the page counter those threads share.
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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.PassengerPayListViewAdapter;
import com.example.car.R;
import com.example.data.PassengerData;
import com.example.data.PassengerPayData;
import com.example.sql.SQLiteUtils;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

/**
 * 乘客端的支付中心列表
 */
public class PassengerPay extends Fragment {
	/**
	 * Wait dialog for the first load; message 1 dismisses it, or onCreateView dismisses it at once
	 * when there is no connection.
	 */
	private Dialog dialog;
	/**
	 * Login JSON from the activity's intent; every fetch parses the passenger ID and the
	 * getFalseMessage value out of it again.
	 */
	private String json;
	// 下拉刷新
	private PullToRefreshListView listView;
	// 记录每一页的位置
	private int pageIndex = 1;
	// 乘客支付中心数据
	private LinkedList<PassengerPayData> getPay;
	// Json转换
	private Parser parser;
	// 网络工具类
	private NetWorkUtils netWorkUtils;
	// 页面显示的数据适配器
	private PassengerPayListViewAdapter adapter;
	// 数据库工具类
	private SQLiteUtils sqLiteUtils;
	/**
	 * Database name handed to SQLiteUtils, taken from the passenger's getMName in message 1; the
	 * pull listeners read it and are only installed after that.
	 */
	private String sqlname;
	/**
	 * Supplies the timestamp that the pull listeners store and show in the release labels.
	 */
	private Utils utils;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 创造视图
		View v = inflater.inflate(R.layout.passenger_pay, container, false);
		// Resets the counter whenever the view is recreated, so the first fetch and later pull-ups
		// count from page 1.
		pageIndex = 1;
		// 获取乘客端Activity中的title内容，以及底部button资源id
		TextView titletext = (TextView) getActivity().findViewById(
				R.id.passengersmain_textView1);
		RadioButton rButton = (RadioButton) getActivity().findViewById(
				R.id.passengersmain_radio3);
		titletext.setText("支付中心");
		rButton.setChecked(true);
		// 加载dialog
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// 关联id
		listView = (PullToRefreshListView) v
				.findViewById(R.id.passenger_pay_listview);
		// 接收上一个页面的json数据
		Intent intent = getActivity().getIntent();
		json = intent.getStringExtra("json");
		netWorkUtils = new NetWorkUtils();
		boolean connect = netWorkUtils.isConnect(getActivity());
		// getPay is assigned on the worker thread before message 1 is sent, and case 1 of handler
		// reads it from there.
		if (connect) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					netWorkUtils = new NetWorkUtils();
					parser = new Parser();
					PassengerData data = parser.getPassengerData(json);
					getPay = netWorkUtils.GetPassengerPay(data.getID(),
							pageIndex, parser.getFalseMessage(json));
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		} else if (!connect) {
			// With no connection no message is ever posted, so the dialog must be closed here and
			// the list never gets an adapter or pull listeners.
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态",
					Toast.LENGTH_SHORT).show();
		}
		return v;
	}

	/**
	 * 处理后台线程获取的网络数据 1:第一次进入页面加载并初始化listview
	 * 2:刷新或加载完成 3:没有更多数据
	 */
	private Handler handler = new Handler() {
		// Created without a Looper argument, the handler is bound to the thread that constructs
		// the fragment, so the worker threads hand their results to it rather than touching views
		// themselves.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 如果列表为空,则该账户无相关记录
				if (getPay.isEmpty()) {
					dialog.dismiss();
					Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT)
							.show();
				}
				// 如果有相关记录,加载到adapter中
				else {
					// The adapter wraps getPay itself, so the later clear and addAll calls on
					// getPay followed by notifyDataSetChanged are what change the visible rows.
					adapter = new PassengerPayListViewAdapter(getActivity(),
							getPay);
					// 将适配器中的数据传给listview并显示
					listView.setAdapter(adapter);
					dialog.dismiss();
					// 加载刷新
					listView.setMode(Mode.BOTH);
					listView.setScrollingWhileRefreshingEnabled(false);
					// 工具类
					utils = new Utils();
					parser = new Parser();
					sqlname = parser.getPassengerData(json).getMName();
					// 设置刷新文字
					listView.getLoadingLayoutProxy(true, false)
							.setLastUpdatedLabel("下拉刷新");
					listView.getLoadingLayoutProxy(true, false).setPullLabel("");
					listView.getLoadingLayoutProxy(true, false)
							.setRefreshingLabel("正在刷新");

					listView.getLoadingLayoutProxy(false, true)
							.setLastUpdatedLabel("上拉加载");
					listView.getLoadingLayoutProxy(false, true).setPullLabel("");
					listView.getLoadingLayoutProxy(false, true)
							.setRefreshingLabel("正在加载...");

					// 监听刷新的行为
					listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								final PullToRefreshBase<ListView> refreshView) {
							// 数据库的读写工具类
							sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
							// Stores the refresh time under the key PassengerPay: an empty string
							// from selectPassengerTime means there is no row yet, so it inserts;
							// otherwise it updates the existing row.
							String time = utils.getTime();
							if (sqLiteUtils.selectPassengerTime(
									"PassengerPay").equals("")) {
								sqLiteUtils.insertPassengerTime(time, "PassengerPay");
							} else {
								sqLiteUtils.updatePassengerTime(time, "PassengerPay");
							}
							// 设置刷新文字
							listView.getLoadingLayoutProxy(true, false)
									.setReleaseLabel("上次刷新" + time);
							// 刷新的功能
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// The one-second pause comes before the request, so the
										// refreshing header stays up for at least a second even
										// when the response is fast.
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										PassengerData data = parser
												.getPassengerData(json);
										// 重新从第一页开始
										pageIndex = 1;
										Message message = handler
												.obtainMessage();
										// arg1 is left at 0 on this message, so case 2 clears the
										// list and puts page 1 in its place instead of appending.
										message.obj = netWorkUtils.GetPassengerPay(
												data.getID(), 1, parser
														.getFalseMessage(json));
										message.what = 2;
										handler.sendMessage(message);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();

						}

						@Override
						public void onPullUpToRefresh(
								final PullToRefreshBase<ListView> refreshView) {
							// 数据库的读写工具类
							sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
							String time = utils.getTime();
							if (sqLiteUtils.selectPassengerTime(
									"PassengerPay").equals("")) {
								sqLiteUtils.insertPassengerTime(time, "PassengerPay");
							} else {
								sqLiteUtils.updatePassengerTime(time, "PassengerPay");
							}
							// 设置上拉加载文字
							listView.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("上次刷新" + time);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										PassengerData data = parser
												.getPassengerData(json);
										// 记录页码，每次获取新的值
										pageIndex++;
										// 获取下一页数据
										LinkedList<PassengerPayData> list = netWorkUtils
												.GetPassengerPay(data.getID(),
														pageIndex, parser
																.getFalseMessage(json));
										// A non-empty page goes to message 2, which appends it after
										// the existing rows on the UI thread; an empty page sends
										// message 3 instead of 2.
										if (!list.isEmpty()) {
											Message message = handler
													.obtainMessage();
											message.obj = list;
											// arg1 of 1 makes case 2 append; for example, 10 rows
											// shown plus a returned page of 10 gives 20 rows.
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
						}
					});
				}
				break;
			// 刷新之后的数据
			case 2:
				// 下拉刷新: 新的第一页放入适配器的列表; 上拉加载(arg1为1): 新的一页接在后面
				if (msg.obj != null) {
					// arg1 0 comes from pull-down, whose fresh page 1 replaces every existing row.
					if (msg.arg1 == 0) {
						getPay.clear();
					}
					getPay.addAll((LinkedList<PassengerPayData>) msg.obj);
				}
				// Runs even when obj was null, so the header always stops its refreshing state.
				adapter.notifyDataSetChanged(); // 更新适配器
				listView.onRefreshComplete(); // 刷新完毕
				break;
			// 没有更多数据
			case 3:
				// An empty page from pull-up changes no rows; this only stops the footer animation
				// and tells the user there is nothing more.
				adapter.notifyDataSetChanged(); // 更新适配器
				listView.onRefreshComplete(); // 刷新完毕
				Toast.makeText(getActivity(), "已无更多数据",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
