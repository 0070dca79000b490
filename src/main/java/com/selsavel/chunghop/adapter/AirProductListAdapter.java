/*
 * Shows the names from the air_product_names string array, one row per name, and shows the
 * selection image only on the row whose position equals selectedPosition. Callers move the mark
 * through setSelectedPosition, which refreshes the list so every visible row is drawn again.
 */
package com.selsavel.chunghop.adapter;

import android.content.Context;

import com.selsavel.chunghop_eight.R;

import java.util.Arrays;

import xmutils.adapter_holder.XMBaseAdapter;
import xmutils.adapter_holder.XMBaseHolder;

public class AirProductListAdapter extends XMBaseAdapter<String> {
	/**
	 * Starts at 0, so the first name is marked until a caller sets another position.
	 */
	private int selectedPosition=0;

	public AirProductListAdapter(Context mContext) {
		super(mContext, Arrays.asList(mContext.getResources().getStringArray(R.array.air_product_names)), R.layout.item_list_air_product);
	}
	
	@Override
	public CharSequence[] getAutofillOptions() {
		return null;
	}

	@Override
	public void conVert(XMBaseHolder holder, String s, int positon) {
		if(positon==selectedPosition)
			holder.setViewVisible(R.id.img_selected);
		else
			holder.setViewInVisible(R.id.img_selected);
		
		holder.setText(R.id.tv_pname, s);
	}
	
	/**
	 * 设置选中位置
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	
	/**
	 * 获得选中位置
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

}
