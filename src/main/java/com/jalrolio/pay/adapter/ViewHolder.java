/*
 * Holds one PaymentAdapter row's icon, name label and layout. Its fields are package-private, so
 * only code in the adapter package sees them.
 */
package com.jalrolio.pay.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PaymentAdapter 一行的子 View
 */
class ViewHolder {

	ImageView icon;
	TextView nameText;
	LinearLayout itemLayout;
}
