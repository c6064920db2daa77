/*
 * Shows the driver's return-trip carpool orders in a pull-to-refresh list. Online, a worker thread
 * fetches page 1 using the driver ID parsed from the activity's "json" extra. It writes orders to
 * the SQLite store named after the driver, then posts message 1, and the handler builds the
 * adapter and installs the pull-down and pull-up listeners. Offline, the list is built straight
 * from the stored rows. Later refreshes run on worker threads and return results through messages
 * 2 and 3. Those messages change data, the list the adapter holds, only on the handler's thread.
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

import com.example.adapter.DriverBackCarpoolAdapter;
import com.example.car.R;
import com.example.data.DriverBackCarpoolData;
import com.example.data.DriverData;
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

public class DriverBackCarpool extends Fragment{

	private String json;
	private Dialog dialog;
	private PullToRefreshListView pullToRefreshListView;
	private NetWorkUtils netWorkUtils;
	private Parser parser;
	private LinkedList<DriverBackCarpoolData> data;
	private DriverBackCarpoolAdapter adapter;
	private SQLiteUtils sqLiteUtils;
	private Utils utils;
	private String sqlname;
	
	/**
	 * Page number of the last page requested: pull-down sets it back to 1 and pull-up adds 1
	 * before asking, so two pull-ups after the first load request pages 2 and then 3.
	 */
	private int pageIndex=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.driver_backcarpool, container, false);
		// Reset on every view creation so the first fetch asks for page 1 even if an earlier view
		// of this fragment had paged further.
		pageIndex=1;
		// The title and radio button belong to the host activity's layout, not to v, so they are
		// found through getActivity().
		TextView titletext = (TextView) getActivity().findViewById(R.id.drivermain_textView1);
		RadioButton rButton=(RadioButton) getActivity().findViewById(R.id.drivermain_radio1);
		titletext.setText("返程拼车");
		rButton.setChecked(true);
		// The waiting dialog stays up until the first list is settled; the offline path and both
		// branches of message 1 dismiss it.
		dialog=new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		json=getActivity().getIntent().getStringExtra("json");
		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.driver_backcarpool_listview);
		//网络连接
		netWorkUtils=new NetWorkUtils();
		boolean isconnect = netWorkUtils.isConnect(getActivity());
		
		// Database name for SQLiteUtils, taken from the driver name in the json extra; it is
		// computed before the branch because both paths open the store.
		sqlname=new Parser().getDriverName(json);
		if (isconnect) {
			
			new Thread(new Runnable() {
				@Override
				public void run() {
						netWorkUtils=new NetWorkUtils();
						parser=new Parser();
						DriverData driverData = parser.getDriverData(json);
						String id=driverData.getID();
						// The request runs off the UI thread; its result goes into the field data,
						// which the handler reads once message 1 arrives.
						data = netWorkUtils.GetBackCarpool(id,pageIndex,parser.getFalseMessage(json));
						for (int i = 0; i < data.size(); i++) {
							DriverBackCarpoolData backCarpoolData = data.get(i);
							sqLiteUtils=new SQLiteUtils(getActivity(),sqlname);
							// A row is inserted only when selectDriverBackCarpoolData returns true
							// for its order number, so that call decides which fetched orders are
							// written.
							boolean b = sqLiteUtils.selectDriverBackCarpoolData(backCarpoolData.getOrderNo());
							if (b) {
								sqLiteUtils.insertDriverBackCarpool(backCarpoolData.getOrderNo(), backCarpoolData.getEndCity(), backCarpoolData.getEndArea(), backCarpoolData.getStartAddress(), backCarpoolData.getOrderDate(), backCarpoolData.getOrderTime());
							}
						}
					
					 // Message 1 moves control back to the handler's thread, where the views are
					 // changed.
					 Message message = handler.obtainMessage();
					 message.what = 1;
					 handler.sendMessage(message);
				}
			}).start();
			
			
		}else if (!isconnect) {
			
			// Offline path: each stored row map is read by key and passed in that order to the
			// five-argument constructor, and a missing key gives null.
			sqLiteUtils=new SQLiteUtils(getActivity(),sqlname);
			ArrayList<Map<String, Object>> selectDriverBackCarpool = sqLiteUtils.selectDriverBackCarpool();
			LinkedList<DriverBackCarpoolData> linkedList=new LinkedList<DriverBackCarpoolData>();
			for (int i = 0; i < selectDriverBackCarpool.size(); i++) {
				Map<String,Object> map=selectDriverBackCarpool.get(i);
				String startcity = (String)map.get("startcity");
				String startarea = (String)map.get("startarea");
				String endaddress = (String)map.get("endaddress");
				String orderdata = (String)map.get("orderdata");
				String ordertime = (String)map.get("ordertime");
				DriverBackCarpoolData driverBackCarpoolData=new DriverBackCarpoolData(startcity, startarea, endaddress, orderdata, ordertime);
				linkedList.add(driverBackCarpoolData);
			}
			// This adapter is a local variable, so offline the field adapter stays unset and no
			// refresh mode or listener is installed.
			DriverBackCarpoolAdapter adapter=new DriverBackCarpoolAdapter(getActivity(), linkedList);
			if (linkedList.isEmpty()) {
				Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT).show();
			}
			pullToRefreshListView.setAdapter(adapter);
			dialog.dismiss();
			return v;
			
		}
		
		
		return v;
	}

	
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs the
	 * fragment, and handleMessage runs there.
	 */
	private Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				
				switch (msg.what) {
				case 1:
					// On an empty first page the dialog closes and a toast shows, but no adapter,
					// mode or pull listener is set for this view.
					if (data.isEmpty()) {
						dialog.dismiss();
						Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT).show();
					}else {
						// The adapter wraps data itself, so the clear and addAll calls in message
						// 2 appear after notifyDataSetChanged.
						adapter=new DriverBackCarpoolAdapter(getActivity(), data);
						pullToRefreshListView.setAdapter(adapter);
						dialog.dismiss();
						// Mode.BOTH enables pull-down and pull-up; scrolling is locked while a
						// refresh runs.
						pullToRefreshListView.setMode(Mode.BOTH);
						pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
						utils=new Utils();
						parser=new Parser();
						sqlname=parser.getDriverName(json);
						// getLoadingLayoutProxy(true, false) addresses the pull-down header and
						// (false, true) the pull-up footer.
						pullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
						pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
						pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
						pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
							@Override
							public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
								
								// Before each refresh the current time is stored under the key
								// "DriverBackCarpool". It is inserted when selectDriverTime
								// returns an empty string and updated otherwise, then shown in the
								// release label.
								sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
								String time = utils.getTime();
								String selectDriverTime = sqLiteUtils.selectDriverTime("DriverBackCarpool");	
								if (selectDriverTime.equals("")) {
									sqLiteUtils.insertDriverTime(time, "DriverBackCarpool");
								}else {
									sqLiteUtils.updateDriverTime(time, "DriverBackCarpool");
								}
								pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("上次刷新"+time);
								new Thread(new Runnable() {
									public void run() {
										try {
											// The worker waits one second before it sends the
											// request.
											Thread.sleep(1000);
											netWorkUtils=new NetWorkUtils();
											parser=new Parser();
											DriverData driverData = parser.getDriverData(json);
											String id=driverData.getID();
											// Pull-down always requests page 1; message 2 puts it
											// into data, the list the adapter holds.
											pageIndex=1;
											 Message message = handler.obtainMessage();
											// obtainMessage leaves arg1 at 0, and case 2 reads 0
											// as a pull-down, which clears data before adding.
											message.obj = netWorkUtils.GetBackCarpool(id,1,parser.getFalseMessage(json));
											 message.what = 2;
											 handler.sendMessage(message);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									};
								}).start();
							}
							
							@Override
							public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
								sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
								String time = utils.getTime();
								String selectDriverTime = sqLiteUtils.selectDriverTime("DriverBackCarpool");
								if (selectDriverTime.equals("")) {
									sqLiteUtils.insertDriverTime(time, "DriverBackCarpool");
								}else {
									sqLiteUtils.updateDriverTime(time, "DriverBackCarpool");
								}
								pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("上次刷新"+time);
								 new Thread(new Runnable() {
									 public void run() {
										 try {
											Thread.sleep(1000);
											netWorkUtils=new NetWorkUtils();
											parser=new Parser();
											DriverData driverData = parser.getDriverData(json);
											String id=driverData.getID();
											// Incremented before the request whatever its result,
											// so from page 1 successive pull-ups ask for 2, 3 and
											// so on.
											pageIndex=pageIndex+1;
											LinkedList<DriverBackCarpoolData> list = netWorkUtils.GetBackCarpool(id,pageIndex,parser.getFalseMessage(json));
											// Message 2 appends the rows to the end of data on the
											// UI thread, keeping earlier pages in order.
											if (!list.isEmpty()) {
												Message message=handler.obtainMessage();
												message.obj=list;
												message.arg1=1;
												message.what=2;
												handler.sendMessage(message);
											}else {
												Message message=handler.obtainMessage();
												message.what=3;
												handler.sendMessage(message);
											}
											
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									};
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
						data.addAll((LinkedList<DriverBackCarpoolData>) msg.obj);
					}
					
					// Runs even when obj is null, so the refresh indicator always stops.
					adapter.notifyDataSetChanged();
					pullToRefreshListView.onRefreshComplete();
					
					break;
				
				case 3:
					// Same close-out as case 2, with data left unchanged.
					adapter.notifyDataSetChanged();
					pullToRefreshListView.onRefreshComplete();
					Toast.makeText(getActivity(), "已无更多数据",Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}};
	};
}
