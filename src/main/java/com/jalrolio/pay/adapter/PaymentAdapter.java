/*
 * Turns a list of PayItem objects into rows for a list view. Rows are inflated from a layout
 * looked up by name through ResourceUtil, and their views are cached in a ViewHolder kept as the
 * row's tag. Each row shows the item's name and picks an icon drawable by the prefix of its type
 * string.
 */
package com.jalrolio.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolio.util.ResourceUtil;
import com.jalrolio.model.PayItem;

import java.util.List;

public class PaymentAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Raw list: every element must be a PayItem, or the cast in getView throws ClassCastException;
	 * it must also be non-null for getCount.
	 */
	private List items;
	
	public PaymentAdapter(Context context, List items){
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {  
	    convertView = LayoutInflater.from(context).inflate(  
	                ResourceUtil.getResourceId(context, "jalrolio_payitem", "layout"), null);  
	    holder = new ViewHolder();
	    holder.icon = convertView.findViewById(ResourceUtil.getResourceId(context, "payimage", "id"));
		holder.nameText = convertView.findViewById(ResourceUtil.getResourceId(context, "payname", "id"));
		holder.itemLayout = convertView.findViewById(ResourceUtil.getResourceId(context, "payli", "id"));
		// The holder rides on the tag so a recycled row skips the findViewById lookups.
		convertView.setTag(holder);
		} else {  
			holder = (ViewHolder) convertView.getTag();
		}
		PayItem p = (PayItem)items.get(position);
		
		// Appending an empty string turns a null name into the text "null" instead of failing.
		holder.nameText.setText(p.getName() + "");
		// a recycled platform row keeps its background: clear it, as the layout sets none
		holder.itemLayout.setBackgroundResource(0);
		// pick the icon by the prefix of the payment type
		if(p.getType().startsWith("alipay")){
			holder.icon.setBackgroundResource(ResourceUtil.getResourceId(context, "jalrolio_alipay", "drawable"));
		}else if(p.getType().startsWith("wechat")){
			holder.icon.setBackgroundResource(ResourceUtil.getResourceId(context, "jalrolio_wechat", "drawable"));
		}
		else if(p.getType().startsWith("deposit") || p.getType().startsWith("union") || p.getType().startsWith("credit")){
			// The first matching prefix wins, so a type such as "creditcard" gets the deposit
			// icon, not the credit one.
			holder.icon.setBackgroundResource(ResourceUtil.getResourceId(context, "jalrolio_deposit", "drawable"));
		}else if(p.getType().startsWith("platform")){
			holder.itemLayout.setBackgroundResource(ResourceUtil.getResourceId(context, "jalrolio_pyb", "drawable"));
			holder.icon.setBackgroundResource(ResourceUtil.getResourceId(context, "jalrolio_ptb", "drawable"));
		}else{
			// Any type matching none of the prefixes falls back to the credit drawable.
			holder.icon.setBackgroundResource(ResourceUtil.getResourceId(context, "jalrolio_credit", "drawable"));
		}
		return convertView;
	}

}
