/*
 * Shows the driver's profile and handles scanning passenger QR tickets. onCreateView parses the
 * login JSON from the activity's intent, then fetches a fresh profile and the driver's route list
 * on a worker thread and posts message 1, so the handler fills the text views on the main thread.
 * Opening the scanner from layout3 needs both results: it sends balance, capacity and count to
 * CaptureActivity and keeps the route IDs. onActivityResult checks the scanned code against those
 * IDs, asks the server for the order's status, keeps a per-window scan count in SQLite and books
 * the order, reporting through handler messages 2 and 3.
 */
package com.example.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.car.NewsCenter;
import com.example.car.R;
import com.example.car.UpdatePassword;
import com.example.data.DriverCarLineData;
import com.example.data.DriverData;
import com.example.data.OrderData;
import com.example.sql.SQLiteUtils;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.zxing.activity.CaptureActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DriverCenter extends Fragment implements OnClickListener {
	/**
	 * data is parsed from the login JSON on the UI thread; getDriverData is the server profile,
	 * written by the worker thread and null until it returns or when the request failed.
	 */
	private DriverData data, getDriverData;
	private Parser parser;
	private NetWorkUtils netWorkUtils;
	private String json;
	private TextView text,text1, text2, text3, text4;
	private FragmentManager fm;
	private String sqlname;
	private SQLiteUtils sqLiteUtils;
	private Dialog dialog;  
	private String time = "";
	/**
	 * Both are set on the scan thread: count is the stored scan count plus the current scan,
	 * capacity the limit read from the login JSON.
	 */
	private int capacity, count;
	/**
	 * Route list from the server; it stays null until the worker thread finishes, and layout3
	 * refuses to scan while it is null.
	 */
	private ArrayList<DriverCarLineData> carline;
	/**
	 * Route IDs copied from carline each time the scanner is opened; the scan thread compares the
	 * route part of the scanned code against them.
	 */
	private ArrayList<String> list;
	/**
	 * Worker threads post here instead of touching views; what picks the flow (1 profile loaded, 2
	 * scan refused, 3 booking result) and arg1 the outcome.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A failed request gives no profile: the dialog goes and the user is told.
				if (getDriverData == null) {
					dialog.dismiss();
					Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
					break;
				}
				// The literal text "null" marks a missing name and is shown as an empty field.
				if(getDriverData.getRealName().equals("null")){
					text1.setText("");	
				}else{
					text1.setText(getDriverData.getRealName());
				}
				text2.setText(getDriverData.getTotalPrice() + "元");
				text3.setText(getDriverData.getMobile());
				if(getDriverData.getIDNumber().equals("null")){
					text4.setText("");
				}else{
					text4.setText(getDriverData.getIDNumber());
				}
				dialog.dismiss();
				break;
				
			case 2:
				dialog.dismiss();
				// arg1 codes set by the scan thread: 1 already ridden, 2 refunded, 3 not on the
				// driver's routes, 4 over capacity, 5 no such order.
				if (msg.arg1 == 1) {
					Toast.makeText(getActivity(), "对不起，该订单已乘车", Toast.LENGTH_SHORT)
					.show();
				}else if (msg.arg1 == 2) {
					Toast.makeText(getActivity(), "对不起，该订单已退票", Toast.LENGTH_SHORT)
					.show();
				}else if (msg.arg1 == 3) {
					Toast.makeText(getActivity(), "对不起，该订单不属于您的常发线路", Toast.LENGTH_SHORT)
					.show();
				}else if (msg.arg1 == 4) {
					// Shows the capacity from the login JSON, the same value the scan thread
					// compared the count against.
					Toast.makeText(getActivity(), "已超出最大运力" + data.getCapacity() + "人", Toast.LENGTH_SHORT)
					.show();
				}else if (msg.arg1 == 5) {
					Toast.makeText(getActivity(), "无此订单", Toast.LENGTH_SHORT)
					.show();
				}
				break;

			case 3:
				dialog.dismiss();
				// arg1 1 means the server accepted the booking, 2 that it refused it.
				if (msg.arg1 == 1) {
					Toast.makeText(getActivity(), "下单成功", Toast.LENGTH_SHORT)
					.show();
				}else if (msg.arg1 == 2) {
					Toast.makeText(getActivity(), "下单失败", Toast.LENGTH_SHORT)
					.show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.driver_center, container, false);
		// Every later parse in this class re-reads this same string, so the login data never
		// changes while the fragment lives.
		json = getActivity().getIntent().getStringExtra("json");
		// The title and tab button belong to the activity's layout, so they are looked up through
		// getActivity() rather than v.
		TextView titletext = (TextView) getActivity().findViewById(
				R.id.drivermain_textView1);
		RadioButton rButton = (RadioButton) getActivity().findViewById(
				R.id.drivermain_radio4);
		titletext.setText("个人中心");
		rButton.setChecked(true);
		// The wait dialog stays until handler message 1 or the offline branch dismisses it; Back
		// can cancel it, a touch outside cannot.
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		text1 = (TextView)v.findViewById(R.id.drivercenter_username);
		text2 = (TextView)v.findViewById(R.id.drivercenter_balance);
		text3 = (TextView)v.findViewById(R.id.drivercenter_moblie);
		text4 = (TextView)v.findViewById(R.id.drivercenter_idnum);
		View v1 = v.findViewById(R.id.drivercenter_layout1);
		View v2 = v.findViewById(R.id.drivercenter_layout2);
		View v3 = v.findViewById(R.id.drivercenter_layout3);
		View v4 = v.findViewById(R.id.drivercenter_layout4);
		View v5 = v.findViewById(R.id.drivercenter_layout5);
		View v6 = v.findViewById(R.id.drivercenter_layout6);
		v1.setOnClickListener(this);
		v2.setOnClickListener(this);
		v3.setOnClickListener(this);
		v4.setOnClickListener(this);
		v5.setOnClickListener(this);
		v6.setOnClickListener(this);
		text = (TextView)getActivity().findViewById(R.id.drivermain_textView1);
		netWorkUtils = new NetWorkUtils();
		boolean connect = netWorkUtils.isConnect(getActivity());
		if (connect) {
			parser = new Parser();
			// data must be parsed before the thread starts, since the thread reads data.getID()
			// for the profile request.
			data = parser.getDriverData(json);
			new Thread(new Runnable() {	
				@Override
				public void run() {
					NetWorkUtils netWorkUtils = new NetWorkUtils();
					parser = new Parser();
					DriverData driverData = parser.getDriverData(json);
					String id = driverData.getID();
					// Both calls block on the network and pass the same getFalseMessage(json)
					// value; the profile uses data's ID and the routes use driverData's, both
					// parsed from the same JSON.
					getDriverData = netWorkUtils.GetDriverData(data.getID(),parser.getFalseMessage(json));
					carline = netWorkUtils.GetDriverCarLine(id,parser.getFalseMessage(json));
					Message message = handler.obtainMessage();
					message.what = 1;
					// Message 1 is sent whatever the calls returned; the handler checks
					// getDriverData for null, and a null carline only shows up later when scanning
					// is refused.
					handler.sendMessage(message);
				}
			}).start();
		}else{
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
		}	
		return v;
	}
	
	@Override
	public void onClick(View v) {
		// A new transaction is begun on every click; branches that commit nothing, such as
		// layout3, leave it unused.
		fm = getFragmentManager(); 
		FragmentTransaction tx = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.drivercenter_layout1:
			DriverUpdateData driverUpdateData = new DriverUpdateData();
			tx.replace(R.id.drivermain_fragmentlayout, driverUpdateData,"driverUpdateData");
			// Adding to the back stack lets Back return to this center.
			tx.addToBackStack(null);
			tx.commit();
			break;
		case R.id.drivercenter_layout2:
			text.setText("修改密码");
			UpdatePassword updatePassword = new UpdatePassword();
			Bundle b = new Bundle();
			b.putString("tag", "1");
			updatePassword.setArguments(b);
			tx.replace(R.id.drivermain_fragmentlayout, updatePassword,"updatePassword");
			tx.addToBackStack(null);
			tx.commit();
			break;
		case R.id.drivercenter_layout3:
			netWorkUtils = new NetWorkUtils();
			boolean connect = netWorkUtils.isConnect(getActivity());
			// The profile and routes must have loaded (not opened offline, nor still loading).
			if (connect && getDriverData != null && carline != null) {
				parser = new Parser();
				DriverData driverData = parser.getDriverData(json);
				String audit = driverData.getAudit();
				// Scanning needs audit "1", read from the login JSON rather than from the fresh
				// profile.
				if (audit.equals("1")) {
					sqlname = parser.getDriverData(json).getMName();
					sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
					// selectQRCapacity gives the stored scan count as text, and selectQRtime("1")
					// the time of the row stored as count 1, the first scan of the current window.
					String num = sqLiteUtils.selectQRCapacity();
					String selectQRtime = sqLiteUtils.selectQRtime("1");
					// The pattern has four spaces between date and time; stored times are written
					// with the same pattern, so parsing them here needs it too.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
					String nowtime = df.format(new Date());
					long minute = 0;
					try {
						Date d1 = df.parse(nowtime);
						Date d2 = df.parse(selectQRtime);
						// Absolute difference in whole minutes: 90 minutes apart is 5,400,000 ms,
						// giving 90. If parsing fails, minute stays 0 and the count is kept.
						minute =  d1.getTime() - d2.getTime();
						if(minute < 0){
							minute = -minute;
						}
						minute = minute/(60*1000);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// after more than an hour since the first scan the counter starts over
					if(minute > 60){
						num = "0";
					}
					Intent intent = new Intent();
					// The scanner gets the balance and capacity from the server profile and the
					// count that applies to the current window.
					intent.putExtra("Balance", getDriverData.getTotalPrice());
					intent.putExtra("Capacity", getDriverData.getCapacity());
					intent.putExtra("Num", num);
					list = new ArrayList<String>();
					for (int i = 0; i < carline.size(); i++) {
						DriverCarLineData data = carline.get(i);
						list.add(data.getID());
					}
					intent.setClass(getActivity(), CaptureActivity.class);
					// Request code 0; onActivityResult does not check it.
					startActivityForResult(intent, 0);
				} else{
					Toast.makeText(getActivity(), "未通过审核,无法扫码", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.drivercenter_layout4:
			DriverWithdrawalApply driverWithdrawalApply = new DriverWithdrawalApply();
			tx.replace(R.id.drivermain_fragmentlayout, driverWithdrawalApply,"driverWithdrawalApply");
			tx.addToBackStack(null);
			tx.commit();
			break;
		case R.id.drivercenter_layout5:
			text.setText("新闻中心");
			NewsCenter newsCenter = new NewsCenter();
			Bundle bundle = new Bundle();
			bundle.putString("tag", "1");
			newsCenter.setArguments(bundle);
			tx.replace(R.id.drivermain_fragmentlayout, newsCenter,"newsCenter");
			tx.addToBackStack(null);
			tx.commit();
			break;
		case R.id.drivercenter_layout6:
			parser = new Parser();
			DriverData driverData1 = parser.getDriverData(json);
			String audit1 = driverData1.getAudit();
			// Viewing same-route drivers needs audit "1" from the login JSON.
			if (audit1.equals("1")) {
				DriverSamewayDriver driverSamewayDriver = new DriverSamewayDriver();
				tx.replace(R.id.drivermain_fragmentlayout, driverSamewayDriver,"driverSamewayDriver");
				tx.addToBackStack(null);
				tx.commit();
			}else{
				Toast.makeText(getActivity(), "未通过审核,无法查看同路司机", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	
	public void onActivityResult(int requestCode,int resultCode,Intent intent){
		// Only an OK result carrying extras starts a check; anything else goes straight to the
		// superclass.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				// A fresh wait dialog replaces the field; handler message 2 or 3 dismisses it.
				dialog = new Dialog(getActivity(), R.style.style_dialog);
				dialog.setContentView(R.layout.wait);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// The full scanned text goes to the server as the order number; only its tail is
				// matched against routes.
				final String scanResult = bundle.getString("result");
				new Thread(new Runnable() {
					@Override
					public void run() {
						parser = new Parser();
						netWorkUtils = new NetWorkUtils();
						sqlname = parser.getDriverData(json).getMName();
    					sqLiteUtils = new SQLiteUtils(getActivity(), sqlname);
       					// The route ID is everything after the first 19 characters, so a
       					// 25-character result yields 6. A result shorter than 19 characters has
       					// no route ID and is not on the driver's routes.
       					String orderNoId = scanResult.length() < 19 ? "" : scanResult.substring(19, scanResult.length());
       			        boolean res = false;
       			        // Every entry is checked without stopping early; the result is the same as
       			        // stopping at the first match.
       			        for (int i = 0; i < list.size(); i++) {
       						if (orderNoId.equals(list.get(i))) {
       							res = true;
       						}
       					}
       			        if (res) {
       			        	// The order is looked up with the whole scanned text; a null reply is
       			        	// reported as no such order.
       			        	OrderData getOrderState = netWorkUtils.GetOrderState(
           				                scanResult, parser.getFalseMessage(json));
           				        if (getOrderState == null) {
           				        	Message message = handler.obtainMessage();
           			 				message.what = 2;
           			 				message.arg1 = 5;
           			 				handler.sendMessage(message);
           						} else {
           							// Status "1" is ridden, "2" refunded, "0" bookable; any other
           							// status sends no message, so the wait dialog stays up until
           							// the user cancels it.
           							if (getOrderState.getStatus().equals("1")) {
           				 				Message message = handler.obtainMessage();
           				 				message.what = 2;
           				 				message.arg1 = 1;
           				 				handler.sendMessage(message);
           							} else if (getOrderState.getStatus().equals("2")) {
           				 				Message message = handler.obtainMessage();
           				 				message.what = 2;
           				 				message.arg1 = 2;
           				 				handler.sendMessage(message);
           							} else if (getOrderState.getStatus().equals("0")) {
           								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
           								String nowtime = df.format(new Date());
              							String selectQRtime = sqLiteUtils.selectQRtime("1");
              							long minute = 0;
       	     							try {
       	     								Date d1 = df.parse(nowtime);
       	     								Date d2 = df.parse(selectQRtime);
       	     								minute =  d1.getTime() - d2.getTime();
       	     								if(minute < 0){
       	     									minute = -minute;
       	     								}
       	     								minute = minute/(60*1000);
       	     							} catch (ParseException e) {
       	     								e.printStackTrace();
       	     							}	
       	     							// Both strings must hold integers for parseInt to succeed.
       	     							String selectcount = sqLiteUtils.selectQRCapacity();
       	     							count = Integer.parseInt(selectcount);
       	     							String driverCapacity = parser.getDriverData(json).getCapacity();
       	     							capacity = Integer.parseInt(driverCapacity);
              								// Once the window has run over an hour and a
              								// first-scan time exists, the stored records are
              								// cleared and this scan starts a new window as count 1
              								// with the current time; otherwise the scan is counted
              								// in the current window.
              								if(minute > 60 && !selectQRtime.equals("")){
              								if(minute > 60){
              									boolean qrcodebook = netWorkUtils.QRcodeBook(parser.getDriverData(json).getID(), scanResult, parser.getFalseMessage(json));
                     							if (qrcodebook) {
              									sqLiteUtils.deleteQRdate();
              									sqLiteUtils.insertQRcode("1", nowtime, scanResult);
              	    		 						Message message = handler.obtainMessage();
              	    		 						message.what = 3;
              	    		 						message.arg1 = 1;
              	    		 						handler.sendMessage(message);
              	    	    					}else{
              	    	    						Message message = handler.obtainMessage();
              	    	    						message.what = 3;
              	    	    						message.arg1 = 2;
              	    	    						handler.sendMessage(message);
              	    	    					}
              								}
              							}else{
              								count++;
              								// With capacity 4, a stored count of 3 becomes 4 and
              								// is booked; a stored count of 4 becomes 5 and is
              								// refused with arg1 4 without calling the server.
              								if(count <= capacity){
                 	     							boolean qrcodebook = netWorkUtils.QRcodeBook(parser.getDriverData(json).getID(), scanResult, parser.getFalseMessage(json));
                         							if (qrcodebook) {
                 	     								// The row is stored under the new count, so the
                 	     								// first scan of a window is row "1", which
                 	     								// selectQRtime("1") reads back.
                 	     								sqLiteUtils.insertQRcode(count+"", nowtime, scanResult);
                 	     								Message message = handler.obtainMessage();
        	    		 								message.what = 3;
        	    		 								message.arg1 = 1;
        	    		 								handler.sendMessage(message);
        	    	    							}else{
        	    	    								Message message = handler.obtainMessage();
        	    	    								message.what = 3;
        	    	    								message.arg1 = 2;
        	    	    								handler.sendMessage(message);
        	    	    							}
              	     								
              	     							}else{
              	     								Message message = handler.obtainMessage();
              	     								message.what = 2;
              	     								message.arg1 = 4;
              	     								handler.sendMessage(message);
              	     							}		
              							}
       	     						}
           						}
       					} else {
       						Message message = handler.obtainMessage();
       		 				message.what = 2;
       		 				message.arg1 = 3;
       		 				handler.sendMessage(message);
       					}
					}
				}).start();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
