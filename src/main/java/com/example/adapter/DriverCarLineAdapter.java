/*
 * Shows a driver's frequent routes as list rows, each with an origin and a destination. getView
 * reuses a recycled row when the ListView offers one, reading its cached TextViews from the
 * ViewHolder tag instead of searching the layout again, then fills them from the list entry at
 * that position.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.car.R;
import com.example.data.DriverCarLineData;

import java.util.ArrayList;

//车主常发线路
public class DriverCarLineAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DriverCarLineData> list;
	private LayoutInflater layoutInflater;

	public DriverCarLineAdapter(Context context,
			ArrayList<DriverCarLineData> list) {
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
		TextView StartAddress;
		TextView EndAddress;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The lookups by id run only when a new row is inflated; the holder set as the tag serves
		// every later reuse.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.driver_carline_listview_item, null);
			holder = new ViewHolder();
			holder.StartAddress = (TextView) convertView.findViewById(R.id.driver_carline_startaddress);
			holder.EndAddress = (TextView) convertView.findViewById(R.id.driver_carline_endaddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverCarLineData data = list.get(position);
		// StartAddress1、EndCity1、EndArea1 是名称，不带1的是ID
		holder.StartAddress.setText("起点：" + data.getStartAddress1());
		// The destination joins city and area with a dash; if either name is null, string
		// concatenation prints it as null.
		holder.EndAddress.setText("终点：" + data.getEndCity1() + "-" + data.getEndArea1());
		return convertView;
	}
}
