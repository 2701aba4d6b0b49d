/*
 * Supplies rows of item_track_list_view, each with one date text view. Rows are recycled through a
 * TrackListHolder stored as the view's tag, so inflation and view lookup happen only for new
 * views.
 */
package com.dramerio.child.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramerio.child.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class TrackListAdapter extends BaseImageAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List items = new ArrayList<Object>();

	public TrackListAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return 5;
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
		TrackListHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated with no
		// parent and tagged with its holder. Otherwise the holder comes from the existing tag.
		if (convertView == null) {
			holder = new TrackListHolder(this);
			convertView = this.inflater.inflate(R.layout.item_track_list_view,
					null);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.date_txt);
			convertView.setTag(holder);
		} else {
			holder = (TrackListHolder) convertView.getTag();
		}

		holder.dateText.setText("2013年11月06日");

		return convertView;
	}
}
