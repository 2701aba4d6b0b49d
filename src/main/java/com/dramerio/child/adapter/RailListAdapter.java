/*
 * Binds a list of RailInfo entries to rows of item_rail_list_view, each showing the entry's name
 * and a line built from its alarm type and radius. Rows are recycled through a RailListHolder kept
 * as the view's tag. Every row's delete and modify buttons share one click listener, which learns
 * the row from the button's tag. The public editMode flag decides on each bind whether those
 * buttons are shown, so a change takes effect only as rows are bound again.
 */
package com.dramerio.child.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.model.RailInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class RailListAdapter extends BaseImageAdapter {

	private Context context;

	private List items;

	private LayoutInflater inflater;

	private OnClickListener clickListener;

	public boolean editMode = false;

	/**
	 * Renders a radius given in metres. Below 1000 it keeps metres with the 米 suffix, so 850 gives
	 * "850米". Otherwise it divides by 1000.0 and appends 公里, so 1500 gives "1.5公里" and 2000 gives
	 * "2.0公里" from the double's string form.
	 */
	private String formatDistance(int distance) {
		String result;
		if (distance < 1000) {
			result = distance + "米";
		} else {
			result = ((double) distance / 1000.0) + "公里";
		}
		return result;
	}

	public RailListAdapter(Context context, List items,
			OnClickListener clickListener) {
		this.items = new ArrayList<Object>();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			RailListHolder holder = new RailListHolder(this);
			convertView = this.inflater.inflate(R.layout.item_rail_list_view,
					null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.content_txt);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.deleteButton = (Button) convertView.findViewById(R.id.del_btn);
			holder.modifyButton = (Button) convertView.findViewById(R.id.modify_btn);
            convertView.setTag(holder);
		}

		// Both fresh and recycled views reach this line, and the holder is read from the tag in
		// both cases, so the tag must be a RailListHolder.
		RailListHolder holder = (RailListHolder)convertView.getTag();
		
		// Items are cast to RailInfo, so any other element type throws ClassCastException here.
		RailInfo r = (RailInfo) this.items.get(position);
		
		holder.nameText.setText(r.railName);
        holder.contentText.setText(AppUtils.formatValue(r.alarmType) + "，围栏半径："+formatDistance(r.radius));

        // The position tag is rewritten on each bind because a recycled row may have shown another
        // position before.
        holder.deleteButton.setOnClickListener(this.clickListener);
        holder.deleteButton.setTag(position);
        holder.modifyButton.setOnClickListener(this.clickListener);
        holder.modifyButton.setTag(position);
        
        
        // Both branches set visibility explicitly, since a recycled view keeps whatever visibility
        // its last bind left.
        if(this.editMode){
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.modifyButton.setVisibility(View.VISIBLE);
		}else{
			holder.deleteButton.setVisibility(View.GONE);
			holder.modifyButton.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
