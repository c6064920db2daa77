/*
 * Binds payment records to rows showing the order number, the amount with a unit suffix, the
 * creation date and a payment-state label. Rows are reused through a ViewHolder kept in the view
 * tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.car.R;
import com.example.data.PassengerPayData;

import java.util.List;

public class PassengerPayListViewAdapter extends BaseAdapter {
	private Context context;
	private List<PassengerPayData> data;

	private LayoutInflater layoutInflater;

	public PassengerPayListViewAdapter(Context context,
			List<PassengerPayData> data) {

		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The count follows the size of the list passed in.
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the PassengerPayData.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		TextView OrderNo;
		TextView Amount;
		TextView State;
		TextView CreateDate;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Only a new row is inflated and has its four TextViews looked up; a recycled row takes
		// its holder from the tag.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.passengers_pay_listview_item,null);
			holder= new ViewHolder();
			holder.OrderNo= (TextView) convertView.findViewById(R.id.OrderNo);
			holder.Amount = (TextView) convertView.findViewById(R.id.Amount);
			holder.State = (TextView) convertView.findViewById(R.id.pay_State);
			holder.CreateDate = (TextView) convertView
					.findViewById(R.id.CreateDate);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		PassengerPayData payData=data.get(position);
		holder.OrderNo.setText(payData.getOrderNo());
		// The amount is concatenated with a unit character, so "12" displays as "12" followed by
		// that character.
		holder.Amount.setText(payData.getAmount() + "元");
		holder.CreateDate.setText(payData.getCreateDate());
		// getState() must not be null. Only "1" and "0" set the label text, and only "1" makes the
		// label focusable; a recycled row is cleared first.
		holder.State.setText("");
		holder.State.setFocusable(false);
		if (payData.getState().equals("1")) {
			holder.State.setText("支付成功");
			holder.State.setFocusable(true);
		} else if (payData.getState().equals("0")) {
			holder.State.setText("未支付");
		}
		return convertView;
	}

}
