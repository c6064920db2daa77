/*
 * Shows a paged news list in a pull-to-refresh list view, fetched on worker threads and handed to
 * the UI thread through one Handler. onCreateView shows a wait dialog and, when a network
 * connection exists, loads page pageIndex in the background, then posts message 1. That message
 * builds the adapter over the shared data list and only then installs the pull-down and pull-up
 * listeners. Each pull records the refresh time through SQLiteUtils, waits one second, fetches a
 * page and posts message 2 with that page, or message 3 when a pull-up page is empty. The tag
 * argument picks the passenger ("0") or driver ("1") time records, and any other tag makes a pull
 * do nothing.
 */
package com.example.car;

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
import android.widget.Toast;

import com.example.adapter.NewsCenterAdapter;
import com.example.data.NewsCenterData;
import com.example.sql.SQLiteUtils;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

public class NewsCenter extends Fragment {
	private PullToRefreshListView listView;
	private NewsCenterAdapter adapter;
	/**
	 * Backing list given to the adapter; message 2 changes it in place, so the adapter sees new
	 * items after notifyDataSetChanged.
	 */
	private LinkedList<NewsCenterData> data;
	private Parser parser;
	private String json;
	/**
	 * Page number last requested: 1 after the first load and after each pull-down, raised by one
	 * on each pull-up.
	 */
	private int pageIndex = 1;
	private NetWorkUtils netWorkUtils;
	/**
	 * Role read from the fragment arguments, "0" or "1", selecting which SQLiteUtils time methods
	 * a pull uses.
	 */
	private String tag;
	private Dialog dialog;
	private SQLiteUtils sqLiteUtils;
	private String sqlname;
	private Utils utils;

