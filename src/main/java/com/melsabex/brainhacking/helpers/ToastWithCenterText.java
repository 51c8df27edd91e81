package com.melsabex.brainhacking.helpers;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastWithCenterText {
	public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
	public static final int LENGTH_LONG = Toast.LENGTH_LONG;

	public static final void show(Context pContext, CharSequence pText, int pDuration) {
		Toast toast = Toast.makeText(pContext, pText, pDuration);
		// Centers text by reaching into the default toast layout, whose message sits in a TextView
		// with id android.R.id.message. Newer Android gives a text toast no view, and it is shown
		// as it is.
		if (toast.getView() != null) {
			TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
			tv.setGravity(android.view.Gravity.CENTER);
		}
		toast.show();
	}
}
