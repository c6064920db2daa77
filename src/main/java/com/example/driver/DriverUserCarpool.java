/*
 * Shows the driver's passenger carpool orders in a pull-to-refresh list. When online, the orders
 * come from the server one page at a time. When offline, they are read back from a local SQLite
 * cache. onCreateView fetches the first page on a worker thread, caches its orders and posts
 * message 1. On the main thread the handler then binds the list and wires the pull-down and
 * pull-up listeners, whose own workers post message 2 or 3 back to it. The fields data, pageIndex,
 * json and sqlname are shared between the UI thread and these workers.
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

import com.example.adapter.DriverUserCarpoolAdapter;
import com.example.car.R;
import com.example.data.DriverData;
import com.example.data.DriverUserCarpoolData;
import com.example.sql.SQLiteUtils;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class DriverUserCarpool extends Fragment{
	private String json;
	private String sqlname;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * The list the adapter from message 1 is built on; message 2 clears or extends this same
	 * object in place so notifyDataSetChanged redraws it, which is why it is not reassigned after
	 * binding.
	 */
	private LinkedList<DriverUserCarpoolData> data;
	private NetWorkUtils netWorkUtils;
	private DriverUserCarpoolAdapter adapter;
	private SQLiteUtils sqLiteUtils;
	private Dialog dialog;
	private Parser parser;
	private Utils utils;
	/**
	 * Page number last asked of the server. It starts at 1, and pull-up raises it before each
	 * request. Pull-down asks for page 1 and sets it back to 1.
	 */
	private int pageIndex = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.driver_usercarpool, container, false);
		// A fragment object can outlive its view, for example when it comes back from the back
		// stack, so each new view starts again from page 1.
		pageIndex = 1;

		// 初始化MainActivity里按钮标题和底部radio状态
		TextView titletext = (TextView) getActivity().findViewById(
				R.id.drivermain_textView1);
		RadioButton rButton = (RadioButton) getActivity().findViewById(
				R.id.drivermain_radio0);
		titletext.setText("乘客拼车");
		rButton.setChecked(true);

		// The wait dialog stays up until it is dismissed by one of the two branches of message 1
		// or by the offline branch below.
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		pullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.driver_usercarpool_listview);
		json = getActivity().getIntent().getStringExtra("json");
		// The driver name parsed from the login JSON passed in the intent selects which SQLite
		// database the cache uses.
		sqlname = new Parser().getDriverName(json);
		netWorkUtils = new NetWorkUtils();
		
		boolean checkNetwork = netWorkUtils.isConnect(getActivity());
		if (checkNetwork) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				netWorkUtils = new NetWorkUtils();
				parser = new Parser();
				DriverData driverData = parser.getDriverData(json);
				String id = driverData.getID();
				// pageIndex is 1 at this point, so this loads the first page.
				data = netWorkUtils.GetUserCarpool(id, pageIndex,
						parser.getFalseMessage(json));
				for (int i = 0; i < data.size(); i++) {
					DriverUserCarpoolData listdata = data.get(i);
					sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
					// An order is inserted only when selectDriverUserCarpoolData returns true for
					// its order number; only this first page is cached, and pages fetched later by
					// either gesture are not written.
					boolean res = sqLiteUtils
							.selectDriverUserCarpoolData(listdata.getOrderNo());
					if (res)
						sqLiteUtils.insertDriverUserCarpool(
								listdata.getOrderNo(),
								listdata.getStartAddress(),
								listdata.getEndCity(), listdata.getEndArea(),
								listdata.getOrderDate(), listdata.getOrderTime());
				}
				// The handler reads data only after this message arrives, so the list is fully
				// assigned before it is bound.
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);

			}
		}).start();
		}
		else if(!checkNetwork){
			// Offline, the cached rows are turned into list entries and bound directly; no refresh
			// mode or listener is set here, because that wiring happens only in message 1.
			sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
			ArrayList<Map<String, Object>> selectDriverUserCarpool=sqLiteUtils.selectDriverUserCarpool();
			LinkedList<DriverUserCarpoolData> linkedList = new LinkedList<DriverUserCarpoolData>();
			for(int i=0;i<selectDriverUserCarpool.size();i++){
				Map<String, Object> map = selectDriverUserCarpool.get(i);
				String startaddress=(String) map.get("startaddress");
				String endcity=(String) map.get("endcity");
				String endarea=(String) map.get("endarea");
				String orderdata=(String) map.get("orderdata");
				String ordertime=(String) map.get("ordertime");
				// The cached rows carry no order number, so these entries are built without one.
				DriverUserCarpoolData driverUserCarpoolData = new DriverUserCarpoolData(endcity, endarea, startaddress, orderdata, ordertime);
				linkedList.add(driverUserCarpoolData);
			}
			DriverUserCarpoolAdapter adapter = new DriverUserCarpoolAdapter(getActivity(), linkedList);		
			pullToRefreshListView.setAdapter(adapter);
			dialog.dismiss();
			return v;
		}
		return v;

	}

	/**
	 * The no-arg Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs on the main thread. Message 1 means the first page is ready, 2 carries a
	 * refreshed or extra page, and 3 means pull-up found nothing more.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With no records the dialog closes and nothing is bound, so neither refresh
				// gesture gets enabled.
				if (data.isEmpty()) {
					dialog.dismiss();
					Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT).show();
				}
				else{
				adapter = new DriverUserCarpoolAdapter(getActivity(), data);
				pullToRefreshListView.setAdapter(adapter);
				dialog.dismiss();
				// 刷新模式
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				// 刷新过程中不运行滚动
				pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);	
				utils=new Utils();
				parser = new Parser();
				sqlname = parser.getDriverName(json);
				// The proxy for (true, false) holds the pull-down header labels; the one for
				// (false, true) holds the pull-up footer labels.
				pullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");// 设置最后一次刷新标签
				pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");// 设置下拉去刷新标签
				pullToRefreshListView.getLoadingLayoutProxy(true, false)
						.setRefreshingLabel("正在刷新");
				pullToRefreshListView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel("上拉加载");
				pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
				pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
						"正在加载...");
						pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// 存入最后刷新时间
							sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
							String time = utils.getTime();
							// Both gestures store the current time under the tag
							// "DriverUserCarpool", inserting the row the first time and updating
							// it after that, and then show the time in the release label.
							if (sqLiteUtils.selectDriverTime("DriverUserCarpool").equals("")) {
								sqLiteUtils.insertDriverTime(time, "DriverUserCarpool");
							} else {
								sqLiteUtils.updateDriverTime(time, "DriverUserCarpool");
							}
							pullToRefreshListView.getLoadingLayoutProxy(true, false)
									.setReleaseLabel("上次刷新" + time);
							
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// The one-second pause runs on the worker, so the refresh
										// indicator stays visible for at least that long.
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										DriverData driverData = parser.getDriverData(json);
										String id = driverData.getID();
										// Pull-down always restarts at page 1, so the next pull-up
										// asks for page 2.
										pageIndex = 1;
										Message message = handler.obtainMessage();
										// arg1 stays 0 on this message, so message 2 treats it as
										// a replacement and clears data first.
										message.obj = netWorkUtils.GetUserCarpool(id, 1,
												parser.getFalseMessage(json));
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
								PullToRefreshBase<ListView> refreshView) {
							sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
							String time = utils.getTime();
							if (sqLiteUtils.selectDriverTime("DriverUserCarpool").equals("")) {
								sqLiteUtils.insertDriverTime(time, "DriverUserCarpool");
							} else {
								sqLiteUtils.updateDriverTime(time, "DriverUserCarpool");
							}
							pullToRefreshListView.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("上次刷新" + time);
		
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										netWorkUtils = new NetWorkUtils();
										parser = new Parser();
										DriverData driverData = parser.getDriverData(json);
										String id = driverData.getID();						
								        LinkedList<DriverUserCarpoolData> linkedList=
								        		netWorkUtils.GetUserCarpool(id, ++pageIndex,
								        		parser.getFalseMessage(json));
								        // An empty page ends the load through message 3 and leaves
								        // data untouched.
								        if(linkedList.isEmpty()){
								    		Message message = handler.obtainMessage();
											message.what = 3;
											handler.sendMessage(message);
								        }
								        else{
								        	// 新的一页由消息2在UI线程接到data后面
											Message message = handler.obtainMessage();
											message.obj = linkedList;
											message.arg1 = 1;
											message.what = 2;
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
					// Example: if data holds 20 orders and a pull-up brings 10 with arg1 1,
					// nothing is cleared and data grows to 30. If a pull-down brings 20 with arg1
					// 0, data ends with exactly those 20.
					if (msg.arg1 == 0) {
						data.clear();
					}
					data.addAll((LinkedList<DriverUserCarpoolData>) msg.obj);
				}
				// These calls run even when obj is null, so the refresh indicator always stops.
				adapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

}
