/*
 * Shows the passenger's profile (real name, balance, mobile and ID number) and links to the other
 * passenger screens. When the view is built it shows a wait dialog. If the device is online, a
 * worker thread parses the launch intent's "json" extra for the user ID and fetches fresh data. It
 * stores the result in a field and posts message 1, so the handler fills the text views and closes
 * the dialog on the UI thread. Clicks on the six rows or the top-up button swap the host
 * activity's fragment container for another screen, each kept on the back stack.
 */
package com.example.passenger;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.car.NewsCenter;
import com.example.car.R;
import com.example.car.TopUp;
import com.example.car.UpdatePassword;
import com.example.data.PassengerData;
import com.example.data.PassengerUpdateDataData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;

public class PassengerCenter extends Fragment implements OnClickListener {

	private FragmentManager fm;
	private TextView realname, totalprice, mobile, idnumber, text;
	private Button btntopup;
	private Dialog dialog;
	private Parser parser;
	private PassengerUpdateDataData getPassengerData;
	private View v1, v2, v3, v4, v5, v6;
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the fragment, the UI
	 * thread, which lets it touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The literal text "null", not a Java null, marks a missing value. A missing name
				// or ID number shows blank and a missing balance shows 0.0元; mobile gets no such
				// check.
				if (getPassengerData.getRealName().equals("null")) {
					realname.setText("");
				} else
					realname.setText(getPassengerData.getRealName());
				if (getPassengerData.getTotalPrice().equals("null")) {
					totalprice.setText("0.0元");
				} else
					totalprice.setText(getPassengerData.getTotalPrice() + "元");
				mobile.setText(getPassengerData.getMobile());
				if (getPassengerData.getIDNumber().equals("null")) {
					idnumber.setText("");
				} else
					idnumber.setText(getPassengerData.getIDNumber());
				// The dialog closes only after every field is filled, so the user never sees a
				// half-updated screen.
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the FragmentManager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.passenger_center, container, false);
		// The title and tab bar belong to the host activity, so this fragment needs a host whose
		// layout has these ids.
		TextView titletext = (TextView) getActivity().findViewById(
				R.id.passengersmain_textView1);
		RadioButton rButton = (RadioButton) getActivity().findViewById(
				R.id.passengersmain_radio4);
		titletext.setText("个人中心");
		// RadioGroup notifies its listener only when the checked button changes, so nothing more
		// runs if tab 4 is already checked.
		rButton.setChecked(true);
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Back can dismiss the dialog, but a touch outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		text = (TextView) getActivity().findViewById(
				R.id.passengersmain_textView1);
		realname = (TextView) v.findViewById(R.id.passengercenter_username);
		totalprice = (TextView) v.findViewById(R.id.passengercenter_balance);
		mobile = (TextView) v.findViewById(R.id.passengercenter_moblie);
		idnumber = (TextView) v.findViewById(R.id.passengercenter_idnum);
		btntopup = (Button) v.findViewById(R.id.passengercenter_topup);
		v1 = v.findViewById(R.id.passengercenter_layout1);
		v2 = v.findViewById(R.id.passengercenter_layout2);
		v3 = v.findViewById(R.id.passengercenter_layout3);
		v4 = v.findViewById(R.id.passengercenter_layout4);
		v5 = v.findViewById(R.id.passengercenter_layout5);
		v6 = v.findViewById(R.id.passengercenter_layout6);
		v1.setOnClickListener(this);
		v2.setOnClickListener(this);
		v3.setOnClickListener(this);
		v4.setOnClickListener(this);
		v5.setOnClickListener(this);
		v6.setOnClickListener(this);
		btntopup.setOnClickListener(this);
		NetWorkUtils netWorkUtils = new NetWorkUtils();
		boolean connect = netWorkUtils.isConnect(getActivity());
		if (connect) {
			// This reads the same "json" extra that PassengerMain parses at start-up, here on the
			// UI thread while the fragment is attached. Only its ID is used, to fetch fresh data.
			final String json = getActivity().getIntent().getStringExtra(
					"json");
			// The network call runs off the UI thread. getPassengerData is written before
			// sendMessage, so the handler reads the fetched value.
			new Thread(new Runnable() {
				public void run() {
					parser = new Parser();
					PassengerData passengerData = parser
							.getPassengerData(json);
					NetWorkUtils netWorkUtils = new NetWorkUtils();
					getPassengerData = netWorkUtils
							.GetPassengerData(passengerData.getID());
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();

		} else {
			// Offline, the dialog closes at once and the fields keep the text from the layout.
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT)
					.show();
		}

		return v;
	}

	@Override
	public void onClick(View view) {
		fm = getFragmentManager();

		// Each case commits its own transaction. The default case begins one but never commits it,
		// so nothing changes.
		FragmentTransaction tx = fm.beginTransaction();
		switch (view.getId()) {
		case R.id.passengercenter_topup: {
			TopUp topUp = new TopUp();
			tx.replace(R.id.passengersmain_fragmentlayout, topUp, "topUp");
			// A null back-stack name means Back pops exactly this replace and returns to this
			// screen.
			tx.addToBackStack(null);
			tx.commit();
		}
			break;
		case R.id.passengercenter_layout1: {
			PassengerUpdateData passengerUpdateData = new PassengerUpdateData();
			tx.replace(R.id.passengersmain_fragmentlayout,
					passengerUpdateData, "passengerUpdateData");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;
		case R.id.passengercenter_layout2: {
			// Only the password and news cases rename the title; the other targets keep the
			// current title.
			text.setText("修改密码");
			UpdatePassword updatePassword = new UpdatePassword();
			// 传一个tag值给UpdatePassword
			Bundle b = new Bundle();
			// UpdatePassword receives the tag "0" through its arguments, which it can read after
			// being attached.
			b.putString("tag", "0");
			updatePassword.setArguments(b);
			tx.replace(R.id.passengersmain_fragmentlayout, updatePassword,
					"updatePassword");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;
		case R.id.passengercenter_layout3: {

			PassengerPay passengerPay = new PassengerPay();
			tx.replace(R.id.passengersmain_fragmentlayout, passengerPay,
					"passengerPay");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;
		case R.id.passengercenter_layout4: {
			PassengerCarpool passengerCarpool = new PassengerCarpool();
			tx.replace(R.id.passengersmain_fragmentlayout, passengerCarpool,
					"passengerCarpool");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;
		case R.id.passengercenter_layout5: {
			text.setText("新闻中心");
			NewsCenter newsCenter = new NewsCenter();
			// 传过去一个参数
			Bundle bundle = new Bundle();
			// NewsCenter gets the same "0" tag the password screen gets.
			bundle.putString("tag", "0");
			newsCenter.setArguments(bundle);
			tx.replace(R.id.passengersmain_fragmentlayout, newsCenter,
					"newsCenter");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;
		case R.id.passengercenter_layout6: {
			PassengerQueryCar passengerQueryCar = new PassengerQueryCar();
			tx.replace(R.id.passengersmain_fragmentlayout, passengerQueryCar,
					"passengerQueryCar");
			tx.addToBackStack(null);
			tx.commit();
		}
			break;

		default:
			break;
		}

	}

}
