/*
 * Edits a passenger's profile inside a fragment. onCreateView reads a JSON extra from the hosting
 * activity's intent. If the device is online, a worker thread fetches the stored profile and a
 * city list, then posts message 1 to the handler, which fills the form and spinners. Picking a
 * city loads its areas on another worker, which posts message 3, and picking an area records its
 * code. The button's onClick sends the form with the chosen codes from a worker, and message 2
 * shows the outcome as a toast, while the dialog, citycode and areacode fields are shared between
 * the UI thread and these workers.
 */
package com.example.passenger;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.car.R;
import com.example.data.CityAreaData;
import com.example.data.PassengerUpdateDataData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;

import java.util.ArrayList;

public class PassengerUpdateData extends Fragment implements OnClickListener{

	private EditText username;
	private EditText mobile;
	private EditText qq;
	private EditText idnum;
	private Spinner city;
	private Spinner area;
	private Button btn;
	private RadioButton r1;
	private RadioButton r2;
	private RadioGroup radioGroup;
	
	/**
	 * Wait dialog, replaced by a new instance before each background fetch; the handler dismisses
	 * whichever instance the field holds at that moment.
	 */
	private Dialog dialog;
	private Parser parser;
	private NetWorkUtils netWorkUtils;
	private Utils utils;
	
	/**
	 * data comes from the intent JSON and supplies only the id; getPassengerData is the server
	 * copy used to prefill the form.
	 */
	private PassengerUpdateDataData data;
	private PassengerUpdateDataData getPassengerData;
	private ArrayList<CityAreaData> cityDate;
	private ArrayList<CityAreaData> areaDate;
	private CityAreaData cityAreaData;
	
	private String json;
	
	private String result;
	/**
	 * Codes picked from the spinners, written on the UI thread by the item listeners and read by
	 * the onClick worker; an empty code means not chosen, which blocks the update request.
	 */
	private String citycode="";
	private String areacode="";
	
