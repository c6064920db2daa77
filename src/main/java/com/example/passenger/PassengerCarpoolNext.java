/*
 * Lets a passenger pick a travel date, time and seat count on one route and submit an order.
 * Network calls run on background threads, and their results reach the UI through handler.
 * onCreateView starts a load of the bookable day count, closed dates, outbound times and account
 * data, and code 1 then fills both spinners and ties the date spinner to a price lookup. The radio
 * group reloads times for either direction, and the button checks the balance before a thread
 * submits the order. The fields getOrderTime, dialog, netWorkUtils and parser are shared between
 * the UI thread and these workers.
 */
package com.example.passenger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.car.R;
import com.example.car.TopUp;
import com.example.data.PassengerData;
import com.example.data.PassengerUpdateDataData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Booking screen for one route (pid). Network calls run on plain threads and report back through
 * handler with codes 1 to 7. While the screen is shown, every code dismisses whichever wait
 * dialog is currently held in dialog.
 */
public class PassengerCarpoolNext extends Fragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	private TextView text1,text2, text3;
	private EditText editText1;
	private RadioButton radioButton1,radioButton2;
	private RadioGroup radioGroup;
	private Spinner spinner1, spinner2;
	private Button button;
	/**
	 * The direction radios swap startaddress and endaddress between text1 and text2. dt is the
	 * date last picked in spinner1 and is read by the price-lookup thread.
	 */
	private String startaddress, endaddress, price,dt,stringExtra,pid,endareaid,endcityid;
	/**
	 * yearMonthDate holds the dates offered in spinner1 and getOrderEndTime the dates to leave
	 * out. getOrderTime holds the times for the current direction and gets a placeholder entry
	 * when it is empty.
	 */
	private ArrayList<String> yearMonthDate,getOrderEndTime,getOrderTime;
	/**
	 * The number of consecutive days, counted from today, that spinner1 offers.
	 */
	private int getOrderNum;
	private FragmentManager fm;
	/**
	 * The wait dialog of the most recent request. Each new request replaces it, so handler
	 * dismisses only the latest one.
	 */
	private Dialog dialog;
	private NetWorkUtils netWorkUtils;
	private Parser parser;
	private Utils utils;
	/**
	 * Account data loaded at start. Its total price is the balance that onClick checks.
	 */
	private PassengerUpdateDataData getPassengerData;
	private PassengerData passengerData;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, so handleMessage
	 * runs there and can update views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The user left the screen before the reply came: nothing to show it on.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 1:
				// The list is rebuilt on each code 1. Dates are formatted yyyy-MM-dd so they can
				// match the closed-date strings with equals.
				yearMonthDate = new ArrayList<String>();
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				//有已结束的日期时，从可选日期中去掉
				if(!getOrderEndTime.isEmpty()){
					// Each date is formatted before the calendar advances, so getOrderNum 3 gives
					// today, tomorrow and the day after.
					for (int i = 0; i < getOrderNum; i++) {
						String currentTime = f.format(calendar.getTime());
						calendar.add(Calendar.DAY_OF_MONTH, +1);
						yearMonthDate.add(currentTime);
					}
					// Each closed date is removed where it matches an offered date. An empty
					// closed list goes to the else branch, which builds the same list with no
					// filtering.
					for (int i = 0; i < getOrderEndTime.size(); i++) {
						for (int j = 0; j < yearMonthDate.size(); j++) {
							if (getOrderEndTime.get(i).equals(yearMonthDate.get(j))) {
								yearMonthDate.remove(j);
							}
						}
					}
				}else{
					for (int i = 0; i < getOrderNum; i++) {
						String currentTime = f.format(calendar.getTime());
						calendar.add(Calendar.DAY_OF_MONTH, +1);
						yearMonthDate.add(currentTime);
					}
				}				
				
				ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, yearMonthDate);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner1.setAdapter(adapter1);
				// An empty time list gets a placeholder so the spinner is not blank. onClick
				// treats that entry as no time chosen and sends code 5.
				if (getOrderTime.isEmpty()) {
					getOrderTime.add("暂无数据");
				}
				ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, getOrderTime);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner2.setAdapter(adapter2);
				dialog.dismiss();					
				// The date listener is attached only after yearMonthDate exists, because it reads
				// that list by position.
				spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {					
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							final int arg2, long arg3) {
						// Each date choice opens its own wait dialog and asks for that date's
						// price. Code 4 writes the price into text3, which onClick uses for both
						// the balance check and the order.
						dialog = new Dialog(getActivity(), R.style.style_dialog);
						dialog.setContentView(R.layout.wait);
						dialog.getWindow().setGravity(Gravity.CENTER);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						dt = yearMonthDate.get(arg2);
						new Thread(new Runnable() {	
							public void run() {
								netWorkUtils = new NetWorkUtils();
								// dt is set on the UI thread just before this worker starts and is
								// read here.
								final String dateprice = netWorkUtils.GetOrderNumPrice(pid, dt);
								Message message = handler.obtainMessage();
								message.what = 4;
								message.obj = dateprice;
								PassengerCarpoolNext.this.handler.sendMessage(message);
							}
						}).start();	
					}		
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {	
					}
				});	
				break;
			case 2:
				//接收到回复的数据，刷新订单列表
				if (getOrderTime.isEmpty()) {
					getOrderTime.add("暂无数据");
				}
				ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, getOrderTime);
				timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner2.setAdapter(timeAdapter);
				dialog.dismiss();
				break;
				
			case 3:
				//接收到回复的数据，刷新订单列表
				if (getOrderTime.isEmpty()) {
					getOrderTime.add("暂无数据");
				}
				ArrayAdapter<String> backTimeAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, getOrderTime);
				backTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner2.setAdapter(backTimeAdapter);
				dialog.dismiss();
				break;
			case 4:
				String dateprice = (String) msg.obj;
				// The date's price replaces the route's base price shown at start.
				text3.setText(dateprice);
				dialog.dismiss();
				break;
			// Code 5 comes when no real time is chosen, code 6 when SubmitOrder returns false, and
			// code 7 when it returns true.
			case 5:
				dialog.dismiss();
				Toast.makeText(getActivity(), "日期与时间必须明确", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				dialog.dismiss();
				Toast.makeText(getActivity(), "订单创建失败", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				dialog.dismiss();
				Toast.makeText(getActivity(), "订单创建成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}	
	};	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.passenger_carpoolnext, container,false);
		// Sets the title label, which lives in the host activity's layout.
		TextView tv = (TextView)getActivity().findViewById(R.id.passengersmain_textView1);
		tv.setText("订票");
		// The first wait dialog covers the initial load and is dismissed by code 1.
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		text1=(TextView) v.findViewById(R.id.passenger_carpoolnext_textview1);
		text2=(TextView) v.findViewById(R.id.passenger_carpoolnext_textview2);
		text3=(TextView) v.findViewById(R.id.passenger_carpoolnext_textview3);
		editText1=(EditText) v.findViewById(R.id.passenger_carpoolnext_edittext1);
		radioGroup = (RadioGroup) v.findViewById(R.id.passenger_carpoolnext_radiogroup1);
		radioButton1 = (RadioButton) v.findViewById(R.id.passenger_carpoolnext_radio0);
		radioButton2 = (RadioButton) v.findViewById(R.id.passenger_carpoolnext_radio1);
		spinner1 = (Spinner) v.findViewById(R.id.passenger_carpoolnext_spinner1);
		spinner2 = (Spinner) v.findViewById(R.id.passenger_carpoolnext_spinner2);
		button = (Button) v.findViewById(R.id.passenger_carpoolnext_button1);
		//接收到线路id
		pid = getArguments().getString("pid");
		//第一次传来的json
		stringExtra = getActivity().getIntent().getStringExtra("json");
		parser = new Parser();
		// The login JSON from the activity's intent. Its ID is used to load the account data.
		passengerData = parser.getPassengerData(stringExtra);
		startaddress = getArguments().getString("startaddress");
		// The destination is shown as city and area joined by a hyphen. The ids are kept
		// separately for the order.
		endaddress = getArguments().getString("endcity") +"-"+ getArguments().getString("endarea");
		price = getArguments().getString("price");
		endareaid = getArguments().getString("endareaid");
		endcityid = getArguments().getString("endcityid");
		text1.setText(startaddress);
		text2.setText(endaddress);
		text3.setText(price);
		// The seat count starts at 1.
		editText1.setText("1");
		netWorkUtils = new NetWorkUtils();
		// The four loads run one after another on one thread and only then send code 1, so the
		// handler sees all four results together.
		new Thread(new Runnable() {
			public void run() {
				getOrderNum = netWorkUtils.GetOrderNum();	
				getOrderEndTime = netWorkUtils.GetOrderEndTime(pid);	
				getOrderTime = netWorkUtils.GetOrderTime(pid, "0");
				getPassengerData = netWorkUtils.GetPassengerData(passengerData.getID());
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
		
		radioGroup.setOnCheckedChangeListener(this);
		button.setOnClickListener(this);
		return v;
	}
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Each direction swaps the two address labels and reloads getOrderTime, with flag "0" for
		// outbound or "1" for return. The date list and price stay as they are.
		switch (arg1) {
		case R.id.passenger_carpoolnext_radio0:
			dialog = new Dialog(getActivity(), R.style.style_dialog);
			dialog.setContentView(R.layout.wait);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			text1.setText(startaddress);
			text2.setText(endaddress);
			new Thread(new Runnable() {
				public void run() {
					getOrderTime = netWorkUtils.GetOrderTime(pid, "0");
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}).start();
			
			break;
		case R.id.passenger_carpoolnext_radio1:
			dialog = new Dialog(getActivity(), R.style.style_dialog);
			dialog.setContentView(R.layout.wait);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			text1.setText(endaddress);
			text2.setText(startaddress);	
			new Thread(new Runnable() {
				public void run() {
					getOrderTime = netWorkUtils.GetOrderTime(pid, "1");
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}).start();
			break;
		default:
			break;
		}
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passenger_carpoolnext_button1:
			parser = new Parser();
			// Precondition: the initial load has filled getPassengerData. An empty or mistyped
			// seat count, or a date price that did not load, creates no order.
			double allprice = Double.parseDouble(getPassengerData.getTotalPrice());
			double orderprice;
			int buynumber;
			try {
				// If text3 or the seat count does not parse, the failure toast shows and the
				// method leaves without opening a wait dialog.
				orderprice = Double.parseDouble(text3.getText().toString().trim());
				buynumber = Integer.parseInt(editText1.getText().toString().trim());
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "订单创建失败", Toast.LENGTH_SHORT).show();
				break;
			}
			// The balance must cover seats times the chosen date's price in text3, the price the
			// order is sent at. For example, balance 50, price 20 and 3 seats need 60, so the
			// recharge prompt shows.
			if (allprice < (buynumber * orderprice)) {
				new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("余额不足,是否跳转到充值页面")
				.setPositiveButton("确定",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Replaces this screen with the recharge screen. Because it is added to
						// the back stack, Back returns here. The negative button does nothing, and
						// the dialog cannot be cancelled, so the user has to choose.
						fm = getFragmentManager();
						FragmentTransaction tx = fm.beginTransaction();	
						TopUp top = new TopUp();
						tx.replace(R.id.passengersmain_fragmentlayout,top ,"topUp");
						tx.addToBackStack(null);
						tx.commit();
				}
				})
				.setNegativeButton("取消",
				new DialogInterface.OnClickListener()
				{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).setCancelable(false).show();
				
				break;
			}
			// The wait dialog for the submit, dismissed by code 5, 6 or 7.
			dialog = new Dialog(getActivity(), R.style.style_dialog);
			dialog.setContentView(R.layout.wait);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			new Thread(new Runnable() {		
				public void run() {
					parser = new Parser();
					utils = new Utils();
					// The order values are read from the views at submit time, on the worker
					// thread.
					String dn = parser.getUserID(stringExtra);
					String pt = pid;
					String tp = text3.getText().toString().trim();
					String cd = spinner1.getSelectedItem().toString().trim();
					String time = spinner2.getSelectedItem().toString();
					String sac = "63";
					String ec = endcityid;
					String el = endareaid;
					String on = editText1.getText().toString().trim();
					String replace = "";
					// The checked radio sets the direction flag. If neither radio is checked,
					// replace stays empty, no request is made and nothing is sent to the handler.
					if (radioGroup.getCheckedRadioButtonId() == R.id.passenger_carpoolnext_radio0) {
						replace = "0";
					}else if(radioGroup.getCheckedRadioButtonId() == R.id.passenger_carpoolnext_radio1){
						replace = "1";		
					}	
					if (!replace.equals("")) {
						if (time.equals("暂无数据")) {
							Message msg = handler.obtainMessage();
							msg.what = 5;
							handler.sendMessage(msg);
						}else {							
							//取价格的整数部分
							int dot = tp.indexOf(".");
							String t1 = dot >= 0 ? tp.substring(0, dot) : tp;
							if (!t1.equals("")) {
								netWorkUtils = new NetWorkUtils();
								parser = new Parser();
								// The last argument is taken from the login JSON by the parser.
								boolean isSuccess = netWorkUtils.SubmitOrder(dn, pt, t1, cd, time, sac, ec, el, on, replace, parser.getFalseMessage(stringExtra));
								if (isSuccess) {
									Message msg = handler.obtainMessage();
									msg.what = 7;
									handler.sendMessage(msg);
								}else if(!isSuccess){
									Message msg = handler.obtainMessage();
									msg.what = 6;
									handler.sendMessage(msg);
								}
							}	
						}				
					}					
				}
			}).start();
			break;
		default:
			break;
		}	
	}	
}
