/*
 * Lets a passenger top up by entering an amount and pressing submit, which calls PayService.pay
 * and reports the outcome in a short toast. It also retitles the host activity's header, so the
 * host layout must include that title view.
 */
package com.example.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.stub.PayService;

/**
 * 乘客充值
 */
public class TopUp extends Fragment {
	private EditText moneyEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.top_up, container, false);
		TextView titletext = (TextView) getActivity().findViewById(
				R.id.passengersmain_textView1);
		titletext.setText("充值");
		moneyEdit = (EditText) v.findViewById(R.id.money_et);
		Button btn = (Button) v.findViewById(R.id.submit_btn);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String money = moneyEdit.getText().toString().trim();
				// The input is trimmed first, so blank or space-only entries are rejected here.
				// Any other text, numeric or not, is handed to the payment call as it is.
				if (money.equals("")) {
					Toast.makeText(getActivity(), "请输入充值金额", Toast.LENGTH_SHORT).show();
				} else if (PayService.pay(money)) {
					Toast.makeText(getActivity(), "充值成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "支付未完成", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return v;
	}
}