	/**
	 * Created with no Looper argument, so it runs on the thread that builds the fragment, the UI
	 * thread; workers post here instead of touching views themselves. Message 1 fills the form, 2
	 * shows a toast, 3 fills the area spinner.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				
				// A literal "null" string in the server profile is shown as an empty field rather
				// than as the word.
				if(getPassengerData.getRealName().equals("null")){
					username.setText("");
				}else{
					username.setText(getPassengerData.getRealName());
				}
				
				// Any sex value other than these two leaves both buttons unchecked, so onClick
				// refuses to send until one is picked.
				if(getPassengerData.getSex().equals("男")){
					r1.setChecked(true);
				}else if(getPassengerData.getSex().equals("女")){
					r2.setChecked(true);
				}
				
				mobile.setText(getPassengerData.getMobile());
				qq.setText(getPassengerData.getQQ());
				
				if(getPassengerData.getIDNumber().equals("null")){
					idnum.setText("");
				}else{
					idnum.setText(getPassengerData.getIDNumber());
				}
				
				// Spinner rows show names only; the codes are recovered later by matching the
				// chosen name back against cityDate.
				ArrayList<String> cityList=new ArrayList<String>();
				for(int i=0;i<cityDate.size();i++){
					cityAreaData=cityDate.get(i);
					cityList.add(cityAreaData.getAreaName());
				}
				
				ArrayAdapter<String> cityAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cityList);
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city.setAdapter(cityAdapter);
				
				
				dialog.dismiss();
				
				// Each city pick shows a fresh wait dialog, looks up that city's code and reloads
				// its areas on a worker, which posts message 3.
				city.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						dialog = new Dialog(getActivity(),R.style.style_dialog);
						dialog.setContentView(R.layout.wait);
						dialog.getWindow().setGravity(Gravity.CENTER);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						
						
						Spinner sp=(Spinner)parent;
						String pro=(String)sp.getItemAtPosition(position);
						
						// If two cities share a name, the last one's code wins, since the loop
						// does not stop at the first match.
						for(int i=0;i<cityDate.size();i++){
							cityAreaData=cityDate.get(i);
							if(pro.equals(cityAreaData.getAreaName())){
								citycode=cityAreaData.getCode();
							}
						}
						
						new Thread(new Runnable() {

							@Override
							public void run() {
								netWorkUtils=new NetWorkUtils();
								parser=new Parser();
								// This overwrites areaDate, including the list fetched in
								// onCreateView, before message 3 reads it.
								areaDate=netWorkUtils.CityArea(citycode, parser.getFalseMessage(json));
								Message msg=handler.obtainMessage();
								msg.what=3;
								handler.sendMessage(msg);
							}
						}).start();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				
				// setSelection on the saved city's code triggers the listener above, so that
				// city's areas load right away; with no matching code, no selection is made here.
				for(int i=0;i<cityDate.size();i++){
					cityAreaData=cityDate.get(i);
					if(getPassengerData.getCity().equals(cityAreaData.getCode())){
						city.setSelection(i, true);
					}
				}
				break;
				
			case 2:
				dialog.dismiss();
				Toast.makeText(getActivity(), ""+msg.obj, Toast.LENGTH_SHORT).show();
				break;
				
			case 3:
				// Rebuilt on every city change, replacing the previous area adapter and listener.
				ArrayList<String> areaList=new ArrayList<String>();
				for(int i=0;i<areaDate.size();i++){
					cityAreaData=areaDate.get(i);
					areaList.add(cityAreaData.getAreaName());
				}
				
				ArrayAdapter<String> areaAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, areaList);
				areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				area.setAdapter(areaAdapter);
				
				dialog.dismiss();
				
				area.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						Spinner sp=(Spinner)parent;
						String pro=(String)sp.getItemAtPosition(position);
						
						// Same name-to-code lookup as for cities; a name with no match leaves
						// areacode at its previous value.
						for(int i=0;i<areaDate.size();i++){
							cityAreaData=areaDate.get(i);
							if(pro.equals(cityAreaData.getAreaName())){
								areacode=cityAreaData.getCode();
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				
				// Preselecting the saved area fires the listener above, which fills areacode.
				// Without a match areacode stays as it was; if still empty, onClick sends nothing
				// and asks for it.
				for(int i=0;i<areaDate.size();i++){
					cityAreaData=areaDate.get(i);
					if(getPassengerData.getArea().equals(cityAreaData.getCode())){
						area.setSelection(i, true);
					}
				}
				dialog.dismiss();
				break;
			}
		}
	};
	
	/**
	 * The views and json must be set before the worker starts, because message 1 uses them. The
	 * button listener is attached only when online, so offline the button does nothing.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.passenger_updatedata, container,false);
		
		((TextView)getActivity().findViewById(R.id.passengersmain_textView1)).setText("修改资料");
		
		dialog = new Dialog(getActivity(),R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		json=getActivity().getIntent().getStringExtra("json");
		
		username=(EditText)v.findViewById(R.id.passenger_updatedata_username);
		radioGroup=(RadioGroup)v.findViewById(R.id.passenger_updatedata_radiogroup);
		r1=(RadioButton)v.findViewById(R.id.passenger_updatedata_radio0);
		r2=(RadioButton)v.findViewById(R.id.passenger_updatedata_radio1);
		mobile=(EditText)v.findViewById(R.id.passenger_updatedata_mobile);
		qq=(EditText)v.findViewById(R.id.passenger_updatedata_qq);
		idnum=(EditText)v.findViewById(R.id.passenger_updatedata_idnumber);
		city=(Spinner)v.findViewById(R.id.passenger_updatedata_city);
		area=(Spinner)v.findViewById(R.id.passenger_updatedata_area);
		btn=(Button)v.findViewById(R.id.passenger_updatedata_btn);
		
		parser=new Parser();
		data=parser.getPassengerUpdateData(json);
		netWorkUtils=new NetWorkUtils();
		boolean status=netWorkUtils.isConnect(getActivity());
		
		if(status){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					netWorkUtils=new NetWorkUtils();
					// These network calls run off the UI thread, and all three results are stored
					// in fields before message 1 is sent, so the handler sees them filled.
					getPassengerData=netWorkUtils.GetPassengerData(data.getId());
					// Cities are listed under the fixed code 410000, while the area fetch uses the
					// saved area code.
					cityDate=netWorkUtils.CityArea("410000", parser.getFalseMessage(json));
					areaDate=netWorkUtils.CityArea(getPassengerData.getArea(), parser.getFalseMessage(json));
					
					Message msg=handler.obtainMessage();
					msg.what=1;
					handler.sendMessage(msg);
				}
			}).start();
			
			btn.setOnClickListener(this);
		}else{
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
		}
		
		return v;
	}

	@Override
	public void onClick(View v) {
		// A new dialog is created for each click, and message 2 dismisses it in both outcomes.
		dialog = new Dialog(getActivity(),R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		netWorkUtils=new NetWorkUtils();
		boolean status=netWorkUtils.isConnect(getActivity());
		
		if(status){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					netWorkUtils=new NetWorkUtils();
					parser=new Parser();
					utils=new Utils();
					String id=data.getId();//数据编号
					// User type is always sent as 0.
					String usertype="0";
					String realname=username.getText().toString().trim();//真实姓名
					String sex="";
					// Sex comes from the checked radio id; with neither button checked it stays
					// empty.
					if(radioGroup.getCheckedRadioButtonId()==R.id.passenger_updatedata_radio0){
						sex="男";
					}else if(radioGroup.getCheckedRadioButtonId()==R.id.passenger_updatedata_radio1){
						sex="女";
					}//性别
					String mobilenum=mobile.getText().toString().trim();//联系方式
					String qqnum=qq.getText().toString().trim();//QQ号码
					String idnumber=idnum.getText().toString().trim();//身份证号码
					
					// A request is sent only when sex, city and area are all set. Otherwise message 2
					// asks for them.
					if(!sex.equals("")&&!citycode.equals("")&&!areacode.equals("")){
						result=netWorkUtils.GetPassengerUpdateData(id, usertype, realname, sex, mobilenum, qqnum, idnumber, citycode, areacode, parser.getFalseMessage(json));
						Message msg=handler.obtainMessage();
						msg.what=2;
						msg.obj=result;
						handler.sendMessage(msg);
					}else{
						Message msg=handler.obtainMessage();
						msg.what=2;
						msg.obj="请选择性别、所在城市和地区";
						handler.sendMessage(msg);
					}
				}
			}).start();
		}else if(!status){
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
		}
	}
}
