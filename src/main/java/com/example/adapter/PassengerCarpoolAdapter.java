/*
 * Binds carpool offers to list rows, each showing the start address, the end city and area, the
 * departure time, a price with a unit suffix, and a booking button. The button's listener is
 * rebound on every getView call, so it always refers to the record at the row's current position.
 * On a click with a working network, a PassengerCarpoolNext fragment receives the offer's ID,
 * addresses, city and area names with their IDs, and price in a Bundle. It then replaces the
 * passenger main container and goes onto the back stack. Without a connection, only a toast
 * appears.
 */
package com.example.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.car.R;
import com.example.data.PassengerCarpoolData;
import com.example.passenger.PassengerCarpoolNext;
import com.example.utils.NetWorkUtils;

import java.util.LinkedList;

public class PassengerCarpoolAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<PassengerCarpoolData> list;
	private LayoutInflater layoutInflater;
	private FragmentManager manager;

	public PassengerCarpoolAdapter(Context context,
			LinkedList<PassengerCarpoolData> list,
			FragmentManager manager) {
		this.context = context;
		this.list = list;
		this.manager = manager;
		layoutInflater =LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count follows the size of the shared backing list.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the PassengerCarpoolData at that position.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView StartAddress;
		TextView endAddress;
		TextView StartTime;
		TextView Price;
		Button btn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its five views looked up; a recycled row takes its
		// holder from the tag.
		if(convertView == null){
			holder= new ViewHolder();
			convertView=layoutInflater.inflate(
					R.layout.passenger_carpool_listview_item, null);
	          holder.StartAddress = (TextView) convertView
					.findViewById(R.id.passenger_carpool_startaddress);
	          holder. endAddress = (TextView) convertView
					.findViewById(R.id.passenger_carpool_endaddress);
				holder.StartTime = (TextView) convertView
						.findViewById(R.id.passenger_carpool_starttime);
			holder.Price = (TextView) convertView
					.findViewById(R.id.passenger_carpool_price);
				 holder.btn = (Button) convertView
						.findViewById(R.id.passenger_carpool_booking);
			convertView.setTag(holder);
			
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		// Final so the booking listener can capture the record bound to this row.
		final PassengerCarpoolData data = list.get(position);
		holder.StartAddress.setText(data.getStartAddress1());
		// The suffixed getters supply the displayed names, so end city "X" and end area "Y" show
		// as "X-Y".
		holder.endAddress.setText(data.getEndCity1()+"-"+data.getEndArea1());
		holder.StartTime.setText(data.getDepartureTime());

		// The price string is concatenated with a unit character; a null price would show as
		// "null" followed by that character.
		holder.Price.setText(data.getPrice() + "元");
		holder.btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NetWorkUtils netWorkUtils = new NetWorkUtils();
            boolean isConnect = netWorkUtils.isConnect(context);
            if(isConnect){
            	PassengerCarpoolNext passengerCarpoolNext=new PassengerCarpoolNext();
            	
				FragmentTransaction transaction = manager.beginTransaction();
				Bundle bundle= new Bundle();
				// Each value is stored under a fixed key: the suffixed getters go under the name
				// keys, and the plain getEndCity/getEndArea values go under the id keys.
				bundle.putString("pid",data.getID());
				bundle.putString("startaddress", data.getStartAddress1());
				bundle.putString("endcity", data.getEndCity1());
				bundle.putString("endcityid", data.getEndCity());
				bundle.putString("endarea", data.getEndArea1());
				bundle.putString("endareaid", data.getEndArea());
				bundle.putString("price", data.getPrice());
				//送第一个参数指向的fragment所跳转向第二个参数所指的Fragment 
				passengerCarpoolNext.setArguments(bundle);
            	transaction.replace(R.id.passengersmain_fragmentlayout, passengerCarpoolNext);
				// The back stack entry lets the back key return to this list.
				transaction.addToBackStack(null);
				transaction.commit();
            }else if(isConnect==false){
            	Toast.makeText(context, "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
            }
				
			}
		});
		return convertView;
	}

}
