/*
 * Binds RelationInfo entries to rows of item_relation_list_view that show a nickname, a mobile
 * number and a head image. The holder is created when a row is inflated and read back from the
 * view's tag when the row is reused. The head image is loaded through the inherited imageLoader
 * with imageOptions. Each row's unbind text shares one click listener, which finds the row through
 * the position stored in the text's tag.
 */
package com.dramerio.child.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.model.RelationInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class RelationListAdapter extends BaseImageAdapter {

	private Context context;

	private List items;

	private LayoutInflater inflater;

	private OnClickListener clickListener;
	
	public boolean selectable = false;
	
	public RelationListAdapter(Context context, List items,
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
		RelationListHolder holder;
		if (convertView == null) {
			holder = new RelationListHolder(this);
			convertView = this.inflater.inflate(R.layout.item_relation_list_view,
					null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.head_img);
			holder.mobileText = (TextView) convertView
					.findViewById(R.id.mobile_txt);
			holder.unbindText = (TextView) convertView.findViewById(R.id.unbind_txt);
            convertView.setTag(holder);
		}else{
			holder = (RelationListHolder)convertView.getTag();
		}
		
		// An element that is not a RelationInfo throws ClassCastException here.
		RelationInfo r = (RelationInfo) this.items.get(position);
		
		holder.nameText.setText(r.nick);
		holder.mobileText.setText(r.mobile);
		
        // The tag is set on every bind, not only on inflation, so a recycled row reports its
        // current position rather than an old one.
        holder.unbindText.setOnClickListener(this.clickListener);
        holder.unbindText.setTag(position);

        // r.avatar is passed to the image loader as the head image address.
        imageLoader.displayImage(r.avatar, holder.headImage, imageOptions);
		
		return convertView;
	}
}
