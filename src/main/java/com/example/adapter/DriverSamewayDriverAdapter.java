/*
 * Fills list rows with drivers who share a route: name, sex, phone, QQ and plate number. Each
 * recycled row keeps its five TextViews in a ViewHolder tag, so scrolling binds new data without
 * repeating findViewById.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.car.R;
import com.example.data.DriverSamewayDriverData;

import java.util.ArrayList;

//同路车主列表
public class DriverSamewayDriverAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DriverSamewayDriverData> list;
	private LayoutInflater layoutInflater;

	public DriverSamewayDriverAdapter(Context context,
			ArrayList<DriverSamewayDriverData> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// getCount reads the list on every call, so once the view is refreshed it always matches
		// the list's current size.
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
		TextView RealName;
		TextView Sex;
		TextView Mobile;
		TextView QQ;
		TextView PlateNumber;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.driver_samewaydriver_listview_item, null);
			holder = new ViewHolder();
			holder.RealName = (TextView) convertView.findViewById(R.id.driver_samewaydriver_RealName);
			holder.Sex = (TextView) convertView.findViewById(R.id.driver_samewaydriver_Sex);
			holder.Mobile = (TextView) convertView.findViewById(R.id.driver_samewaydriver_Mobile);
			holder.QQ = (TextView) convertView.findViewById(R.id.driver_samewaydriver_QQ);
			holder.PlateNumber = (TextView) convertView.findViewById(R.id.driver_samewaydriver_PlateNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverSamewayDriverData data = list.get(position);
		// Name and sex are passed straight to setText, so a null value shows an empty view rather
		// than the text null.
		holder.RealName.setText(data.getRealName());
		holder.Sex.setText(data.getSex());
		// Phone, QQ and plate are concatenated after a label, so a null field shows as the label
		// followed by null.
		holder.Mobile.setText("电话：" + data.getMobile());
		holder.QQ.setText("QQ：" + data.getQQ());
		holder.PlateNumber.setText("车牌：" + data.getPlateNumber());
		return convertView;
	}
}
