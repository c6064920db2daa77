/*
 * Binds a driver's return-trip orders to list rows, one row per entry of the list passed in. The
 * list is held by reference, so a caller that adds or removes entries must call
 * notifyDataSetChanged for the ListView to pick up the new count from getCount. getView recycles
 * rows through a ViewHolder stored as the row's tag, and shows each trip reversed, from
 * destination back to origin.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.car.R;
import com.example.data.DriverBackCarpoolData;

import java.util.LinkedList;

//车主：返程订单列表，从目的地返回出发地
public class DriverBackCarpoolAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<DriverBackCarpoolData> list;
	private LayoutInflater layoutInflater;

	public DriverBackCarpoolAdapter(Context context,
			LinkedList<DriverBackCarpoolData> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView Number;
		TextView StartAddress;
		TextView EndAddress;
		TextView Time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the id lookups run only for a fresh row; a recycled row already carries
		// its ViewHolder as the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.driver_backcarpool_listview_item, null);
			holder = new ViewHolder();
			holder.Number = (TextView) convertView.findViewById(R.id.driver_backcarpool_number);
			holder.StartAddress = (TextView) convertView.findViewById(R.id.driver_backcarpool_startaddress);
			holder.EndAddress = (TextView) convertView.findViewById(R.id.driver_backcarpool_endaddress);
			holder.Time = (TextView) convertView.findViewById(R.id.driver_backcarpool_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverBackCarpoolData data = list.get(position);
		// 离线缓存的数据没有人数
		holder.Number.setText(data.getOrderNum() == null ? "" : "人数：" + data.getOrderNum());
		// Origin and destination are swapped for a return trip. The start label gets the end city
		// and area joined by a dash, so city B with area C shows as B-C, and the end label gets
		// the start address.
		holder.StartAddress.setText("起点：" + data.getEndCity() + "-" + data.getEndArea());
		holder.EndAddress.setText("终点：" + data.getStartAddress());
		holder.Time.setText(data.getOrderDate() + " " + data.getOrderTime());
		return convertView;
	}
}
