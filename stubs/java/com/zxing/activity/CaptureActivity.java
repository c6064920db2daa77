// Stand-in for the camera QR code scanner: the code is typed into a text field; OK returns it as
// extra "result" with RESULT_OK, cancel or Back returns RESULT_CANCELED with no data.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		code.setHint("二维码内容");
		Button ok = new Button(this);
		ok.setText("确定");
		Button cancel = new Button(this);
		cancel.setText("取消");
		layout.addView(code);
		layout.addView(ok);
		layout.addView(cancel);
		setContentView(layout);
		setResult(RESULT_CANCELED);
		// OK returns whatever was typed, even an empty string, with RESULT_OK, whereas a camera
		// scanner returns a result only after it has decoded a code.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("result", code.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
