/*
 * Binds EventInfo entries to message rows that show content, nickname, a formatted event time and
 * a head image. Rows are recycled through a TrackMessageHolder stored as the view's tag. Each bind
 * fills the text views from the entry, turns its eventTime from seconds into a date string, and
 * loads its avatar through the inherited imageLoader.
 */
package com.dramerio.child.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.model.EventInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class TrackMessageAdapter extends BaseImageAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List items;

	/**
	 * One formatter is shared by every call. SimpleDateFormat keeps mutable state, so calls should
	 * stay on one thread, and it formats in the default time zone and locale.
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy.MM.dd HH:mm");

	/**
	 * Takes seconds since the epoch and scales them to milliseconds for Date, so 1000 seconds
	 * becomes 1,000,000 ms. Because the parameter is a long, the multiplication is done in long
	 * arithmetic and avoids int overflow.
	 */
	private String formatTime(long second) {
		Date date = new Date(second * 1000);
		return dateFormat.format(date);
	}

	public TrackMessageAdapter(Context context, List items) {
		this.items = new ArrayList<Object>();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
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
		TrackMessageHolder holder;
		if (convertView == null) {
			holder = new TrackMessageHolder(this);
			convertView = this.inflater.inflate(R.layout.item_msg_view, null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.head_img);
			holder.msgText = (TextView) convertView.findViewById(R.id.msg_txt);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.time_txt);
			holder.nickText = (TextView) convertView
					.findViewById(R.id.nick_txt);
			convertView.setTag(holder);
		} else {
			holder = (TrackMessageHolder) convertView.getTag();
		}

		// Elements must be EventInfo; any other type throws ClassCastException.
		EventInfo e = (EventInfo) this.items.get(position);

		holder.msgText.setText(e.content);

		holder.timeText.setText(formatTime(e.eventTime));

		holder.nickText.setText(e.nick);

		imageLoader.displayImage(e.avatar, holder.headImage, imageOptions);

		convertView.getHeight();

		return convertView;
	}

}
