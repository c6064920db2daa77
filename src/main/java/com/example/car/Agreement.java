/*
 * Shows the user agreement screen by inflating a fixed layout. Passing false lets the fragment
 * manager attach the view to the container itself.
 */
package com.example.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用户协议,文字在 res/values/agreement.xml
 */
public class Agreement extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.agreement, container, false);
	}
}
