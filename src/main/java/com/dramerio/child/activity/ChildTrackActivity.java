/*
 * Shows a bound device's current location and its dated position track on a Baidu map, with a call
 * view and a rail-settings fragment on the other tabs. A radio group drives switchTab and the tab
 * host. loadTrackData sends a request through requestHandler, and applyTrackPoints merges a
 * returned list into trackPoints. The overlay and status-view methods draw those points. Playback,
 * stepping and the detail panel share trackPoints, currentIndex, playIndex, paused and each
 * point's drawn flag. Two Handlers run the timed work: playbackTask is posted every
 * playbackSpeed*100 ms, and locationTask is scheduled from onResume using getRefreshInterval.
 */
package com.dramerio.child.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.ResultCallback;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.fragment.SetRailFragment;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.model.BindInfo;
import com.dramerio.child.model.LocationInfo;
import com.dramerio.child.ui.widget.AvatarPickDialog;
import com.dramerio.child.ui.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChildTrackActivity extends BaseActivity {
	/**
	 * onActivityResult compares this against requestCode; only a RESULT_OK reply for it updates
	 * bindInfo.syncRate, which in turn drives getRefreshInterval.
	 */
	public static int syncRequestCode = 100;
	/**
	 * Points of this type get the LBS marker and show lbsDescLayout in the detail panel, and an
	 * appending load drops a trailing one before merging.
	 */
	public static int lbsPointType = 2;

	BindInfo bindInfo;
	/**
	 * Track day as a yyyyMMdd integer, sent as the "date" parameter on full loads; 0 means
	 * current-location mode, which highlights locationText and is the only case where a full load
	 * draws markers.
	 */
	int queryDate;
	private TabHost tabHost;
	private TabWidget tabWidget;
	private RadioGroup radioGroup;
	private RadioButton locRadio, monitorRadio, traceRadio, railRadio;
	RelativeLayout lbsDescLayout;
	TextView timeText, lbsDescText, addressText, gpsText;
	protected ImageView avatarImage;
	protected CheckBox lbsCheckBox;
	protected View zoomInView, zoomOutView, playTrackLayout, statusView;
	/**
	 * Holds locationText and trackText so that highlightTab can reset both before coloring the
	 * chosen one.
	 */
	protected ArrayList tabViews = new ArrayList();
	protected TextView locationText, trackText;
	protected ImageView avatarPointer;

	private AvatarPickDialog dateDialog;

	private View funcLayout;
	private TrackItemOverlay pointOverlay;
	private ImageView trackStartButton, trackPauseButton, trackEndButton,
			trackStopButton;
	LinearLayout pointDetailLayout;
	SetRailFragment railFragment;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	public TextView editButton, addButton;
	private View batteryView;
	private TextView batteryText;
	private GeoPoint currentGeoPoint;
	private MapView.LayoutParams pointLayoutParams;
	private String dateString;

	/**
	 * defaultSpeed (3) is the fallback playback speed, and speedLimit (100) is the value the seek
	 * bar progress is measured back from.
	 */
	private final int startValue, defaultSpeed, speedLimit;
	/**
	 * One-based tab number taken from the intent; onCreate passes position - 1 to switchTab.
	 */
	private int position = 1;
	/**
	 * The append logic treats the last element as the newest point, so merged points must stay in
	 * time order.
	 */
	List<LocationInfo> trackPoints = new ArrayList<LocationInfo>();
	/**
	 * Multiplied by 100 to get the delay in milliseconds before playbackTask runs; for example, 3
	 * gives 300 ms.
	 */
	int playbackSpeed;

	Handler dataHandler, locationHandler = new Handler();
	private Handler requestHandler;
	Handler playbackHandler;
	boolean appendMode, paused;
	/**
	 * Index of the point that playback has reached; togglePlayback restarts playback when this is
	 * 0 or the last index.
	 */
	int playIndex = 0;

	Runnable locationTask = new ChildTrackRefreshRunnable(this);
	Runnable playbackTask;
	MapView mapView = null;

	protected String pendingTitle;
	/**
	 * Index of the point whose status view is anchored on the map; -1 means none has been added
	 * yet, so showTrackPoint has nothing to remove.
	 */
	protected int currentIndex = -1;

	MKSearch geocoder;
	/**
	 * Set true by the previous/next buttons and cleared by every full load in loadTrackData.
	 */
	private boolean stepping;

	/**
	 * Full measured width of the battery bar; setBatteryLevel scales it by the percentage.
	 */
	private int barWidth = 0;

	ResultCallback dateCallback;
	private DialogInterface.OnClickListener dialogClickListener;

	private SeekBar.OnSeekBarChangeListener speedChangeListener;
	TabHost.OnTabChangeListener tabChangeListener;
	RadioGroup.OnCheckedChangeListener radioCheckListener;

	/**
	 * Each handler and listener is built here around this activity, so all of them exist before
	 * onCreate registers them on views.
	 */
	public ChildTrackActivity() {
		dataHandler = new ChildTrackErrorHandler(this);
		this.defaultSpeed = 3;
		this.speedLimit = 100;
		this.paused = false;
		this.appendMode = false;
		this.playIndex = 0;
		this.stepping = false;
		this.startValue = 1;
		this.position = 1;
		this.playbackSpeed = this.defaultSpeed;
		this.playbackHandler = new Handler();
		this.playbackTask = new ChildTrackPlaybackRunnable(this);
		this.geocoder = new MKSearch();
		this.pendingTitle = null;
		this.dateCallback = new ChildTrackTimeCallback(this);
		this.radioCheckListener = new ChildTrackCheckedListener(this);
		this.tabChangeListener = new ChildTrackTabChangeListener(this);
		this.speedChangeListener = new ChildTrackSeekBarListener(this);
		this.dialogClickListener = new ChildTrackDialogClickListener(this);
		this.requestHandler = new ChildTrackLocationHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.dateString = AppUtils.getCurrentDate();
		Bundle extras = this.getIntent().getExtras();
		// The launching intent must carry extras with "bind_info"; "position" and "date" fall back
		// to 0 when absent, which gives today's data and no tab switch.
		this.bindInfo = (BindInfo) extras.getSerializable("bind_info");
		this.position = extras.getInt("position");
		this.queryDate = extras.getInt("date");

		this.setContentView(R.layout.a_child_trace_main);

		this.tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		this.tabWidget = (TabWidget) this.findViewById(android.R.id.tabs);
		this.tabWidget.setDividerDrawable(null);
		this.tabHost.setup();

		// Tab tags "0" to "2" match the indices later passed to setCurrentTab: map, call view,
		// rail fragment.
		TabSpec mapSpec = this.tabHost.newTabSpec("0").setIndicator("")
				.setContent(R.id.map_view);
		this.tabHost.addTab(mapSpec);

		TabSpec callSpec = this.tabHost.newTabSpec("1").setIndicator("")
				.setContent(R.id.call_view);
		this.tabHost.addTab(callSpec);

		TabSpec railSpec = this.tabHost.newTabSpec("2").setIndicator("")
				.setContent(R.id.set_rail_fragment);
		this.tabHost.addTab(railSpec);

		this.railFragment = (SetRailFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.set_rail_fragment);

		this.mapView = (MapView) this.findViewById(R.id.bmapView);
		this.mapView.getController().setZoom(18.0f);
		this.mapView.getController().enableClick(true);

		// Centering happens only when both stored coordinates are positive; GeoPoint takes
		// microdegrees, so a latitude of 39.9 becomes 39900000.
		if (this.bindInfo.longitude > 0 && this.bindInfo.latitude > 0) {
			GeoPoint p = new GeoPoint((int) (this.bindInfo.latitude * 1E6),
					(int) (this.bindInfo.longitude * 1E6));
			this.mapView.getController().setCenter(p);
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		this.initTrackViews();
		this.initStatusView();
		this.tabHost.setOnTabChangedListener(this.tabChangeListener);

		// Positions 1 to 4 map to switchTab(0..3); for example, 3 selects the trace tab and opens
		// the date dialog. Any other value keeps the default tab.
		if (this.position > 0 && this.position < 5) {
			this.switchTab(this.position - 1);
		}
	}

	private void initTrackViews() {
		this.addButton = (TextView) this.findViewById(R.id.add_btn);
		this.addButton.setOnClickListener(this);
		this.editButton = (TextView) this.findViewById(R.id.edit_btn);
		this.editButton.setOnClickListener(this);
		this.funcLayout = this.findViewById(R.id.layout_func);
		this.btnLeft = (TextView) this.findViewById(R.id.btn_left);
		this.titleText = (TextView) this.findViewById(R.id.title_txt);
		this.titleText.setText(this.bindInfo.name);
		this.radioGroup = (RadioGroup) this.findViewById(R.id.radio_group);
		this.radioGroup.setOnCheckedChangeListener(this.radioCheckListener);
		this.locRadio = (RadioButton) this.findViewById(R.id.loc_img);
		this.locRadio.setOnClickListener(this);
		this.monitorRadio = (RadioButton) this.findViewById(R.id.monitor_img);
		this.traceRadio = (RadioButton) this.findViewById(R.id.trace_img);
		this.railRadio = (RadioButton) this.findViewById(R.id.rail_img);
		this.trackText = (TextView) this.findViewById(R.id.tract_text);
		this.locationText = (TextView) this.findViewById(R.id.location_text);
		this.tabViews.add(this.locationText);
		this.tabViews.add(this.trackText);
		this.highlightTab(this.locationText);

		this.lbsCheckBox = (CheckBox) this.findViewById(R.id.check_lbs);
		this.zoomInView = this.findViewById(R.id.view_zoom_in);
		this.zoomOutView = this.findViewById(R.id.view_zoom_out);
		this.playTrackLayout = this.findViewById(R.id.layout_play_track);

		this.findViewById(R.id.call_btn).setOnClickListener(this);
		this.btnLeft.setOnClickListener(this);
		this.traceRadio.setOnClickListener(this);
		this.railRadio.setOnClickListener(this);
		this.lbsCheckBox.setOnClickListener(this);
		this.zoomInView.setOnClickListener(this);
		this.zoomOutView.setOnClickListener(this);
		this.updateZoomButtons((int) this.mapView.getZoomLevel());
		// A stored speed of 0 is read as "nothing saved" and replaced by defaultSpeed.
		this.playbackSpeed = SessionUtils.getTrackSpeed(this);
		if (this.playbackSpeed == 0) {
			this.playbackSpeed = this.defaultSpeed;
		}
		SeekBar seekBar = (SeekBar) this
				.findViewById(R.id.playback_track_speed);
		// Progress is stored inverted as 100 - speed, so a speed of 3 gives progress 97, the bar's
		// maximum.
		seekBar.setMax(97);
		seekBar.setProgress(this.speedLimit - this.playbackSpeed);
		seekBar.setOnSeekBarChangeListener(this.speedChangeListener);
		this.trackStartButton = (ImageView) this
				.findViewById(R.id.button_track_start);
		this.trackPauseButton = (ImageView) this
				.findViewById(R.id.button_track_pause);
		this.trackEndButton = (ImageView) this
				.findViewById(R.id.button_track_end);
		this.trackStopButton = (ImageView) this
				.findViewById(R.id.button_track_stop);
		this.trackStartButton.setOnClickListener(this);
		this.trackPauseButton.setOnClickListener(this);
		this.trackEndButton.setOnClickListener(this);
		this.trackStopButton.setOnClickListener(this);

		ImageView imageView = (ImageView) this
				.findViewById(R.id.imageview_call_avatar);
		this.imageLoader.displayImage(this.bindInfo.avatar, imageView,
				this.imageOptions);
	}

	private void initStatusView() {
		LayoutInflater vi = LayoutInflater.from(this);
		// Inflated without a parent because showTrackPoint attaches it to mapView as a child
		// anchored at a point's coordinates.
		this.statusView = vi.inflate(R.layout.item_map_status, null);
		this.statusView.findViewById(R.id.button_prev).setOnClickListener(this);
		this.statusView.findViewById(R.id.button_next).setOnClickListener(this);
		this.pointDetailLayout = (LinearLayout) this.statusView
				.findViewById(R.id.layout_point_detail);
		RelativeLayout pointLayout = (RelativeLayout) this.statusView
				.findViewById(R.id.layout_point_main);
		pointLayout.setOnClickListener(this);
		this.timeText = (TextView) this.statusView
				.findViewById(R.id.textview_time);
		this.lbsDescText = (TextView) this.statusView
				.findViewById(R.id.textview_lbs_desc);
		this.addressText = (TextView) this.statusView
				.findViewById(R.id.textview_location);
		this.gpsText = (TextView) this.statusView
				.findViewById(R.id.textview_gps);
		this.avatarImage = (ImageView) this.statusView
				.findViewById(R.id.imageview_avatar);
		this.avatarPointer = (ImageView) this.statusView
				.findViewById(R.id.imageview_avatar_pointer);
		this.imageLoader.displayImage(this.bindInfo.avatar, this.avatarImage,
				this.imageOptions);

		// Measure the description text while visible to size its container
		this.lbsDescLayout = (RelativeLayout) this.statusView
				.findViewById(R.id.layout_lbs_desc);
		this.lbsDescLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParams = this.lbsDescLayout.getLayoutParams();
		this.statusView.measure(0, 0);
		// The height is the measured line height times the line count, plus 2 pixels; with a 20 px
		// measure and 3 lines it becomes 62.
		layoutParams.height = this.lbsDescText.getMeasuredHeight()
				* this.lbsDescText.getLineCount() + 2;
		this.lbsDescLayout.setLayoutParams(layoutParams);
		// Hidden again until showPointDetail shows it for an LBS point.
		this.lbsDescLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_btn:
			// A null argument asks the rail fragment to start a new rail rather than edit an
			// existing one.
			this.railFragment.openRailSettings(null);
			break;
		case R.id.call_btn:
			// ACTION_CALL places the call directly instead of opening the dialer, which needs the
			// CALL_PHONE permission.
			this.startActivity(new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + this.bindInfo.mobile)));
			break;
		case R.id.loc_img:
			this.showLocation();
			break;
		case R.id.trace_img:
			// The trace setup runs only if the click left the radio checked.
			if (this.traceRadio.isChecked()) {
				this.funcLayout.setVisibility(View.GONE);
				this.tabHost.setCurrentTab(0);
				this.showDateDialog();
			}
			break;
		case R.id.rail_img:
			this.openRailModify();
			break;
		case R.id.view_zoom_in:
			this.mapView.getController().zoomIn();
			// The buttons are updated for the level expected after the step; at level 18, zooming
			// in passes 19, which shows the disabled zoom-in image.
			this.updateZoomButtons((int) this.mapView.getZoomLevel() + 1);
			break;
		case R.id.view_zoom_out:
			this.mapView.getController().zoomOut();
			this.updateZoomButtons((int) this.mapView.getZoomLevel() - 1);
			break;
		case R.id.check_lbs:
			// Changing the LBS box reloads the whole day, because loadTrackData picks data_type
			// from the box.
			this.loadTrackData(false);
			break;
		case R.id.button_track_start:
			this.rewindPlayback();
			break;
		case R.id.button_track_pause:
			this.togglePlayback();
			break;
		case R.id.button_track_end:
			this.skipToEnd();
			break;
		case R.id.button_track_stop:
			// Clicking the location radio goes through the loc_img case and showLocation, so
			// playback stops and today's data reloads.
			this.locRadio.performClick();
			break;

		case R.id.edit_btn:
			// A tag of 0 means not editing; setEditMode writes 0 or 1. Edit mode is entered only
			// when the fragment has at least one rail.
			if ((Integer) v.getTag() == 0) {
				if (this.railFragment.railList.size() != 0) {
					this.setEditMode(true);
				}
			} else {
				this.setEditMode(false);
			}
			break;
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.button_prev:
			this.showPreviousPoint();
			break;
		case R.id.button_next:
			this.showNextPoint();
			break;
		case R.id.layout_point_main:
			// A tap toggles the detail panel.
			if (View.GONE == this.pointDetailLayout.getVisibility()) {
				this.setPointDetailVisible(true);
			} else {
				this.setPointDetailVisible(false);
			}
			break;
		default:
			break;
		}
	}

	private void openRailModify() {
		Intent it = new Intent();
		it.setClass(this.self, RailModifyActivity.class);
		// Only the device id travels in the intent; the empty bundle adds nothing.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		it.putExtra("device_id", this.bindInfo.deviceId);
		it.putExtras(b);
		this.startActivity(it);
	}

	private void highlightTab(TextView tab) {
		Iterator ite = this.tabViews.iterator();
		while (ite.hasNext()) {
			TextView t = (TextView) ite.next();
			t.setTextColor(this.getResources().getColor(
					R.color.col_gray_q_txt));
		}

		tab.setTextColor(this.getResources().getColor(R.color.blue_txt));
	}

	private void setGpsTextVisible(boolean show) {
		if (show) {
			this.gpsText.setVisibility(View.VISIBLE);
		} else {
			this.gpsText.setVisibility(View.GONE);
		}
	}

	private void updateZoomButtons(int zoom) {
		AppUtils.log("current zoom:" + zoom);
		// Zoom-in looks disabled from level 19 up and zoom-out from level 3 down; other levels
		// show both as enabled.
		if (zoom >= 19) {
			this.zoomInView.setBackgroundResource(R.drawable.zoomin_disable);
		} else {
			this.zoomInView.setBackgroundResource(R.drawable.zoomin_enable);
		}

		if (zoom <= 3) {
			this.zoomOutView.setBackgroundResource(R.drawable.zoomout_disable);
		} else {
			this.zoomOutView.setBackgroundResource(R.drawable.zoomout_enable);
		}
	}

	/**
	 * Each case checks the matching radio and picks the tab; only the rail tab (3) shows
	 * funcLayout with the add and edit buttons.
	 */
	void switchTab(int position) {
		switch (position) {
		case 0:
			this.locRadio.setChecked(true);
			this.showLocation();
			break;
		case 1:
			this.monitorRadio.setChecked(true);
			this.funcLayout.setVisibility(View.GONE);
			this.tabHost.setCurrentTab(1);
			break;
		case 2:
			this.traceRadio.setChecked(true);
			this.funcLayout.setVisibility(View.GONE);
			this.tabHost.setCurrentTab(0);
			this.showDateDialog();
			break;
		case 3:
			this.railRadio.setChecked(true);
			this.funcLayout.setVisibility(View.VISIBLE);
			this.tabHost.setCurrentTab(2);
			break;
		}
	}

	void setQueryDate(int year, int monthOfYear, int dayOfMonth) {
		// Month and day are zero-padded, so month 5 and day 7 give the suffix 0507 in queryDate
		// and -05-07 in dateString and in the dialog's date.
		this.queryDate = Integer.valueOf(year
				+ String.format("%02d", monthOfYear)
				+ String.format("%02d", dayOfMonth));
		this.dateString = year + "-" + String.format("%02d", monthOfYear)
				+ "-" + String.format("%02d", dayOfMonth);
		this.dateDialog.date = year + "-" + String.format("%02d", monthOfYear)
				+ "-" + String.format("%02d", dayOfMonth);
		// Choosing a date always triggers a full reload for that day.
		this.loadTrackData(false);
	}

	@SuppressLint("NewApi")
	protected void showDateDialog() {
		// A new dialog is built only when none is showing, so repeated taps do not stack dialogs;
		// it starts on dateString, and the selection comes back through dateCallback.
		if (this.dateDialog == null || !this.dateDialog.isShowing()) {
			this.dateDialog = new AvatarPickDialog(this.self,
					R.style.MyNoAnimDialog, 110, this.dateCallback,
					this.dateString);
			this.dateDialog.show();
		}
	}

	/**
	 * Draws markers for trackPoints from index to the end and marks each one drawn. Index 0 first
	 * clears existing markers, and an empty list or an out-of-range index only refreshes the map.
	 */
	public void addOverlayItems(int index) {
		if (index == 0 && this.pointOverlay != null) {
			this.clearOverlays();
		}

		if (this.trackPoints.size() == 0 || index >= this.trackPoints.size()) {
			this.mapView.refresh();
			return;
		}

		if (this.pointOverlay == null) {
			this.pointOverlay = new TrackItemOverlay(this,
					this.getResources().getDrawable(R.drawable.point_gps),
					this.mapView);
			this.mapView.getOverlays().add(this.pointOverlay);
		}

		while (index < this.trackPoints.size()) {
			GeoPoint p = new GeoPoint(
					(int) (this.trackPoints.get(index).latitude * 1E6),
					(int) (this.trackPoints.get(index).longitude * 1E6));
			OverlayItem item = new OverlayItem(p, "", "");
			// Type 1 gets the GPS marker and type 10 the comp marker; every other type, including
			// lbsPointType, gets the LBS marker.
			if (1 == this.trackPoints.get(index).type) {
				item.setMarker(getResources().getDrawable(R.drawable.point_gps));
			} else if (10 == this.trackPoints.get(index).type) {
				item.setMarker(getResources().getDrawable(R.drawable.point_comp));
			} else {
				item.setMarker(getResources().getDrawable(R.drawable.point_lbs));
			}

			this.pointOverlay.addItem(item);
			this.trackPoints.get(index).drawn = true;
			++index;
		}

		this.mapView.refresh();
	}

	/**
	 * Draws a single point. It returns for an index past the end or a point already drawn, so
	 * stepping onto points that addOverlayItems has drawn adds no duplicate marker.
	 */
	private void addOverlayPoint(int index) {
		if (index > this.trackPoints.size() - 1) {
			return;
		}

		if (this.trackPoints.get(index).drawn) {
			return;
		}

		GeoPoint p = new GeoPoint(
				(int) (this.trackPoints.get(index).latitude * 1E6),
				(int) (this.trackPoints.get(index).longitude * 1E6));
		OverlayItem item = new OverlayItem(p, "", "");
		if (1 == this.trackPoints.get(index).type) {
			item.setMarker(getResources().getDrawable(R.drawable.point_gps));
		} else if (10 == this.trackPoints.get(index).type) {
			item.setMarker(getResources().getDrawable(R.drawable.point_comp));
		} else {
			item.setMarker(getResources().getDrawable(R.drawable.point_lbs));
		}

		if (this.pointOverlay == null) {
			this.pointOverlay = new TrackItemOverlay(this,
					this.getResources().getDrawable(R.drawable.point_gps),
					this.mapView);
			this.mapView.getOverlays().add(this.pointOverlay);
		}

		this.pointOverlay.addItem(item);
		this.trackPoints.get(index).drawn = true;
	}

	void setPointerIcon(boolean online) {
		if (online)
			this.avatarPointer.setImageResource(R.drawable.map_point);
		else {
			this.avatarPointer.setImageResource(R.drawable.map_point_offline);
		}
	}

	/**
	 * Fills the detail panel only while it is visible; point.time is in seconds, so it is
	 * multiplied by 1000 for Date.
	 */
	private void showPointDetail(int index) {
		if (View.GONE == this.pointDetailLayout.getVisibility()) {
			return;
		} else {
			LocationInfo point = this.trackPoints.get(index);
			this.timeText.setText(this.dateFormat.format(new Date(point.time
					* 1000L)));
			this.setGpsTextVisible(false);
			if (1 == point.type) {
				// The GPS label appears only for a type-1 point that is the last one in today's
				// list (queryDate 0), which is the live position.
				if (this.queryDate == 0
						&& index == this.trackPoints.size() - 1) {
					this.setGpsTextVisible(true);
				} else {
					this.setGpsTextVisible(false);
				}
			}

			this.setBatteryLevel(point.battery);
			// A placeholder address is shown first; the geocoder is re-initialized with a new
			// AddressSearchListener on each call, and the real address arrives through that
			// listener.
			this.addressText.setText("获取详细地址中。。。");
			GeoPoint geoPoint = new GeoPoint(
					(int) (this.trackPoints.get(index).latitude * 1E6),
					(int) (this.trackPoints.get(index).longitude * 1E6));
			this.geocoder.init(ChildApp.getInstance().mapManager,
					new AddressSearchListener(this));
			this.geocoder.reverseGeocode(geoPoint);
			if (lbsPointType == point.type) {
				this.lbsDescLayout.setVisibility(View.VISIBLE);
			} else {
				this.lbsDescLayout.setVisibility(View.GONE);
			}
		}
	}

	void setPointDetailVisible(boolean show) {
		if (show) {
			this.pointDetailLayout.setVisibility(View.VISIBLE);
		} else {
			this.pointDetailLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves the single status view to the given point: it detaches it from the previous point,
	 * draws the point's marker if needed, fills the details, then anchors the view at the point
	 * and records currentIndex.
	 */
	protected void showTrackPoint(int position) {
		if (this.currentIndex >= 0) {
			this.mapView.removeView(this.statusView);
		}
		if (this.trackPoints.size() == 0) {
			return;
		}
		this.addOverlayPoint(position);
		this.currentGeoPoint = new GeoPoint(
				(int) (this.trackPoints.get(position).latitude * 1E6),
				(int) (this.trackPoints.get(position).longitude * 1E6));
		this.showPointDetail(position);
		this.pointLayoutParams = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, this.currentGeoPoint,
				81);
		this.mapView.addView(this.statusView, this.pointLayoutParams);
		this.currentIndex = position;
		this.mapView.refresh();
	}

	/**
	 * Shows a toast and does nothing at the end of the list or when it is empty.
	 */
	protected void showNextPoint() {
		if (this.trackPoints.size() == 0) {
			ToastUtil.show(this.self, "没有该设备的定位信息", Toast.LENGTH_SHORT);
		} else if (this.currentIndex >= this.trackPoints.size() - 1) {
			ToastUtil.show(this.self, "当前已经是最后一个坐标点", Toast.LENGTH_SHORT);
		} else {
			this.stepping = true;
			this.showTrackPoint(this.currentIndex + 1);
		}
	}

	/**
	 * Restarts playback from the first point with fresh markers and posts the first step after
	 * playbackSpeed*100 ms; any pending step is removed first, so two loops never run at once.
	 */
	final void startPlayback() {
		this.playbackHandler.removeCallbacks(this.playbackTask);
		this.playIndex = 0;
		this.paused = false;
		this.trackPauseButton
				.setImageResource(R.drawable.btn_map_track_pause);
		this.clearOverlays();
		this.showTrackPoint(this.playIndex);
		this.playbackHandler.postDelayed(this.playbackTask, this.playbackSpeed
				* 100);
	}

	/**
	 * Jumps to the first point and leaves playback paused, with the play icon showing.
	 */
	private void rewindPlayback() {
		this.playbackHandler.removeCallbacks(this.playbackTask);
		this.showTrackPoint(0);
		this.playIndex = 0;
		this.paused = true;
		this.trackPauseButton
				.setImageResource(R.drawable.btn_map_track_play);
	}

	/**
	 * Jumps to the last point and pauses. An empty list is harmless here because showTrackPoint
	 * returns early.
	 */
	final void skipToEnd() {
		this.playbackHandler.removeCallbacks(this.playbackTask);
		this.showTrackPoint(this.trackPoints.size() - 1);
		this.playIndex = this.trackPoints.size() - 1;
		this.paused = true;
		this.trackPauseButton
				.setImageResource(R.drawable.btn_map_track_play);
	}

	/**
	 * Resuming from the first or last point restarts through startPlayback; from any other point
	 * the task is reposted with no delay. Pausing only flips the flag and the icon, and leaves any
	 * posted callback in place.
	 */
	private void togglePlayback() {
		if (this.paused) {
			this.paused = false;
			this.trackPauseButton
					.setImageResource(R.drawable.btn_map_track_pause);
			if (this.playIndex == this.trackPoints.size() - 1) {
				this.startPlayback();
			} else {
				if (this.playIndex == 0) {
					this.startPlayback();
					return;
				}
				this.playbackHandler.removeCallbacks(this.playbackTask);
				this.playbackHandler.postDelayed(this.playbackTask, 0);
			}
		} else {
			this.paused = true;
			this.trackPauseButton
					.setImageResource(R.drawable.btn_map_track_play);
		}
	}

	/**
	 * Setting queryDate to 0 makes the following full load fetch the current day and draw its
	 * markers.
	 */
	private void reloadToday() {
		this.playbackHandler.removeCallbacks(this.playbackTask);
		this.queryDate = 0;
		this.loadTrackData(false);
		this.paused = false;
		this.trackPauseButton
				.setImageResource(R.drawable.btn_map_track_play);
	}

	/**
	 * The tag written here (1 while editing, 0 otherwise) is what the edit_btn click reads; the
	 * rail adapter is redrawn to switch its edit mode.
	 */
	void setEditMode(boolean edit) {
		if (edit) {
			this.addButton.setVisibility(View.GONE);
			this.editButton.setTag(1);
			this.editButton.setBackgroundResource(0);
			this.editButton.setText("完成");
			this.railFragment.adapter.editMode = true;
			this.railFragment.adapter.notifyDataSetChanged();
		} else {
			this.addButton.setVisibility(View.VISIBLE);
			this.editButton.setTag(0);
			this.editButton.setBackgroundResource(R.drawable.edit_drawable);
			this.editButton.setText("");
			this.railFragment.adapter.editMode = false;
			this.railFragment.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a toast when the list is empty or the first point is already shown; otherwise it steps
	 * back one point.
	 */
	protected void showPreviousPoint() {
		if (this.trackPoints.size() == 0) {
			ToastUtil.show(this.self, "没有该设备的定位信息", Toast.LENGTH_SHORT);
		} else if (this.currentIndex <= 0) {
			ToastUtil.show(this.self, "当前已经是第一个坐标点", Toast.LENGTH_SHORT);
		} else {
			this.stepping = true;
			this.showTrackPoint(this.currentIndex - 1);
		}
	}

	private void showLocation() {
		// Returns to the map tab, reloads today's data, then calls refreshLocation.
		this.funcLayout.setVisibility(View.GONE);
		this.tabHost.setCurrentTab(0);
		this.reloadToday();
		this.refreshLocation();
	}

	/**
	 * The bar is measured once, on first use; after that its width is barWidth * level / 100, so a
	 * 60 px bar at 45% becomes 27 px wide.
	 */
	private void setBatteryLevel(int level) {
		if (this.batteryView == null) {
			this.batteryView = this.statusView
					.findViewById(R.id.view_battery);
			this.batteryText = (TextView) this.statusView
					.findViewById(R.id.textview_battery);
			this.statusView.measure(0, 0);
			this.barWidth = this.batteryView.getMeasuredWidth();
		}

		ViewGroup.LayoutParams layoutParams = this.batteryView.getLayoutParams();
		layoutParams.width = (int) (this.barWidth * (level / 100.0));
		this.batteryView.setLayoutParams(layoutParams);
		this.batteryText.setText(String.valueOf(level) + "%");
	}

	void loadTrackData(boolean append) {
		// Any scheduled locationTask is cancelled before a request is sent.
		if (this.locationHandler != null) {
			this.locationHandler.removeCallbacks(this.locationTask);
		}
		Map params = new HashMap();
		params.put("c", "Device");
		params.put("a", "get_location_info");
		params.put("device_id",
				String.valueOf(this.bindInfo.deviceId));
		// data_type is "2" when the LBS box is checked and "1" otherwise.
		if (this.lbsCheckBox.isChecked()) {
			params.put("data_type", "2");
		} else {
			params.put("data_type", "1");
		}
		if (append) {
			// Only fetch points newer than the last one already loaded
			long minTime = 0;
			if (this.trackPoints.size() > 0) {
				// The "date" parameter carries the last point's time plus one, or 0 for an empty
				// list; a last time of 1000 sends "1001".
				minTime = this.trackPoints.get(this.trackPoints.size() - 1).time + 1;
			}
			params.put("date", String.valueOf(minTime));
			this.appendMode = true;
		} else {
			// Only full loads show the loading dialog, reset stepping and send queryDate.
			this.showLoading(this.getString(R.string.dlg_loading));
			this.stepping = false;
			params.put("date", String.valueOf(this.queryDate));
			this.appendMode = false;
		}
		if (this.queryDate == 0) {
			this.highlightTab(this.locationText);
		} else {
			this.highlightTab(this.trackText);
		}
		// The request uses code 20013, and its reply goes to requestHandler.
		RequestManager.getInstance().addTask(
				new ApiRequestTask(this.requestHandler, params, 20013));
	}

	/**
	 * In append mode, a trailing LBS point is removed, and only incoming points newer than the
	 * remaining last point are kept. For example, with 5 points where the last is LBS, 4 remain;
	 * incoming points newer than the 4th are added, and drawing starts at index 4.
	 */
	void applyTrackPoints(List points, boolean append, int date) {
		if (append) {
			if (this.trackPoints.size() > 0
					&& lbsPointType == this.trackPoints.get(
							this.trackPoints.size() - 1).type) {
				this.trackPoints.remove(this.trackPoints.size() - 1);
			}
			int count = this.trackPoints.size();
			long lastTime = 0;
			if (count > 0) {
				lastTime = this.trackPoints.get(this.trackPoints.size() - 1).time;
			}
			Iterator ite = points.iterator();
			while (ite.hasNext()) {
				LocationInfo point = (LocationInfo) ite.next();
				if (point.time > lastTime) {
					this.trackPoints.add(point);
				}
			}

			if (this.trackPoints.size() > count) {
				this.addOverlayItems(count);
			}
		} else {
			// A full load replaces the list and refits the map. Markers are drawn only when
			// date is 0.
			this.trackPoints = points;
			this.drawTrackBounds(this.trackPoints);
			if (date == 0) {
				this.addOverlayItems(0);
			}
		}
	}

	/**
	 * Fits the map to the points' bounding box; 0 doubles as "not yet set" for each extreme, so
	 * the first point fills all four.
	 */
	private void drawTrackBounds(List points) {
		if (points.size() == 0) {
			return;
		}

		double maxLat = 0.0, minLat = 0.0, maxLng = 0.0, minLng = 0.0;

		Iterator ite = points.iterator();
		while (ite.hasNext()) {
			LocationInfo point = (LocationInfo) ite.next();
			if (0 == maxLng || point.longitude > maxLng) {
				maxLng = point.longitude;
			}

			if (0 == minLng || point.longitude < minLng) {
				minLng = point.longitude;
			}

			if (0 == maxLat || point.latitude > maxLat) {
				maxLat = point.latitude;
			}

			if (0 == minLat || point.latitude < minLat) {
				minLat = point.latitude;
			}
		}
		GeoPoint sw = new GeoPoint((int) (minLat * 1e6), (int) (minLng * 1e6));
		GeoPoint ne = new GeoPoint((int) (maxLat * 1e6), (int) (maxLng * 1e6));
		float zoom = this.mapView.getZoomToBound(sw, ne);
		AppUtils.log("Zoom:" + zoom);
		this.mapView.getController().setZoom(zoom);

		// The center is the midpoint of the box; latitudes 30.0 and 30.2 give 30.1, or 30100000
		// microdegrees.
		GeoPoint center = new GeoPoint(
				(int) (1e6 * (minLat + (maxLat - minLat) / 2)),
				(int) (1e6 * (minLng + (maxLng - minLng) / 2)));
		this.mapView.getController().setCenter(center);
	}

	/**
	 * Resetting each drawn flag lets addOverlayPoint draw those points again after the markers are
	 * removed.
	 */
	private void clearOverlays() {
		if (this.statusView != null) {
			this.mapView.removeView(this.statusView);
		}
		if (this.pointOverlay != null) {
			this.pointOverlay.removeAll();
		}
		int index = 0;
		while (index < this.trackPoints.size()) {
			this.trackPoints.get(index).drawn = false;
			++index;
		}
	}

	// Half the sync period in seconds, capped at 30 and raised to 10 below 5
	final int getRefreshInterval() {
		// A syncRate of 120 halves to 60 and is capped to 30 s; 8 halves to 4 and becomes 10 s,
		// while 20 halves to exactly 10 s.
		int cycle = this.bindInfo.syncRate / 2;
		if (cycle > 30) {
			cycle = 30;
		} else if (cycle < 5) {
			cycle = 10;
		}
		return cycle * 1000;
	}

	@Override
	protected void onPause() {
		// Location refresh stops while the activity is paused, and onResume schedules it again one
		// interval later.
		this.mapView.onPause();
		if (this.locationHandler != null) {
			this.locationHandler.removeCallbacks(this.locationTask);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.mapView.onResume();
		if (this.locationHandler != null) {
			this.locationHandler.postDelayed(this.locationTask,
					this.getRefreshInterval());
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		this.mapView.destroy();
		// Speed is persisted here and read back in initTrackViews.
		SessionUtils.saveTrackSpeed(this, this.playbackSpeed);
		if (this.locationHandler != null) {
			this.locationHandler.removeCallbacks(this.locationTask);
		}
		if (this.playbackHandler != null) {
			this.playbackHandler.removeCallbacks(this.playbackTask);
		}
		super.onDestroy();
	}

	private void refreshLocation() {
		// Called from showLocation, right after today's track reload has been requested.
		new ChildTrackSendThread(this).run();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to syncRequestCode updates syncRate; a reply with no extras is
		// ignored, and every other result goes to the rail fragment.
		if (ChildTrackActivity.syncRequestCode == requestCode
				&& resultCode == Activity.RESULT_OK) {
			int syncPeriod;
			try {
				syncPeriod = data.getExtras().getInt("sync_period");
				this.bindInfo.syncRate = syncPeriod;
			} catch (NullPointerException e) {
			}
		} else if (this.railFragment != null) {
			this.railFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog t = null;
		// Dialog id 1 opens a date picker set to today, with Calendar.MONTH counted from zero; any
		// other id returns null.
		Calendar c = Calendar.getInstance();
		switch (id) {
		case 1:
			DatePickerDialog.OnDateSetListener listener = new ChildTrackDateSetListener(this);
			t = new DatePickerDialog(this, listener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return t;
	}

}
