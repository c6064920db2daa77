/*
 * A fragment that loads a driver's profile, route list, city list and area list off the main
 * thread, fills an edit form with them, uploads picked car and license photos, and submits the
 * edited form. Worker threads store results in shared fields and then post a numeric code to the
 * one handler, which updates the views on the main thread. The codes are: 1 profile loaded, 2
 * toast text, 3 areas reloaded, 4 and 5 upload succeeded or failed, 6 and 8 downloaded image
 * ready, 7 upload finished. One wait-dialog field is replaced each time a new wait starts, so each
 * dismiss reaches the newest dialog. Every request also carries the value parser.getFalseMessage
 * derives from the json extra.
 */
package com.example.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.car.Api;
import com.example.car.R;
import com.example.data.DriverCarLineData;
import com.example.data.DriverData;
import com.example.data.DriverUpdateCFLX;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Implementing OnClickListener lets the four buttons share one onClick, which tells them apart by
 * view ID.
 */
public class DriverUpdateData extends Fragment implements View.OnClickListener {

	private View v;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private Dialog dialog;
	/**
	 * JSON string from the activity's intent extra "json"; the driver ID, the driver name and the
	 * extra argument sent with each request are parsed from it.
	 */
	private String json;
	private NetWorkUtils netWorkUtils;
	private Parser parser;
	/**
	 * Profile fetched in onCreateView's worker; its fields are compared against the literal string
	 * "null", which marks a missing value.
	 */
	private DriverData getDriverData;
	/**
	 * Route list, checked only for null or empty before the route screen is opened.
	 */
	private ArrayList<DriverCarLineData> carline;
	/**
	 * City and area entries pair an ID with a display name (getClassName); spinners show names,
	 * and IDs are found again by matching the selected name.
	 */
	private LinkedList<DriverUpdateCFLX> getDriverCity;
	private LinkedList<DriverUpdateCFLX> getDriverArea;
	private EditText username;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private EditText mobile;
	private EditText qq;
	private EditText carnum;
	private Button carbtn;
	private EditText capacity;
	private Button cabtn;
	private Spinner carstatus;
	private EditText driverid;
	private Spinner cityspinner;
	private Spinner areaspinner;
	private Button dibtn;
	private EditText idnum;
	private EditText bank;
	private EditText banknum;
	private Button btn;
	/**
	 * ID of the city last picked in the city spinner, written on the main thread and read by the
	 * worker that reloads the area list.
	 */
	private String to = "";
	private Utils utils;
	/**
	 * Server paths returned by uploadFile; they stay "" until an upload succeeds, and submit sends
	 * them either way.
	 */
	private String carImgPath = "";
	private String idImgPath = "";
	/**
	 * Bitmaps downloaded by getimage; null when the download or decode fails.
	 */
	private Bitmap getCarImage;
	private Bitmap getIdImage;
	private ImageView carimg;
	private ImageView driverimg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.driver_updatedata, container, false);
		// The title view belongs to the activity's layout, so it is found through getActivity()
		// rather than v.
		TextView tv = (TextView) getActivity().findViewById(R.id.drivermain_textView1);
		tv.setText("修改资料");
		// This wait dialog stays up until message 1 dismisses it, or until the offline branch
		// below does.
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		username = (EditText) v.findViewById(R.id.driver_updatedata_username);
		radioGroup = (RadioGroup) v.findViewById(R.id.driver_updatedata_radioGroup1);
		radioButton1 = (RadioButton) v.findViewById(R.id.driver_updatedata_radio0);
		radioButton2 = (RadioButton) v.findViewById(R.id.driver_updatedata_radio1);
		mobile = (EditText) v.findViewById(R.id.driver_updatedata_mobile);
		qq = (EditText) v.findViewById(R.id.driver_updatedata_qq);
		carnum = (EditText) v.findViewById(R.id.driver_updatedata_carnum);
		carimg = (ImageView) v.findViewById(R.id.driver_updatedata_imageView1);
		carbtn = (Button) v.findViewById(R.id.driver_updatedata_button1);
		capacity = (EditText) v.findViewById(R.id.driver_updatedata_capacity);
		cabtn = (Button) v.findViewById(R.id.driver_updatedata_button2);
		carstatus = (Spinner) v.findViewById(R.id.driver_updatedata_spinner);
		driverid = (EditText) v.findViewById(R.id.driver_updatedata_driverid);
		driverimg = (ImageView) v.findViewById(R.id.driver_updatedata_imageView2);
		cityspinner = (Spinner) v.findViewById(R.id.driver_updatedata_spinner1);
		areaspinner = (Spinner) v.findViewById(R.id.driver_updatedata_spinner2);
		dibtn = (Button) v.findViewById(R.id.driver_updatedata_button3);
		idnum = (EditText) v.findViewById(R.id.driver_updatedata_idnum);
		bank = (EditText) v.findViewById(R.id.driver_updatedata_bank);
		banknum = (EditText) v.findViewById(R.id.driver_updatedata_banknum);
		btn = (Button) v.findViewById(R.id.driver_updatedata_sure);
		Intent i = getActivity().getIntent();
		json = i.getStringExtra("json");
		netWorkUtils = new NetWorkUtils();
		// Only a connected device starts the load; offline, the data fields stay null and the
		// buttons check for that.
		boolean b = netWorkUtils.isConnect(getActivity());
		if (b) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// A fresh Parser reads the driver ID from the intent JSON; the NetWorkUtils
					// and Parser fields are reassigned from this worker thread.
					DriverData DD = new Parser().getDriverData(json);
					DriverUpdateData.this.netWorkUtils = new NetWorkUtils();
					DriverUpdateData.this.parser = new Parser();
					getDriverData = netWorkUtils.GetDriverData(DD.getID(), parser.getFalseMessage(json));
					carline = netWorkUtils.GetDriverCarLine(DD.getID(), parser.getFalseMessage(json));
					getDriverCity = netWorkUtils.GetDriverCity(parser.getFalseMessage(json));
					// The area request needs getDriverData.getEndCity(), so the profile fetch must
					// finish first; message 1 is posted only after all four requests return.
					getDriverArea = netWorkUtils.GetDriverArea(getDriverData.getEndCity(), parser.getFalseMessage(json));
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}).start();
		} else if (!b) {
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
		}
		cabtn.setOnClickListener(this);
		carbtn.setOnClickListener(this);
		dibtn.setOnClickListener(this);
		btn.setOnClickListener(this);
		return v;
	}

	/**
	 * The handler binds to the looper of the thread that constructs the fragment, so handleMessage
	 * runs there and may touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// The fragment left its activity (Back, rotation) before the reply came.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 1:
				// Image downloads need the network, so they run on another worker; each image
				// whose name is not "null" posts its own code, 6 for the car and 8 for the
				// license.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						if (!getDriverData.getCarImg().equals("null")) {
							getCarImage = getimage(getDriverData.getCarImg());
							Message msg2 = handler.obtainMessage();
							msg2.what = 6;
							handler.sendMessage(msg2);
						}
						if (!getDriverData.getDriveImg().equals("null")) {
							getIdImage = getimage(getDriverData.getDriveImg());
							Message msg3 = handler.obtainMessage();
							msg3.what = 8;
							handler.sendMessage(msg3);
						}
						
					}
				}).start();
				
				//判断用户真实姓名是否为"null"
				if (getDriverData.getRealName().equals("null")) {
					username.setText("");
				} else {
					username.setText(getDriverData.getRealName());
				}
				//判断用户性别
				if (getDriverData.getSex().equals("男")) {
					radioButton1.setChecked(true);
				} else if (getDriverData.getSex().equals("女")) {
					radioButton2.setChecked(true);
				}
				//获取用户手机号码
				mobile.setText(getDriverData.getMobile());
				//获取该用户QQ号码
				qq.setText(getDriverData.getQQ());
				//判断该用户车辆载重
				if (!getDriverData.getCapacity().equals("null")) {
					// Once a capacity exists, the field becomes non-focusable so it cannot be
					// edited, but its text is still read and submitted.
					capacity.setFocusable(false);
					capacity.setText(getDriverData.getCapacity());
				}
				//判断该用户车牌号
				if (getDriverData.getPlateNumber().equals("null")) {
					carnum.setText("");
				} else {
					carnum.setText(getDriverData.getPlateNumber());
				}
				//判断该用户驾驶证号码
				if (getDriverData.getDLicense().equals("null")) {
					driverid.setText("");
				} else {
					driverid.setText(getDriverData.getDLicense());
				}
				//判断该用户身份证号码
				if (getDriverData.getIDNumber().equals("null")) {
					idnum.setText("");
				} else {
					idnum.setText(getDriverData.getIDNumber());
				}
				//判断该用户开卡银行
				if (getDriverData.getBankName().equals("null")) {
					bank.setText("");
				} else {
					bank.setText(getDriverData.getBankName());
				}
				//判断该用户银行卡号
				if (getDriverData.getCardNumber().equals("null")) {
					banknum.setText("");
				} else {
					banknum.setText(getDriverData.getCardNumber());
				}
				// A driver with a saved end city gets both spinners disabled, which keeps the
				// loaded city and area fixed.
				if (!getDriverData.getEndCity().equals("null")) {
					cityspinner.setEnabled(false);
					areaspinner.setEnabled(false);
				}
				//获取到达城市
				ArrayList<String> list = new ArrayList<String>();
				// Names are added in list order, so spinner position i matches
				// getDriverCity.get(i) for the selection below.
				for (int i=0; i < getDriverCity.size(); i++) {
					DriverUpdateCFLX DUC = getDriverCity.get(i);
					list.add(DUC.getClassName());
				}
				ArrayAdapter<String> cityAd = new ArrayAdapter<String>(getActivity(), 
						android.R.layout.simple_spinner_item, list);
				cityAd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				cityspinner.setAdapter(cityAd);
				// "0" means no city chosen; otherwise the loop selects the entry whose ID equals
				// the saved city, and if several match, the last one wins.
				if (!getDriverData.getEndCity().equals("0")) {
					for (int i = 0; i< getDriverCity.size(); i++) {
						DriverUpdateCFLX DUC = getDriverCity.get(i);
						if (DUC.getID().equals(getDriverData.getEndCity())) {
							cityspinner.setSelection(i, true);
						}
					}
				}
				//完善到达城市监听器
				cityspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long arg3) {
						// Each city pick shows a new wait dialog in the shared field; message 3
						// dismisses it once the areas arrive.
						dialog = new Dialog(getActivity(), R.style.style_dialog);
						dialog.setContentView(R.layout.wait);
						dialog.getWindow().setGravity(Gravity.CENTER);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						Spinner spn = (Spinner) parent;
						String cityName = (String) spn.getItemAtPosition(position);
						// If no name matches, `to` keeps its previous value, and the area request
						// uses that.
						for (int i = 0; i < getDriverCity.size(); i++) {
							DriverUpdateCFLX DU = getDriverCity.get(i);
							if (DU.getClassName().equals(cityName)) {
								to = DU.getID();
							}
						}							
						new Thread(new Runnable() {

							@Override
							public void run() {
								DriverUpdateData.this.netWorkUtils = new NetWorkUtils();
								DriverUpdateData.this.parser = new Parser();
								getDriverArea = netWorkUtils.GetDriverArea(to, parser.getFalseMessage(json));
								Message msg2 = handler.obtainMessage();
								msg2.what = 3;
								handler.sendMessage(msg2);
							}
						}).start();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				//获取到达地区
				ArrayList<String> list2 = new ArrayList<String>();
				// The first area list comes from onCreateView's fetch for the saved end city, not
				// from the listener.
				for (int i=0; i < getDriverArea.size(); i++) {
					DriverUpdateCFLX DUC = getDriverArea.get(i);
					list2.add(DUC.getClassName());
				}
				ArrayAdapter<String> areaAd = new ArrayAdapter<String>(getActivity(), 
						android.R.layout.simple_spinner_item, list2);
				areaAd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				areaspinner.setAdapter(areaAd);
				// Same rule as the city: "0" leaves the default position, and otherwise the
				// matching ID is selected.
				if (!getDriverData.getEndArea().equals("0")) {
					for (int i = 0; i < getDriverArea.size(); i++) {
						DriverUpdateCFLX DU = getDriverArea.get(i);
						if (DU.getID().equals(getDriverData.getEndArea())) {
							areaspinner.setSelection(i, true);
						}
					}
				}
				//获取车辆运行状态
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), 
						R.array.carstatus, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				carstatus.setAdapter(adapter);
				if (getDriverData.getCarState().equals("1")) {
					carstatus.setSelection(0,true);
				} else if (getDriverData.getCarState().equals("2")) {
					carstatus.setSelection(1,true);
				} else if (getDriverData.getCarState().equals("3")) {
					carstatus.setSelection(2,true);
				}
				// Closes the dialog opened in onCreateView, or the one from a city pick if that
				// replaced the field first.
				dialog.dismiss();
				break;
			case 2:
				dialog.dismiss();
				// msg.obj is either the server's reply to the submit or the validation prompt;
				// concatenating with "" turns a null reply into the text "null".
				Toast.makeText(getActivity(), ""+msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The rebuilt area list restores no saved selection, so its first entry is shown.
				ArrayList<String> listarea = new ArrayList<String>();
				for (int i=0; i < getDriverArea.size(); i++) {
					DriverUpdateCFLX DUC = getDriverArea.get(i);
					listarea.add(DUC.getClassName());
				}
				ArrayAdapter<String> areaadapter = new ArrayAdapter<String>(getActivity(), 
						android.R.layout.simple_spinner_item, listarea);
				areaadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				areaspinner.setAdapter(areaadapter);
				dialog.dismiss();
				break;
			case 4:
				// Only the toast here: message 7, posted after uploadFile returns and the path
				// field is set, dismisses the dialog.
				Toast.makeText(getActivity(), "图片上传成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				dialog.dismiss();
				Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				carimg.setImageBitmap(getCarImage);
				break;
			case 7:
				// arg1 says which upload finished: 1 is the car image, 2 is the license image. The
				// dialog is dismissed here when that upload returned a path; on failure code 5
				// dismisses it and shows the failure toast.
				if (msg.arg1 == 1 && !carImgPath.equals("")) {
					dialog.dismiss();
				} else if (msg.arg1 == 2 && !idImgPath.equals("")) {
					dialog.dismiss();
				}
				break;
			case 8:
				driverimg.setImageBitmap(getIdImage);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View arg0) {
		// The manager and transaction are created on every click, but only the route button
		// commits the transaction.
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		switch (arg0.getId()) {
		// Request code 1 marks the car photo and 2 the license photo; onActivityResult uses the
		// code to choose the preview, the file suffix and the path field.
		case R.id.driver_updatedata_button1:
			Intent intent = new Intent();
			intent.setType("image/*");  
            intent.setAction(Intent.ACTION_GET_CONTENT); 
            startActivityForResult(intent, 1);
			break;
		case R.id.driver_updatedata_button3:
			Intent idintent = new Intent();
			idintent.setAction(Intent.ACTION_GET_CONTENT);  
            idintent.setType("image/*");
            startActivityForResult(idintent, 2);
			break;
		case R.id.driver_updatedata_button2:
			//监控网络状态
			netWorkUtils = new NetWorkUtils();
			boolean b4 = netWorkUtils.isConnect(getActivity());
			// Opened offline, the routes were never loaded (carline is still null).
			if (b4 && carline != null) {
				if (carline.isEmpty()) {
					Toast.makeText(getActivity(), "无常发路线", Toast.LENGTH_SHORT).show();
				} else {
					// Replaces the activity's fragment container with the route screen, passing
					// the driver ID as "id"; addToBackStack makes Back return to this form.
					DriverCarLine driverCarLine = new DriverCarLine();
					transaction.replace(R.id.drivermain_fragmentlayout, driverCarLine);
					Bundle bb = new Bundle();
					bb.putString("id", getDriverData.getID());
					driverCarLine.setArguments(bb);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			} else {
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.driver_updatedata_sure:
			// Dismissed by message 2 when the submit ends, whether the server answered or
			// validation failed.
			dialog = new Dialog(getActivity(), R.style.style_dialog);
			dialog.setContentView(R.layout.wait);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			//监控网络状态
			netWorkUtils = new NetWorkUtils();
			boolean b2 = netWorkUtils.isConnect(getActivity());
			// Opened offline, the profile and lists were never loaded (getDriverArea comes last).
			if (b2 && getDriverArea != null) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						//用户id
						String driverID = getDriverData.getID();
						//用户类型
						String usertype = "1";
						//获取用户真实姓名
						String realName = username.getText().toString().trim();
						//获取用户手机
						String mobilenum = mobile.getText().toString().trim();
						//获取用户qq号
						String QQ = qq.getText().toString().trim();
						//获取用户身份证号码
						String IDnum = idnum.getText().toString().trim();
						//获取用户性别
						String sex = null;
						// No checked button leaves sex null, which blocks the submit below; message 2
						// then asks for it.
						if (radioGroup.getCheckedRadioButtonId() == R.id.driver_updatedata_radio0) {
							sex = "男";
						} else if (radioGroup.getCheckedRadioButtonId() == R.id.driver_updatedata_radio1) {
							sex = "女";
						}
						//获取车牌号码
						String CarNum = carnum.getText().toString().trim();
						//获取车辆载重
						String carcapacity = capacity.getText().toString().trim();
						//获取到达城市
						String endcity = null;
						// Maps the selected city name back to its ID; if the name appears twice,
						// the later entry's ID is used.
						for (int i = 0; i < getDriverCity.size(); i++) {
							DriverUpdateCFLX DU = getDriverCity.get(i);
							if (DU.getClassName().equals(cityspinner.getSelectedItem().toString())) {
								endcity = DU.getID();
							}
						}
						//获取到达地方
						String endarea = null;
						for (int i = 0; i < getDriverArea.size(); i++) {
							DriverUpdateCFLX DU = getDriverArea.get(i);
							if (DU.getClassName().equals(areaspinner.getSelectedItem().toString())) {
								endarea = DU.getID();
							}
						}
						//获取车辆运行状态
						String carstate = null;
						// These labels must equal the text of the carstatus array's entries, or
						// carstate stays null and the submit is blocked.
						if (carstatus.getSelectedItem().toString().equals("正在运行")) {
							carstate = "1";
						} else if (carstatus.getSelectedItem().toString().equals("暂停运行")) {
							carstate = "2";
						} else if (carstatus.getSelectedItem().toString().equals("禁止运行")) {
							carstate = "3";
						}
						//获取驾驶证号码
						String licence = driverid.getText().toString().trim();
						//获取开卡银行
						String bankname = bank.getText().toString().trim();
						//获取银行卡号
						String banknumber = banknum.getText().toString().trim();
						//判断
						if (sex == null
								|| carstate == null
								|| endcity == null
								|| endarea == null) {
							Message msg2 = handler.obtainMessage();
							msg2.what = 2;
							msg2.obj = "请选择性别、车辆状态、到达城市和地区";
							handler.sendMessage(msg2);
						} else {
							parser = new Parser();
							utils = new Utils();
							// The request blocks this worker; its returned text goes to message 2
							// as the toast.
							String msg = netWorkUtils.GetDriverUpdateData(driverID, usertype, realName, 
									mobilenum, QQ, IDnum, sex, CarNum, carcapacity, endcity, endarea, 
									carstate, licence, bankname, 
									banknumber, idImgPath+"", carImgPath+"", 
									parser.getFalseMessage(json));
							Message msg2 = handler.obtainMessage();
							msg2.obj = msg;
							msg2.what = 2;
							handler.sendMessage(msg2);
						}
					}
				}).start();
			} else {
				dialog.dismiss();
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		Bitmap bitmap;
		// A cancelled pick or any result other than RESULT_OK skips the upload and only calls
		// super.
		if(resultCode==Activity.RESULT_OK){
			uri=data.getData();
			ContentResolver cr=getActivity().getContentResolver();
			try {
				if (requestCode == 1) {
					dialog = new Dialog(getActivity(), R.style.style_dialog);
					dialog.setContentView(R.layout.wait);
					dialog.getWindow().setGravity(Gravity.CENTER);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					// The picked image is decoded only for the on-screen preview; the upload reads
					// the file itself.
					InputStream in = cr.openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					carimg.setImageBitmap(bitmap);
					// uploadFile opens a file path with FileInputStream, so the content URI is
					// resolved through the MediaStore DATA column to get that path.
					String[] proj = { MediaStore.Images.Media.DATA };
					@SuppressWarnings("deprecation")
					Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							parser = new Parser();
							// The file name sent to the server is the driver name from the JSON
							// plus "_car.jpg", for example "Li_car.jpg" for the name "Li".
							String imageName = parser.getDriverName(json)+"_car.jpg";
							// The path field is set before message 7 is posted, so the handler's
							// check sees the new value; on failure it is "".
							carImgPath = uploadFile(path,imageName);
							Message msg = handler.obtainMessage();
							msg.what = 7;
							msg.arg1 = 1;
							handler.sendMessage(msg);
						}
					}).start();
				} else if (requestCode == 2) {
					dialog = new Dialog(getActivity(), R.style.style_dialog);
					dialog.setContentView(R.layout.wait);
					dialog.getWindow().setGravity(Gravity.CENTER);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					InputStream in = cr.openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					driverimg.setImageBitmap(bitmap);
					String[] proj = { MediaStore.Images.Media.DATA };
					@SuppressWarnings("deprecation")
					Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							parser = new Parser();
							// Same flow as the car photo, with the suffix "_id.jpg", and the
							// result goes to idImgPath.
							String imageName = parser.getDriverName(json)+"_id.jpg";
							idImgPath = uploadFile(path,imageName);
							Message msg = handler.obtainMessage();
							msg.what = 7;
							msg.arg1 = 2;
							handler.sendMessage(msg);
						}
					}).start();
				}
			} catch (Exception e) {
				// No such file, or a provider with no DATA column (or no cursor) for the path.
				e.printStackTrace();
				dialog.dismiss();
				Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
			}
		}	
		// Called for every result so the base Fragment still receives it.
		super.onActivityResult(requestCode, resultCode, data);
	}
	//读取图片
	public Bitmap getimage(String imageName) {
		Bitmap bm = null;
		String path = Api.LOADIMAGE+imageName; 
		try 
		{ 
		URL url = new URL(path); 
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		// A timeout of 0 means the connect waits with no limit.
		conn.setConnectTimeout(0); 
		conn.setDoInput(true); 
		conn.connect(); 
		InputStream is = conn.getInputStream(); 
		bm = BitmapFactory.decodeStream(is); 
		is.close(); 
		} catch (MalformedURLException e) 
		{ 
		e.printStackTrace(); 
		} catch (IOException e) 
		{ 
		e.printStackTrace(); 
		} 
		return bm;
	}
	//上传图片
	private String uploadFile(String uploadFile, String ImageName) {
        String end = "\r\n";
        String twoHyphens = "--";
        // With this boundary, the part opens with the line "--*****" and the body ends with
        // "--*****--", as written below.
        String boundary = "*****";
        String result = "";
        try {
            URL url = new URL(Api.UPLOADIMAGE);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "GBK");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            ds.writeBytes(twoHyphens + boundary + end);
            // The driver name may be Chinese: its bytes in the declared charset, not writeBytes.
            ds.write(("Content-Disposition: form-data; name=\"file1\";"
                    + "filename=\"" + ImageName + "\"" + end).getBytes("GBK"));
            // The empty line ends the part headers; the raw file bytes follow directly.
            ds.writeBytes(end);
            FileInputStream fStream = new FileInputStream(uploadFile);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            // read returns the number of bytes filled, at most 1024, so only that many are written
            // from each chunk.
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            fStream.close();
            ds.flush();
            InputStream is = con.getInputStream();
            int ch;
            StringBuffer b = new StringBuffer();
            // Each response byte becomes one char on its own, and the trimmed text is handed to
            // Utils.getImgPath.
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            is.close();
            String str = b.toString().trim();
            result = new Utils().getImgPath(str);
            // An empty parsed path counts as failure (code 5); any other value counts as success
            // (code 4).
            if (result.equals("")) {
            	Message msg = handler.obtainMessage();
                msg.what = 5;
                handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage();
                msg.what = 4;
                handler.sendMessage(msg);
			}
            ds.close();
        } catch (Exception e) {
            // Any exception, including a missing file, posts code 5, and result stays "".
            Message msg = handler.obtainMessage();
            msg.what = 5;
            handler.sendMessage(msg);
        }
        return result;
    }

}
