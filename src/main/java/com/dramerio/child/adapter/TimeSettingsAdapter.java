/*
 * Binds FlagResult entries to rows of item_time_settings_view. Each row shows the entry's
 * flagValue as text and a check box ticked from its flag. The holder is made on inflation and
 * reused through the view's tag. The check box carries its row position in its tag, so the shared
 * click listener can tell which entry was tapped.
 */
package com.dramerio.child.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.model.FlagResult;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class TimeSettingsAdapter extends BaseImageAdapter {

	private Context context;

	private List items;

	private LayoutInflater inflater;

	private OnClickListener clickListener;
	
	public boolean selectable = false;
	
	public TimeSettingsAdapter(Context context, List items,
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
		TimeSettingsHolder holder;
		if (convertView == null) {
			holder = new TimeSettingsHolder(this);
			convertView = this.inflater.inflate(R.layout.item_time_settings_view, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_txt);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			// The listener is attached only once, on inflation, because it is the same for every
			// row and stays on the view through recycling.
			holder.checkBox.setOnClickListener(this.clickListener);
            convertView.setTag(holder);
		}else{
			holder = (TimeSettingsHolder)convertView.getTag();
		}
		
		FlagResult f = (FlagResult) this.items.get(position);
		
		// The position tag is refreshed on each bind, since a recycled check box may have served
		// another row.
		holder.checkBox.setTag(position);
		holder.timeText.setText(String.valueOf(((FlagResult)this.items.get(position)).flagValue));
		// The checked state is reset from f.flag on every bind, so a tap that is not written back
		// to the FlagResult is undone when the row is bound again.
		holder.checkBox.setChecked(f.flag);
		
		return convertView;
	}
}
