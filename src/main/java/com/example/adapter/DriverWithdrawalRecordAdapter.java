/*
 * Lists a driver's withdrawal requests with the amount asked, the amount paid, the request date
 * and a payment status. Rows are recycled through a ViewHolder tag. The status is turned from a
 * code into readable text before display.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.car.R;
import com.example.data.DriverWithdrawalRecordData;

import java.util.LinkedList;

//车主提现记录
public class DriverWithdrawalRecordAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<DriverWithdrawalRecordData> list;
	private LayoutInflater layoutInflater;

	public DriverWithdrawalRecordAdapter(Context context,
			LinkedList<DriverWithdrawalRecordData> list) {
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
		TextView ApplyPrice;
		TextView PayPrice;
		TextView ApplyDate;
		TextView State;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.driver_withdrawalrecord_listview_item, null);
			holder = new ViewHolder();
			holder.ApplyPrice = (TextView) convertView.findViewById(R.id.driver_withdrawalrecord_applyprice);
			holder.PayPrice = (TextView) convertView.findViewById(R.id.driver_withdrawalrecord_payprice);
			holder.ApplyDate = (TextView) convertView.findViewById(R.id.driver_withdrawalrecord_applydate);
			holder.State = (TextView) convertView.findViewById(R.id.driver_withdrawalrecord_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverWithdrawalRecordData data = list.get(position);
		// Amounts are shown as received, between a label and the yuan suffix. No number formatting
		// or rounding is applied, so 100.5 appears exactly as 100.5.
		holder.ApplyPrice.setText("申请金额：" + data.getApplyPrice() + "元");
		holder.PayPrice.setText("已付金额：" + data.getPayPrice() + "元");
		holder.ApplyDate.setText(data.getApplyDate());
		// "0" 未支付, "1" 已支付
		if ("1".equals(data.getState())) {
			holder.State.setText("已支付");
		} else if ("0".equals(data.getState())) {
			holder.State.setText("未支付");
		} else {
			holder.State.setText(data.getState());
		}
		return convertView;
	}
}
