/*
 * Binds the passenger's own orders to rows that use the same item layout as the back-list adapter,
 * showing the start address, the end city and area, the date and time, and a status label.
 * Statuses "1" and "2" produce gray labels with listeners that do nothing. Status "0" produces a
 * red label whose click puts a PassengerMyCarpoolNext fragment carrying the order ID into the
 * passenger main container and pushes it onto the back stack. That click runs the fragment
 * transaction directly, with no connectivity check beforehand.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.car.R;
import com.example.data.OrderData;
import com.example.passenger.PassengerMyCarpoolNext;

import java.util.LinkedList;

public class PassengerMyCarpoolListViewAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<OrderData> list;
	private FragmentManager manager;
	private LayoutInflater layoutInflater;
	public PassengerMyCarpoolListViewAdapter(Context context,
			LinkedList<OrderData> list, FragmentManager manager) {

		this.context = context;
		this.list = list;
		this.manager = manager;
		layoutInflater= LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count follows the size of the shared order list.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the OrderData.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder{
		TextView EndAddress;
		
		TextView StartAddress;
		TextView Time;
		TextView State;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its four TextViews looked up; a recycled row takes
		// its holder from the tag.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.passengers_user_listview_item, null);
			holder= new ViewHolder();
			holder.StartAddress=(TextView) convertView.findViewById(R.id.start);
			
			holder.EndAddress=(TextView) convertView.findViewById(R.id.end);
			holder.Time=(TextView) convertView.findViewById(R.id.time);
			holder.State=(TextView) convertView.findViewById(R.id.state);
			
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		// Final so the status-label listener can capture this row's record.
		final OrderData data =list.get(position);
		
		
			// Here the view with id start shows the start address and the view with id end shows
			// "city-area", e.g. "X-Y".
			holder.StartAddress.setText(data.getStartAddress());
			holder.EndAddress.setText(data.getEndCity()+"-"+data.getEndArea());
			// Date and time are separated by a carriage return.
			holder.Time.setText(data.getOrderDate() + "\r"
					+ data.getOrderTime());
		// An empty status clears the label and the listener a recycled row still carries. A null
		// status would throw here.
		if (data.getStatus().equals("")) {
			holder.State.setText("");
			holder.State.setOnClickListener(null);
		} else {
			if (data.getStatus().equals("1")) {
				holder.State.setText("已乘车");
				holder.State.setTextColor(Color.GRAY);
				// Setting a do-nothing listener replaces any handler left from the row's previous
				// record.
				holder.State.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			} else if (data.getStatus().equals("2")) {
				holder.State.setText("已退票");
				holder.State.setTextColor(Color.GRAY);
				holder.State.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			} else if (data.getStatus().equals("0")) {
				holder.State.setText("未乘车");
				holder.State.setTextColor(Color.RED);
				holder.State.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PassengerMyCarpoolNext passengerMyCarpoolNext = new PassengerMyCarpoolNext();

						FragmentTransaction transaction = manager
								.beginTransaction();
						Bundle bundle = new Bundle();
						bundle.putString("id", data.getID());
						// 送第一个参数指向的fragment所跳转向第二个参数所指的Fragment
						passengerMyCarpoolNext.setArguments(bundle);
						transaction
								.replace(R.id.passengersmain_fragmentlayout,
										passengerMyCarpoolNext);
						// The back stack entry lets the back key return to this list after the
						// detail fragment opens.
						transaction.addToBackStack(null);
						transaction.commit();
					}
				});
			}	
		}
		return convertView;	
	}
}
