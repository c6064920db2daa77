/*
 * Fills a popup list with saved user names held in a shared ArrayList, and gives each row two
 * actions that both dismiss the popup. Tapping the text or the row layout copies that name into
 * the given EditText. Tapping the remove image deletes the name through SQLiteUtils.deleteUserName
 * and then removes it from the in-memory list at the same index.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.car.R;
import com.example.sql.SQLiteUtils;

import java.util.ArrayList;

public class PopAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private  ArrayList<String> list=null;
	private Context context;
	private EditText editText;
	private PopupWindow popupWindow;
	private SQLiteUtils dataHelper;
	public PopAdapter(Context context,ArrayList<String> list,EditText editText,PopupWindow popupWindow,SQLiteUtils dataHelper) {
		this.context=context;
		this.list=list;
		this.editText=editText;
		this.popupWindow=popupWindow;
		this.dataHelper=dataHelper;
		layoutInflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// The count follows the size of the shared name list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder{
		ImageView imageView;
		TextView textView;
		View view;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if(convertView == null){
			holder= new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.user_item, null);
			holder.textView=(TextView) convertView.findViewById(R.id.user_item_textview);
			holder.imageView=(ImageView) convertView.findViewById(R.id.user_item_remove);
			holder.view=convertView.findViewById(R.id.user_item_layout1);
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(list.get(position));
		// The listeners are replaced on every bind, so a recycled row acts on its current position
		// and not an earlier one.
		holder.imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The database delete runs first, using the name still at this position.
				// list.remove(int) then removes by index, shifting any later names down by one.
				dataHelper.deleteUserName(list.get(position));
				list.remove(position);
				popupWindow.dismiss();
			}
		});
		// The row layout and the text view both set the name and close the popup, so a tap
		// anywhere except the remove image selects the name.
		holder.view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText(list.get(position));
				popupWindow.dismiss();
			}
		});
		holder.textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText(list.get(position));
				popupWindow.dismiss();
			}
		});
		
		
		return convertView;
	}
	
}
