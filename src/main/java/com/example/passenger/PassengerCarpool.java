/*
 * Shows a passenger a list of carpool offers that can be filtered by origin and destination radio
 * buttons, with a local SQLite copy used when there is no network. Online, a worker thread fetches
 * the origin and destination lists and caches them. Handler message 1 then builds the buttons,
 * message 5 fetches and caches the first page, and message 4 binds the list with pull-up paging,
 * which uses messages 2 and 3. Offline, the buttons come straight from SQLite and message 6 shows
 * cached offers with paging off. All paths share fromid, toid, pageIndex, data and the wait
 * dialog, and each path depends on the handler cases running in this order.
 */
package com.example.passenger;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.PassengerCarpoolAdapter;
import com.example.car.R;
import com.example.data.CarpoolFromTo;
import com.example.data.PassengerCarpoolData;
import com.example.sql.SQLiteUtils;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class PassengerCarpool extends Fragment {
	
	private View v;
	private LinearLayout layout1,layout2;
	private PullToRefreshListView listView;
	private Dialog dialog;
	private PassengerCarpoolAdapter adapter;
	private NetWorkUtils netWorkUtils;
	private String json;
	private Parser parser;
	private LinkedList<PassengerCarpoolData> data;
	private Utils utils;
	private SQLiteUtils sqLiteUtils;
	private ArrayList<CarpoolFromTo>getFrom,getTo;
	/**
	 * Page number passed to GetPassengerCarpool. It is set to 1 when the view is built and on
	 * every filter click, and raised before each pull-up load, so the first pull-up asks for page
	 * 2.
	 */
	private int pageIndex=1;
	private String sqlname;
	private ArrayList<RadioButton>fromlist,tolist;
	/**
	 * Ids read from the tag of the last clicked origin or destination button. They start empty and
	 * are sent to the server as they are, and toid is also the key for cached offers.
	 */
	private String fromid="",toid="";
	/**
	 * fromcount counts up from 0 and tocount down from 10000 to give view ids to origin and
	 * destination buttons, so the first origin gets 1 and the first destination 9999. temp is the
	 * running index into the destination rows.
	 */
	private int fromcount=0,tocount=10000,temp=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.passenger_carpool, container,false);
		// Resets the per-view state. fromcount and tocount are not reset here, so button ids keep
		// moving each time the view is rebuilt.
		pageIndex=1; temp=0; fromid=""; toid="";
		
		TextView titletext=(TextView)getActivity().findViewById(R.id.passengersmain_textView1);
		RadioButton rButton=(RadioButton)getActivity().findViewById(R.id.passengersmain_radio0);
		
		titletext.setText("我要拼车");
		rButton.setChecked(true);
		
		// Wait dialog that stays up until handler case 4 or 6 dismisses it. The back key can
		// cancel it, but a touch outside cannot.
		dialog=new Dialog(getActivity(),R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);//menu可用返回键关闭
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		layout1=(LinearLayout)v.findViewById(R.id.passenger_carpool_layout1);
		layout2=(LinearLayout)v.findViewById(R.id.passenger_carpool_layout2);
		listView=(PullToRefreshListView)v.findViewById(R.id.passenger_carpool_listview);
		netWorkUtils=new NetWorkUtils();
		parser=new Parser();
		
		// The hosting activity's intent carries the json string. Its getMName value becomes the
		// name handed to SQLiteUtils for every cache read and write below.
		Intent it=getActivity().getIntent();
		json=it.getStringExtra("json");
		sqlname=parser.getPassengerData(json).getMName();
		
		// Without a connection the filters and offers come only from SQLite, and no network call
		// is made on this path.
		boolean connect=netWorkUtils.isConnect(getActivity());
		if (!connect) {
			sqlname=parser.getPassengerData(json).getMName();
			sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
			// Each row is a map whose "id" and "name" keys feed the button tag and label.
			ArrayList<Map<String, Object>>selectFrom=sqLiteUtils.selectFrom("");
			ArrayList<Map<String, Object>>selectTo=sqLiteUtils.selectTo("");
			
			fromlist=new ArrayList<RadioButton>();
			for (int i = 0; i < selectFrom.size(); i++) {
				fromcount++;
				Map<String, Object>map=selectFrom.get(i);
				
				RadioButton frombtn=(RadioButton)getActivity().getLayoutInflater().
						inflate(R.layout.carpool_radiobutton, null);
				// A distinct id lets the click handler find this button again with findViewById,
				// while the tag keeps the origin id that is sent as fromid.
				frombtn.setId(fromcount);
				frombtn.setTag(map.get("id"));
				frombtn.setText(map.get("name")+"  ");
				frombtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog=new Dialog(getActivity(),R.style.style_dialog);
						dialog.setContentView(R.layout.wait);
						
						dialog.getWindow().setGravity(Gravity.CENTER);
						dialog.setCancelable(true);//menu可用返回键关闭
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						
						// The buttons sit in a plain LinearLayout rather than a RadioGroup. The
						// loop therefore unchecks every other origin by hand, so that only the
						// clicked one stays checked.
						RadioButton rButton=(RadioButton)getActivity().findViewById(arg0.getId());
						fromid=(String) rButton.getTag();
						pageIndex=1;
						for (int i = 0; i < fromlist.size(); i++) {
							RadioButton radioButton=fromlist.get(i);
							if (rButton!=radioButton) {
								radioButton.setChecked(false);
							}
						}
						// Offline clicks go to case 6, which rebuilds the list from cached rows
						// rather than from the server.
						Message message=handler.obtainMessage();
						message.what=6;
						handler.sendMessage(message);
					}
				});
				fromlist.add(frombtn);
				layout1.addView(frombtn);
			}
			
			tolist=new ArrayList<RadioButton>();
			// Makes size/6+1 rows of up to 7 buttons each, and temp stops the fill at the last
			// destination. For 13 destinations that is 3 rows: row one holds indexes 0 to 6, row
			// two holds 7 to 12, and row three is added empty. With no destinations, one empty row
			// is added.
			for (int i = 0; i < (selectTo.size()/6)+1; i++) {
				LinearLayout layout=new LinearLayout(getActivity());
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				for (int j = 0; j < 7; j++) {
					// temp is one running index shared by all rows, so each destination is placed
					// once. It is a field, set back to 0 each time the view is built.
					if (temp!=selectTo.size()) {
						// Decremented before use, so the first destination gets id 9999 and later
						// ones count downward.
						tocount--;
						Map<String, Object>map=selectTo.get(temp);
						
						RadioButton tobtn=(RadioButton)getActivity().getLayoutInflater().
								inflate(R.layout.carpool_radiobutton, null);
						tobtn.setId(tocount);
						tobtn.setTag(map.get("id"));
						tobtn.setText(map.get("name")+"  ");
						tobtn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								dialog=new Dialog(getActivity(),R.style.style_dialog);
								dialog.setContentView(R.layout.wait);
								
								dialog.getWindow().setGravity(Gravity.CENTER);
								dialog.setCancelable(true);//menu可用返回键关闭
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
								
								RadioButton rButton=(RadioButton)getActivity().findViewById(arg0.getId());
								toid=(String) rButton.getTag();
								pageIndex=1;
								for (int i = 0; i < tolist.size(); i++) {
									RadioButton radioButton=tolist.get(i);
									if (rButton!=radioButton) {
										radioButton.setChecked(false);
									}
								}
								Message message=handler.obtainMessage();
								message.what=6;
								handler.sendMessage(message);
							}
						});
						tolist.add(tobtn);
						layout.addView(tobtn);
						temp++;
					}
				}
				layout2.addView(layout);
			}
			
			// Offline, the cached offers are shown at once through case 6.
			Message mes=handler.obtainMessage();
			mes.what=6;
			handler.sendMessage(mes);
			
		}else {
			// Network calls run on a worker thread. When they finish, message 1 hands control back
			// to the handler to build the buttons.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getFrom=netWorkUtils.GetFrom(parser.getFalseMessage(json));
					getTo=netWorkUtils.GetTo(parser.getFalseMessage(json));
					
					sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
					// A null list from GetFrom or GetTo skips its caching loop, and message 1 is
					// still sent.
					if (getFrom!=null) {
						for (int i = 0; i < getFrom.size(); i++) {
							CarpoolFromTo from=getFrom.get(i);
							// An origin is inserted only when selectFromData returns true for its
							// id. The same rule applies to destinations with selectToData below.
							boolean result=sqLiteUtils.selectFromData(from.getID());
							if (result) {
								sqLiteUtils.insertFrom(from.getID(), from.getClassName());
							}
						}
					}
					

					if (getTo!=null) {
						for (int i = 0; i < getTo.size(); i++) {
							CarpoolFromTo to=getTo.get(i);
							boolean result=sqLiteUtils.selectToData(to.getID());
							if (result) {
								sqLiteUtils.insertTo(to.getID(), to.getClassName());
							}
						}
					}
					
					Message message=handler.obtainMessage();
					message.what=1;
					handler.sendMessage(message);
				}
			}).start();
		}
		
		return v;
	}
	
	/**
	 * Message codes: 1 builds filters after the sync, 2 appends a page, 3 reports no more pages, 4
	 * binds the first page and turns on pull-up, 5 fetches the first page online, and 6 shows
	 * cached offers. A Handler made without a Looper is bound to the thread that creates this
	 * fragment.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// This builds the same buttons as the offline path, but every click here sends message
			// 5, so a new filter is fetched from the server.
			case 1:
				sqlname=parser.getPassengerData(json).getMName();
				sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
				ArrayList<Map<String, Object>>selectFrom=sqLiteUtils.selectFrom("");
				ArrayList<Map<String, Object>>selectTo=sqLiteUtils.selectTo("");
				
				fromlist=new ArrayList<RadioButton>();
				for (int i = 0; i < selectFrom.size(); i++) {
					fromcount++;
					Map<String, Object>map=selectFrom.get(i);
					
					RadioButton frombtn=(RadioButton)getActivity().getLayoutInflater().
							inflate(R.layout.carpool_radiobutton, null);
					frombtn.setId(fromcount);
					frombtn.setTag(map.get("id"));
					frombtn.setText(map.get("name")+"  ");
					frombtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog=new Dialog(getActivity(),R.style.style_dialog);
							dialog.setContentView(R.layout.wait);
							
							dialog.getWindow().setGravity(Gravity.CENTER);
							dialog.setCancelable(true);//menu可用返回键关闭
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							
							RadioButton rButton=(RadioButton)getActivity().findViewById(arg0.getId());
							fromid=(String) rButton.getTag();
							pageIndex=1;
							for (int i = 0; i < fromlist.size(); i++) {
								RadioButton radioButton=fromlist.get(i);
								if (rButton!=radioButton) {
									radioButton.setChecked(false);
								}
							}
							Message message=handler.obtainMessage();
							// pageIndex was just set back to 1, so case 5 fetches the first page
							// for the new fromid.
							message.what=5;
							handler.sendMessage(message);
						}
					});
					fromlist.add(frombtn);
					layout1.addView(frombtn);
				}
				
				tolist=new ArrayList<RadioButton>();
				for (int i = 0; i < (selectTo.size()/6)+1; i++) {
					LinearLayout layout=new LinearLayout(getActivity());
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					
					for (int j = 0; j < 7; j++) {
						// temp was reset to 0 in onCreateView, so the destinations are placed from
						// the first row on.
						if (temp!=selectTo.size()) {
							tocount--;
							Map<String, Object>map=selectTo.get(temp);
							
							RadioButton tobtn=(RadioButton)getActivity().getLayoutInflater().
									inflate(R.layout.carpool_radiobutton, null);
							tobtn.setId(tocount);
							tobtn.setTag(map.get("id"));
							tobtn.setText(map.get("name")+"  ");
							tobtn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									dialog=new Dialog(getActivity(),R.style.style_dialog);
									dialog.setContentView(R.layout.wait);
									
									dialog.getWindow().setGravity(Gravity.CENTER);
									dialog.setCancelable(true);//menu可用返回键关闭
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
									
									RadioButton rButton=(RadioButton)getActivity().findViewById(arg0.getId());
									toid=(String) rButton.getTag();
									pageIndex=1;
									for (int i = 0; i < tolist.size(); i++) {
										RadioButton radioButton=tolist.get(i);
										if (rButton!=radioButton) {
											radioButton.setChecked(false);
										}
									}
									Message message=handler.obtainMessage();
									message.what=5;
									handler.sendMessage(message);
								}
							});
							tolist.add(tobtn);
							layout.addView(tobtn);
							temp++;
						}
					}
					layout2.addView(layout);
				}
				
				// With the filters built, the unfiltered first page is fetched next.
				Message message=handler.obtainMessage();
				message.what=5;
				handler.sendMessage(message);
				
				break;

			case 2:
				// Appends to the same list the adapter was built on in case 4, so
				// notifyDataSetChanged shows the new rows.
				data.addAll((LinkedList<PassengerCarpoolData>) msg.obj);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				FragmentManager manager=getFragmentManager();
				// An empty first page still gets an adapter below, so later pull-ups can append to
				// it.
				if (data.isEmpty()) {
					dialog.dismiss();
					Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT).show();
				}
				// A new adapter wraps the data list that case 5 filled. Case 2 later adds to that
				// same list.
				adapter=new PassengerCarpoolAdapter(getActivity(), data, manager);
				listView.setAdapter(adapter);
				dialog.dismiss();
				
				// Only pulling from the end of the list starts a load, and the list cannot scroll
				// while a load runs.
				listView.setMode(Mode.PULL_FROM_END);
				listView.setScrollingWhileRefreshingEnabled(false);
				utils=new Utils();
				
				parser=new Parser();
				sqlname=parser.getPassengerData(json).getMName();
				listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");	//刷新时上次更新时间
				listView.getLoadingLayoutProxy(true, false).setPullLabel("");	//下拉刷新
				listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");	//正在刷新
				listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");	//上拉加载
				listView.getLoadingLayoutProxy(false, true).setPullLabel("");	//上拉加载
				listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");	//正在加载
				
				//刷新事件
				listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
							sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
							
							// Stores the time of this load under "PassengerCarpool". The first
							// load inserts it, which is when the select returns an empty string,
							// and later loads update it. The same time is shown as the release
							// label.
							String time=utils.getTime();
							String tempTime=sqLiteUtils.selectPassengerTime("PassengerCarpool");
							if (tempTime.equals("")) {
								sqLiteUtils.insertPassengerTime(time, "PassengerCarpool");
							}else {
								sqLiteUtils.updatePassengerTime(time, "PassengerCarpool");
							}
							listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上次刷新"+time);//上拉加载刷新时间
							//加载数据
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										netWorkUtils=new NetWorkUtils();
										parser=new Parser();
										// pageIndex is raised before the request, so a page that
										// comes back empty (case 3) still leaves the counter moved
										// on.
										pageIndex++;
										// This local list shadows the field. Message 2 appends its
										// items to the field, the list the adapter was built on,
										// on the UI thread.
										LinkedList<PassengerCarpoolData> data=netWorkUtils.GetPassengerCarpool(fromid, toid, pageIndex,parser.getFalseMessage(json));
										if (!data.isEmpty()) {
											Message message=handler.obtainMessage();
											message.obj=data;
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
								}
							}).start();
						}
					}
					
				});
				break;
			case 5:
				new Thread(new Runnable() {
					
					@Override
					public void run() {
					// Replaces the data field on the worker thread. Case 4 reads the field only
					// after message 4 arrives, so the order of steps keeps the new list in place
					// before it is bound.
					data=netWorkUtils.GetPassengerCarpool(fromid,toid,pageIndex,parser.getFalseMessage(json));
					if (!data.isEmpty()) {
						for (int i = 0; i < data.size(); i++) {
							PassengerCarpoolData pcd=data.get(i);
							
							sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
							boolean result=sqLiteUtils.selectPassengerCarpoolData(pcd.getID());
							// Each offer is cached with the current toid, which is the key that
							// case 6 filters on when offline. It is written only when
							// selectPassengerCarpoolData returns true for its id.
							if (result) {
								sqLiteUtils.insertPassengerCarpool(pcd.getStartAddress1(), 
										pcd.getEndCity1(), pcd.getEndArea1(), pcd.getDepartureTime(),
										pcd.getPrice(), toid, pcd.getID());
							}
						}
					}
					
					// Message 4 is sent even when the page is empty, so the dialog is always
					// dismissed.
					Message message=handler.obtainMessage();
					message.what=4;
					handler.sendMessage(message);
					
					}
				}).start();
				break;
			case 6:
				// Builds offers from cached rows for the current toid only. fromid takes no part
				// in this lookup.
				sqLiteUtils=new SQLiteUtils(getActivity(), sqlname);
				ArrayList<Map<String, Object>>list=sqLiteUtils.selectPassengerCarpool(toid);
				LinkedList<PassengerCarpoolData> data=new LinkedList<PassengerCarpoolData>();
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object>map=list.get(i);
					String time=(String) map.get("time");
					String price=(String) map.get("price");
					String startaddress=(String) map.get("startaddress");
					String endcity=(String) map.get("endcity");
					String endarea=(String) map.get("endarea");
					
					PassengerCarpoolData pcd=new PassengerCarpoolData(time, price, 
							startaddress, endcity, endarea);
					data.add(pcd);
				}
				
				if (list.isEmpty()) {
					Toast.makeText(getActivity(), "没有记录", Toast.LENGTH_SHORT).show();
				}
				FragmentManager manager1=getFragmentManager();
				// This adapter is a local, so the adapter field is left as it was. Paging is
				// turned off because no network load can follow.
				PassengerCarpoolAdapter adapter=new PassengerCarpoolAdapter(getActivity(), data, manager1);
				
				listView.setMode(Mode.DISABLED);
				listView.setAdapter(adapter);
				
				dialog.dismiss();
				
				break;
			}
		};
	};
}
