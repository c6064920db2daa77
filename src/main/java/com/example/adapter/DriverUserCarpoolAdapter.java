/*
 * Shows the outbound passenger orders that a driver sees: head count, the route from origin to
 * destination, and the departure date and time. It mirrors the return-trip adapter, except that
 * the route reads in travel order: start address first, then destination city and area. Rows are
 * recycled through a ViewHolder tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.car.R;
import com.example.data.DriverUserCarpoolData;

import java.util.LinkedList;

//车主：乘客拼车订单列表
public class DriverUserCarpoolAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<DriverUserCarpoolData> list;
	private LayoutInflater layoutInflater;

	public DriverUserCarpoolAdapter(Context context,
			LinkedList<DriverUserCarpoolData> list) {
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
		// A recycled convertView is expected to carry the ViewHolder that was set as its tag when
		// it was first inflated here.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.driver_usercarpool_listview_item, null);
			holder = new ViewHolder();
			holder.Number = (TextView) convertView.findViewById(R.id.driver_usercarpool_number);
			holder.StartAddress = (TextView) convertView.findViewById(R.id.driver_usercarpool_startaddress);
			holder.EndAddress = (TextView) convertView.findViewById(R.id.driver_usercarpool_endaddress);
			holder.Time = (TextView) convertView.findViewById(R.id.driver_usercarpool_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverUserCarpoolData data = list.get(position);
		// 离线缓存的数据没有人数
		holder.Number.setText(data.getOrderNum() == null ? "" : "人数：" + data.getOrderNum());
		holder.StartAddress.setText("起点：" + data.getStartAddress());
		holder.EndAddress.setText("终点：" + data.getEndCity() + "-" + data.getEndArea());
		holder.Time.setText(data.getOrderDate() + " " + data.getOrderTime());
		return convertView;
	}
}
