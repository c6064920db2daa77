/*
 * Shows the signed-in driver's QR scan records in a pull-to-refresh list that loads one page at a
 * time from the network. onCreateView reads the driver JSON from the activity's intent, fetches
 * page 1 on a worker thread and posts message 1 to handler, which runs on the thread that built
 * the fragment. Only message 1 attaches the adapter and the refresh listener, so messages 2 and 3,
 * sent by the pull-down and pull-up workers, arrive only after a non-empty first page. The fields
 * data, pageIndex, json and parser are shared between the UI thread and these workers.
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

import com.example.adapter.DriverQrcodeRecordAdapter;
import com.example.car.R;
import com.example.data.DriverData;
import com.example.data.DriverQrcodeRecordData;
import com.example.sql.SQLiteUtils;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

//扫码记录页面
public class DriverQrcodeRecord extends Fragment {

	/**
	 * Driver name taken from the JSON and used as the SQLite database name for the last-refresh
	 * time; it is set in message 1.
	 */
	private String sqlname;
	private NetWorkUtils netWorkUtils;//网络工具类
	private Dialog dialog;//进度
	private String json; //json字符串
	private Parser parser; //数据解析类
	private DriverQrcodeRecordAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;//刷新
	private SQLiteUtils sqLiteUtils;//数据库工具类
	private Utils utils;
	/**
	 * List the adapter holds: the first fetch replaces it outright, then message 2 clears it or
	 * appends to it.
	 */
	private LinkedList<DriverQrcodeRecordData> data;//数据存储对象
	/**
	 * Page last requested: 1 at start and after a pull-down, raised by one before each pull-up
	 * request, so the first pull-up asks for page 2.
	 */
	private int pageIndex = 1;

	/*
	 * 消息
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				// An empty first page only closes the dialog and shows a toast; no adapter, mode
				// or refresh listener is set here.
				if (data.isEmpty()) {
					dialog.dismiss();
					Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT)
							.show();
				} else {
					adapter = new DriverQrcodeRecordAdapter(getActivity(),
							data);
					pullToRefreshListView.setAdapter(adapter);
					dialog.dismiss();
					// 上下拉刷新
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					// 刷新时禁止滚动
					pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
					utils = new Utils();
					parser = new Parser();
					// sqlname must be set before either refresh callback runs, because both open
					// the database under this name.
					sqlname = parser.getDriverName(json);
					// getLoadingLayoutProxy(true, false) selects the header shown on pull-down,
					// and (false, true) selects the footer shown on pull-up.
					pullToRefreshListView.getLoadingLayoutProxy(true, false)
							.setLastUpdatedLabel("下拉刷新");
					pullToRefreshListView.getLoadingLayoutProxy(true, false)
							.setPullLabel("");
					pullToRefreshListView.getLoadingLayoutProxy(true, false)
							.setRefreshingLabel("正在刷新");
					pullToRefreshListView.getLoadingLayoutProxy(false, true)
							.setLastUpdatedLabel("上拉加载");
					pullToRefreshListView.getLoadingLayoutProxy(false, true)
							.setPullLabel("");
					pullToRefreshListView.getLoadingLayoutProxy(false, true)
							.setRefreshingLabel("正在加载...");

					pullToRefreshListView
							.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									// 设置刷新之前先保存一下刷新的时间
									sqLiteUtils = new SQLiteUtils(
											getActivity(), sqlname);
									// 获取当前时间
									String time = utils.getTime();
									// 查询一下之前是否保存过
									String t = sqLiteUtils
											.selectDriverTime("DriverQrcodeRecord");
									// 如果以前没有保存过,之新加入.没有就修改
									if (t.equals("")) {
										// The time is saved before the request, so it records when
										// the refresh started, not whether it succeeded.
										sqLiteUtils.insertDriverTime(time,
												"DriverQrcodeRecord");
									} else {
										sqLiteUtils.updateDriverTime(time,
												"DriverQrcodeRecord");
									}
									// 这里设置是下拉
									pullToRefreshListView
											.getLoadingLayoutProxy(true, false)
											.setReleaseLabel("上次刷新" + time);
									new Thread(new Runnable() {
										public void run() {
											try {
												// The one-second pause delays the request on the
												// worker; if the thread is interrupted, the
												// exception is printed, no message is sent and
												// onRefreshComplete is not called.
												Thread.sleep(1000);
												netWorkUtils = new NetWorkUtils();
												parser = new Parser();
												DriverData driverData = parser.getDriverData(json);
												String did = driverData.getID();
												// Pull-down always asks for page 1; message 2 puts it
												// into data, the list the adapter holds.
												pageIndex = 1;
												Message message = handler.obtainMessage();
												// arg1 stays 0 on this message, which tells case 2
												// to clear data before adding the page.
												message.obj = netWorkUtils.GetQrcodeRecord(did, 1, parser.getFalseMessage(json));
												message.what = 2;
												handler.sendMessage(message);
											} catch (InterruptedException ie) {
												ie.printStackTrace();
											}
										}

									}).start();

								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									// 设置刷新之前先保存一下刷新的时间
									sqLiteUtils = new SQLiteUtils(
											getActivity(), sqlname);
									// 获取当前时间
									String time = utils.getTime();
									// 查询一下之前是否保存过
									String t = sqLiteUtils
											.selectDriverTime("DriverQrcodeRecord");
									// 如果以前没有保存过,之新加入.没有就修改
									if (t.equals("")) {
										sqLiteUtils.insertDriverTime(time,
												"DriverQrcodeRecord");
									} else {
										sqLiteUtils.updateDriverTime(time,
												"DriverQrcodeRecord");
									}
									// 这里设置是上拉
									pullToRefreshListView
											.getLoadingLayoutProxy(false, true)
											.setReleaseLabel("上次刷新" + time);
									new Thread(new Runnable() {
										public void run() {
											try {
												Thread.sleep(1000);
												netWorkUtils = new NetWorkUtils();
												parser = new Parser(); 
												DriverData driverData = parser.getDriverData(json);
												String did = driverData.getID();
												// Raised before the request and not lowered on an
												// empty page: if page 3 comes back empty, pageIndex
												// stays 3 and the next pull-up asks for page 4.
												pageIndex += 1;
												LinkedList<DriverQrcodeRecordData> d = netWorkUtils
														.GetQrcodeRecord(did, pageIndex, parser.getFalseMessage(json));
												// A non-empty page goes with code 2, which appends it in
												// the order returned on the UI thread. An empty page
												// sends code 3 so the user is told there is no more.
												if (!d.isEmpty()) {
													Message message = handler
															.obtainMessage();
													message.obj = d;
													message.arg1 = 1;
													message.what = 2;
													handler.sendMessage(message);
												} else {
													Message message = handler
															.obtainMessage();
													message.what = 3;
													handler.sendMessage(message);
												}
											} catch (InterruptedException ie) {
												ie.printStackTrace();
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
					// The cast holds because both senders put a LinkedList<DriverQrcodeRecordData>
					// in obj; with a null obj the list stays as it is and only the refresh is
					// ended.
					data.addAll((LinkedList<DriverQrcodeRecordData>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				// Ends the header or footer animation started by the pull.
				pullToRefreshListView.onRefreshComplete();
				break;
			// data is untouched here; notifyDataSetChanged and onRefreshComplete only close the
			// footer.
			case 3:
				adapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();

			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.driver_qrcoderecord, container,
				false);
		// Reset so a rebuilt view starts again at page 1, even if this fragment instance had
		// already paged further.
		pageIndex = 1;
		// The title and tab radio button belong to the hosting activity's layout, so they are
		// looked up there and not in view.
		TextView textView = (TextView) getActivity().findViewById(
				R.id.drivermain_textView1);
		RadioButton qrcode = (RadioButton) getActivity().findViewById(
				R.id.drivermain_radio2);
		textView.setText("扫码记录");
		qrcode.setChecked(true);
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Back can close the wait dialog, but touching outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.driver_qrcoderecord_listview);
		// The intent extra "json" carries the driver record that supplies the ID, the name and the
		// getFalseMessage value passed to each request.
		json = getActivity().getIntent().getStringExtra("json");
		netWorkUtils = new NetWorkUtils();
		boolean b = netWorkUtils.isConnect(getActivity());
		if (b) {

			new Thread(new Runnable() {
				public void run() {
					netWorkUtils = new NetWorkUtils();
					parser = new Parser();
					DriverData driverData = parser.getDriverData(json);
					String did = driverData.getID();
					// Assigned on the worker and read in message 1; the message is sent after the
					// assignment, so the UI thread sees the fetched list.
					data = netWorkUtils.GetQrcodeRecord(did, pageIndex, parser.getFalseMessage(json));
						Message message = handler.obtainMessage();
						message.what = 1;
						handler.sendMessage(message);
				}
			}).start();
		} else if (!b) {
			// Offline, the dialog is closed and nothing is fetched, so handler never receives
			// message 1.
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态",
					Toast.LENGTH_SHORT).show();
		}
		return view;
	}

}
