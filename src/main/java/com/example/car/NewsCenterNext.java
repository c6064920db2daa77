/*
 * Shows one news item, chosen by the "id" argument, as a header with title and date above its HTML
 * content in a WebView. onCreateView shows a wait dialog and starts a worker thread. That thread
 * calls GetNewsInt and then GetPassengerNewsCenterNext for the id, passing parser.getFalseMessage
 * of the activity's "json" extra, and posts the result as message 1. The handler fills the header,
 * loads the content and dismisses the dialog.
 */
package com.example.car;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.data.NewsCenterNextData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;

public class NewsCenterNext extends Fragment {
	private TextView title;
	private TextView time;
	private WebView webView;
	/**
	 * Header layout holding the title and time views; it is added inside the WebView once the data
	 * arrives.
	 */
	private View inflate;
	private NetWorkUtils netWorkUtils;
	private Parser parser;
	private String id;
	private String json;
	private Dialog dialog;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				NewsCenterNextData data = (NewsCenterNextData) msg.obj;
				String content = data.getContent();
				String timeString = data.getCreatedate();
				String titleString = data.getTitle();
				title.setText(titleString);
				time.setText(timeString);
				webView.getSettings().setJavaScriptEnabled(true);
				// Two line breaks come before the content, leaving room at its top where the
				// header view is added; JavaScript is enabled for that content.
				webView.loadDataWithBaseURL("", "</br></br>" + content,
						"text/html", "utf-8", "");
				// The header takes the WebView's current width and its own wrapped height.
				webView.addView(inflate, webView.getWidth(),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.dismiss();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.news_center_next, container, false);
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Inflated with a null parent because the handler attaches it to the WebView, not to the
		// fragment layout.
		inflate = inflater.inflate(R.layout.newscenter_next_addview, null);
		title = (TextView) inflate.findViewById(R.id.news_center_next_title);
		time = (TextView) inflate.findViewById(R.id.news_center_next_time);
		webView = (WebView) v.findViewById(R.id.news_center_next_webview);
		id = getArguments().getString("id");
		json = getActivity().getIntent().getStringExtra("json");
		new Thread(new Runnable() {
			@Override
			public void run() {
				netWorkUtils = new NetWorkUtils();
				parser = new Parser();
				// GetNewsInt runs first and its result is not used here; the item shown comes from
				// the second call.
				netWorkUtils.GetNewsInt(id, parser.getFalseMessage(json));
				NewsCenterNextData data = netWorkUtils
						.GetPassengerNewsCenterNext(id,
								parser.getFalseMessage(json));
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = data;
				handler.sendMessage(message);
			}
		}).start();
		return v;
	}

}