	/**
	 * Runs on the thread that created the fragment, so the worker threads reach the views and
	 * adapter only through its messages 1, 2 and 3.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The user may have left before the reply: the fragment has no activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				FragmentManager fragmentManager = getFragmentManager();
				// The adapter holds data by reference; the loading thread assigned data before it
				// sent this message.
				adapter = new NewsCenterAdapter(getActivity(), data,
						fragmentManager, tag);
				listView.setAdapter(adapter);
				dialog.dismiss();
				// BOTH turns on pull-down and pull-up, and the list cannot scroll while a refresh
				// is running.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				listView.setScrollingWhileRefreshingEnabled(false);
				utils = new Utils();
				parser = new Parser();
				// This value is passed to every SQLiteUtils that the pull listeners below create.
				sqlname = parser.getDriverName(json);
				// The argument pair (true, false) addresses the header shown on pull-down; (false,
				// true) below addresses the footer shown on pull-up.
				listView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("下拉刷新");
				listView.getLoadingLayoutProxy(true, false).setPullLabel("");
				listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
						"正在刷新");
				listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
						"上拉加载");
				listView.getLoadingLayoutProxy(false, true).setPullLabel("");
				listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
						"正在加载...");
				listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (tag.equals("0")) {
							sqLiteUtils = new SQLiteUtils(getActivity(),
									sqlname);
							String time = utils.getTime();
							// An empty string from the select means there is no NewsCenter time
							// row yet, so the first pull inserts one and later pulls update it.
							if (sqLiteUtils.selectPassengerTime("NewsCenter")
									.equals("")) {
								sqLiteUtils.insertPassengerTime(time,
										"NewsCenter");
							} else {
								sqLiteUtils.updatePassengerTime(time,
										"NewsCenter");
							}
							// The header's release label shows the time just stored.
							listView.getLoadingLayoutProxy(true, false)
									.setReleaseLabel("上次刷新" + time);
							// Fetches off the UI thread after a one-second pause; message 2 with
							// arg1 left at 0 makes the handler replace the whole list with page 1.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										// 重新从第一页开始
										pageIndex = 1;
										Message message = handler
												.obtainMessage();
										message.obj = netWorkUtils.GetNewsCenter(1,
												parser.getFalseMessage(json));
										message.what = 2;
										handler.sendMessage(message);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						} else if (tag.equals("1")) {
							// Same steps as the "0" branch, but using the driver time records.
							sqLiteUtils = new SQLiteUtils(getActivity(),
									sqlname);
							String time = utils.getTime();
							if (sqLiteUtils.selectDriverTime("NewsCenter")
									.equals("")) {
								sqLiteUtils
										.insertDriverTime(time, "NewsCenter");
							} else {
								sqLiteUtils
										.updateDriverTime(time, "NewsCenter");
							}
							listView.getLoadingLayoutProxy(true, false)
									.setReleaseLabel("上次刷新" + time);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										// 重新从第一页开始
										pageIndex = 1;
										Message message = handler
												.obtainMessage();
										message.obj = netWorkUtils.GetNewsCenter(
												1,
												parser.getFalseMessage(json));
										message.what = 2;
										handler.sendMessage(message);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (tag.equals("0")) {
							sqLiteUtils = new SQLiteUtils(getActivity(),
									sqlname);
							String time = utils.getTime();
							if (sqLiteUtils.selectPassengerTime("NewsCenter")
									.equals("")) {
								sqLiteUtils.insertPassengerTime(time,
										"NewsCenter");
							} else {
								sqLiteUtils.updatePassengerTime(time,
										"NewsCenter");
							}
							listView.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("上次刷新" + time);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										// After the first load of page 1, the first pull-up asks
										// for page 2 and the next one for page 3.
										pageIndex += 1;
										LinkedList<NewsCenterData> list = netWorkUtils
												.GetNewsCenter(pageIndex,
														parser.getFalseMessage(json));
										// A non-empty page goes to the handler, which adds its items
										// to the end of the list on the UI thread. An empty page
										// triggers the "no more data" toast.
										if (!list.isEmpty()) {
											Message message = handler
													.obtainMessage();
											message.obj = list;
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
						} else if (tag.equals("1")) {
							// Driver version of the pull-up above, with the same paging and the
							// same messages 2 and 3.
							sqLiteUtils = new SQLiteUtils(getActivity(),
									sqlname);
							String time = utils.getTime();
							if (sqLiteUtils.selectDriverTime("NewsCenter")
									.equals("")) {
								sqLiteUtils
										.insertDriverTime(time, "NewsCenter");
							} else {
								sqLiteUtils
										.updateDriverTime(time, "NewsCenter");
							}
							listView.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("上次刷新" + time);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										pageIndex += 1;
										LinkedList<NewsCenterData> list = netWorkUtils
												.GetNewsCenter(pageIndex,
														parser.getFalseMessage(json));
										if (!list.isEmpty()) {
											Message message = handler
													.obtainMessage();
											message.obj = list;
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
					}
				});
				break;
			case 2:
				// 下拉刷新: 新的第一页放入适配器的列表; 上拉加载(arg1为1): 新的一页加在列表末尾
				if (msg.obj != null) {
					if (msg.arg1 != 1) {
						data.clear();
					}
					data.addAll((LinkedList<NewsCenterData>) msg.obj);
				}
				// Runs even when msg.obj is null, so the pull indicator always closes.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			case 3:
				// Empty pull-up page: nothing is added, but the footer indicator must still be
				// closed before the toast.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.news_center, container, false);
		// Each new view starts from page 1, even if this instance loaded more pages before.
		pageIndex = 1;
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The back key can cancel the wait dialog, but a tap outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		listView = (PullToRefreshListView) v
				.findViewById(R.id.news_center_listview);
		// Needs a "tag" argument on the fragment and a "json" extra on the host activity's intent.
		tag = getArguments().getString("tag");
		json = getActivity().getIntent().getStringExtra("json");
		netWorkUtils = new NetWorkUtils();
		boolean connect = netWorkUtils.isConnect(getActivity());
		if (connect) {
			// Initial load; only the message 1 sent at the end sets the adapter and refresh
			// listener, so no pull can run before this thread finishes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					netWorkUtils = new NetWorkUtils();
					parser = new Parser();
					data = netWorkUtils.GetNewsCenter(pageIndex,
							parser.getFalseMessage(json));
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		} else if (!connect) {
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态",
					Toast.LENGTH_SHORT).show();
		}
		return v;
	}
}
