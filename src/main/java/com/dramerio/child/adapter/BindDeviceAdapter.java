package com.dramerio.child.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.model.BindInfo;

import java.util.List;

/**
 * Right-menu rows of the bound watches, with delete and modify buttons in edit mode; a tapped row
 * shows that watch on the home pager.
 */
public class BindDeviceAdapter extends BaseImageAdapter implements AdapterView.OnItemClickListener {

	private Activity activity;

	private List items;

	private LayoutInflater inflater;

	private OnClickListener clickListener;

	public boolean editMode = false;

	public BindDeviceAdapter(Activity activity, List<BindInfo> items,
			OnClickListener clickListener) {
		// The adapter shares the caller's list.
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		// Reads the shared list each time, so the caller's changes show after
		// notifyDataSetChanged.
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the BindInfo; callers read the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			BindDeviceHolder holder = new BindDeviceHolder(this);
			// Inflated without a parent, so the row root's layout params from XML are ignored.
			convertView = this.inflater.inflate(R.layout.item_bind_device, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.head_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_txt);
			holder.deleteButton = (Button) convertView.findViewById(R.id.del_btn);
			holder.modifyButton = (Button) convertView.findViewById(R.id.modify_btn);
			convertView.setTag(holder);
		}

		BindDeviceHolder holder = (BindDeviceHolder) convertView.getTag();

		// The cast is needed because items is a raw List; the constructor only accepts BindInfo
		// elements.
		BindInfo info = (BindInfo) this.items.get(position);

		holder.nameText.setText(info.name);
		// The parser stores the watch's avatar URL (JSON "avatar") in phone.
		imageLoader.displayImage(info.avatar, holder.headImage, imageOptions);

		// The position tags tell RightMenuFragment.onClick which row was tapped; they are reset on
		// every bind because views are recycled.
		holder.deleteButton.setOnClickListener(this.clickListener);
		holder.deleteButton.setTag(position);
		holder.modifyButton.setOnClickListener(this.clickListener);
		holder.modifyButton.setTag(position);

		// Both branches set visibility because a recycled row may still carry the other mode's
		// state.
		if (this.editMode) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.modifyButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
			holder.modifyButton.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * The home pager holds the same devices in the same order, so the row's index is its page;
	 * position 0 is the list header. The menu is then closed to show the page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position - 1);
		((MainActivity) activity).getSlidingMenu().showContent();
	}
}
