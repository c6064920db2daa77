/*
 * Lists news titles and opens the detail screen when a row is tapped. Each bind attaches a fresh
 * click listener that captures the row's current item, so a recycled row always opens the news it
 * now shows. The tap builds a NewsCenterNext fragment that carries the news ID under the key id,
 * and swaps it into the container of whichever main screen the tag selects.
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
import android.widget.TextView;

import com.example.car.NewsCenterNext;
import com.example.car.R;
import com.example.data.NewsCenterData;

import java.util.LinkedList;

//消息列表，点击进入消息详情
public class NewsCenterAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<NewsCenterData> list;
	/**
	 * Used at click time to replace the visible fragment, so it must belong to the activity whose
	 * layout holds the chosen container.
	 */
	private FragmentManager manager;
	private String tag;
	private LayoutInflater layoutInflater;

	public NewsCenterAdapter(Context context, LinkedList<NewsCenterData> list,
			FragmentManager manager, String tag) {
		this.context = context;
		this.list = list;
		this.manager = manager;
		this.tag = tag;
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
		TextView Title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.newscenter_listview_item, null);
			holder = new ViewHolder();
			holder.Title = (TextView) convertView.findViewById(R.id.newstitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NewsCenterData data = list.get(position);
		holder.Title.setText(data.getTitle());
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsCenterNext newsCenterNext = new NewsCenterNext();
				Bundle bundle = new Bundle();
				bundle.putString("id", data.getID());
				newsCenterNext.setArguments(bundle);
				// "0" 乘客界面, "1" 车主界面
				int layout = tag.equals("1") ? R.id.drivermain_fragmentlayout
						: R.id.passengersmain_fragmentlayout;
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(layout, newsCenterNext);
				// Adding the transaction to the back stack lets the back key return from the
				// detail screen to this list.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		return convertView;
	}
}
