/*
 * Lists the orders a driver has scanned, showing the order number, the route, the departure date
 * and time, and when the scan happened. Rows are recycled through a ViewHolder kept in each row's
 * tag. The route direction is chosen per row from the order's return flag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.car.R;
import com.example.data.DriverQrcodeRecordData;

import java.util.LinkedList;

//车主扫码记录
public class DriverQrcodeRecordAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<DriverQrcodeRecordData> list;
	private LayoutInflater layoutInflater;

	public DriverQrcodeRecordAdapter(Context context,
			LinkedList<DriverQrcodeRecordData> list) {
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
		TextView QRTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.driver_qrcoderecord_listview_item, null);
			holder = new ViewHolder();
			holder.Number = (TextView) convertView.findViewById(R.id.driver_qrcoderecord_number);
			holder.StartAddress = (TextView) convertView.findViewById(R.id.driver_qrcoderecord_startaddress);
			holder.EndAddress = (TextView) convertView.findViewById(R.id.driver_qrcoderecord_endaddress);
			holder.Time = (TextView) convertView.findViewById(R.id.driver_qrcoderecord_time);
			holder.QRTime = (TextView) convertView.findViewById(R.id.driver_qrcoderecord_qrtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverQrcodeRecordData data = list.get(position);
		holder.Number.setText("订单号：" + data.getOrderNo());
		// The destination text is built once and then placed in whichever label the direction
		// calls for.
		String end = data.getEndCity1() + "-" + data.getEndArea1();
		// 返程订单："1"，起点终点对调
		if ("1".equals(data.getIsreturn())) {
			holder.StartAddress.setText("起点：" + end);
			holder.EndAddress.setText("终点：" + data.getStartAddress());
		} else {
			holder.StartAddress.setText("起点：" + data.getStartAddress());
			holder.EndAddress.setText("终点：" + end);
		}
		// Date and time are joined by one space, so a missing part appears as null next to the
		// other.
		holder.Time.setText(data.getOrderDate() + " " + data.getOrderTime());
		holder.QRTime.setText("扫码时间：" + data.getCreateDate());
		return convertView;
	}
}
