/*
 * Binds a list of order records to list-view rows, one row per record in list order, and reuses
 * inflated rows through a ViewHolder kept in each row's tag. Each row shows two address strings,
 * the order date and time, and a status label whose text, color and click handler depend on the
 * record's status code. Only status "0" gets a working click handler. When a connectivity check
 * passes, it swaps a PassengerMyBackNext fragment carrying the order ID into the passenger main
 * container and records that change on the back stack; otherwise it shows a toast.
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
import android.widget.Toast;

import com.example.car.R;
import com.example.data.OrderData;
import com.example.passenger.PassengerMyBackNext;
import com.example.utils.NetWorkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

public class PassengerBackLsitViewAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<OrderData> list;
	private FragmentManager manager;
	private LayoutInflater layoutInflater;
	private PullToRefreshListView listView;

	public PassengerBackLsitViewAdapter(Context context,
			PullToRefreshListView listView, LinkedList<OrderData> list,
			FragmentManager manager) {

		this.context = context;
		this.listView = listView;
		this.list = list;
		this.manager = manager;
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * The row count follows the backing list's current size, so changes to that shared list appear
	 * once the list view is asked to redraw.
	 */
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself rather than the OrderData; a caller that needs the record must
	 * index the list with it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		TextView EndAddress;
		
		TextView StartAddress;
		TextView Time;
		TextView State;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates the layout and looks up the four TextViews only for a new row; a recycled row
		// carries its holder in the tag set below, so no lookups are repeated.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.passengers_user_listview_item, null);
			holder = new ViewHolder();
			holder.StartAddress = (TextView) convertView.findViewById(R.id.start);

			holder.EndAddress = (TextView) convertView.findViewById(R.id.end);
			holder.Time = (TextView) convertView.findViewById(R.id.time);
			holder.State = (TextView) convertView.findViewById(R.id.state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener created below can capture this row's record.
		final OrderData data = list.get(position);

		// The view with id start receives the end city and end area joined by a hyphen, so "A" and
		// "B" give "A-B". The view with id end receives the start address.
		holder.StartAddress.setText(data.getEndCity()+"-"+data.getEndArea());
		
		holder.EndAddress.setText(data.getStartAddress());
		
		// Date and time are joined with a carriage return, so "D" and "T" become "D\rT".
		holder.Time.setText(data.getOrderDate() + "\r" + data.getOrderTime());
		// getStatus() must not be null, or equals throws. Statuses "1" and "2" get a gray label
		// and a listener that does nothing, which replaces any listener a recycled row still
		// carries.
		if (data.getStatus().equals("1")) {
			holder.State.setText("已乘车");
			holder.State.setTextColor(Color.GRAY);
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
					// Connectivity is checked when the label is tapped, not when the row is bound.
					NetWorkUtils netWorkUtils = new NetWorkUtils();
					boolean isConnect = netWorkUtils.isConnect(context);
					if (isConnect) {
						PassengerMyBackNext passengerMyBackNext = new PassengerMyBackNext();

						FragmentTransaction transaction = manager
								.beginTransaction();
						Bundle bundle = new Bundle();
						bundle.putString("id", data.getID());
						// 送第一个参数指向的fragment所跳转向第二个参数所指的Fragment
						passengerMyBackNext.setArguments(bundle);
						transaction
								.replace(
										R.id.passengersmain_fragmentlayout,
										passengerMyBackNext);
						// Adding the transaction to the back stack lets the back key return to
						// this list.
						transaction.addToBackStack(null);
						transaction.commit();
					} else if (isConnect == false) {
						Toast.makeText(context, "网络链接失败!请检查网络状态",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			// Any other status (e.g. empty) clears what a recycled row still shows.
			holder.State.setText("");
			holder.State.setOnClickListener(null);
		}
		return convertView;
	}
}
