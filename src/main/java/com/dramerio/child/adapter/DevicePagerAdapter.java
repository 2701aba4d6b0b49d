package com.dramerio.child.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.model.BindInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home pager adapter: one page per bound device, showing the device's address from a reverse
 * geocode.
 */
public class DevicePagerAdapter extends PagerAdapter {

	private List devices;

	private LayoutInflater inflater;

	/**
	 * One address holder per device object. A reloaded bind list brings new BindInfo objects and
	 * so new lookups; BindInfo has no equals, so the map compares by identity.
	 */
	private Map<Object, LocationInfo> points = new HashMap<Object, LocationInfo>();

	public DevicePagerAdapter(Activity activity, List devices) {
		// The adapter shares the caller's list.
		this.inflater = LayoutInflater.from(activity);
		this.devices = devices;
	}

	/**
	 * Keeps one holder per current device and starts the lookup of each new one. Devices that
	 * already have a holder keep it, so the call ReverseGeoListener makes after each answer starts
	 * nothing.
	 */
	public void refresh() {
		// retainAll uses contains, and with identity equality only the same objects survive a
		// reload.
		points.keySet().retainAll(devices);
		for (Object device : devices) {
			pointOf(device);
		}
	}

	private LocationInfo pointOf(Object device) {
		LocationInfo point = points.get(device);
		if (point == null) {
			BindInfo info = (BindInfo) device;
			point = new LocationInfo(this);
			point.lat = info.latitude;
			point.lng = info.longitude;
			// Stored before the lookup, so an answer that comes back at once finds it.
			points.put(device, point);
			MKSearch search = new MKSearch();
			// Each device gets its own MKSearch and a listener bound to its holder, so answers go
			// to the right device.
			search.init(ChildApp.getInstance().mapManager, new ReverseGeoListener(this, point));
			// The map API takes microdegrees as ints: 39.915 becomes 39915000. The cast truncates
			// toward zero.
			search.reverseGeocode(new GeoPoint((int) (point.lat * 1E6), (int) (point.lng * 1E6)));
		}
		return point;
	}

	/**
	 * The text to show for a geocoded address, or null when there is none.
	 */
	String resolveAddress(String strAddr) {
		// Both null and an empty string count as no address.
		return TextUtils.isEmpty(strAddr) ? null : strAddr;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, since the list is refilled in place.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent; addView below attaches it to the pager.
		View page = inflater.inflate(R.layout.item_map_page, null);
		LocationInfo point = pointOf(devices.get(position));
		// The holder keeps only the label of the page built most recently for this device.
		point.label = (TextView) page.findViewById(R.id.address_txt);
		// Until the answer comes the layout's placeholder text stays.
		if (point.resolved) {
			point.label.setText(point.address);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
