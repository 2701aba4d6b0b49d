/*
 * Creates or edits a device's geofence on a Baidu map, taking an existing rail from the intent's
 * serialized rail extra rather than from the server. onCreate binds views, configures the map and
 * location, then either applies that rail (centre, checkboxes and the zoom whose zoomRadii entry
 * equals its radius) or starts location updates. The name is edited in UpdateNickActivity and
 * comes back under request code 8, while the list screens return frequency and limit under 5001.
 * On submit, the map centre, the current zoom's radius, the name and the two checkboxes become an
 * update_rail or add_rail request.
 */
package com.dramerio.child.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dramerio.child.R;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.model.RailInfo;
import com.dramerio.child.ui.widget.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RailSettingsActivity extends BaseActivity {
	protected View zoomInView;
	protected View zoomOutView;
	private int deviceId;
	private RelativeLayout warningView, receiveView,nameView;
	/**
	 * nameEdit is a TextView here, filled from the loaded rail or from the name screen's result.
	 */
	private TextView radiusText,nameEdit;
	private String railName;
	/**
	 * 格式化距离（米/公里）
	 */
	private String formatDistance(int meters) {
		return meters < 1000 ? meters + "米" : meters / 1000.0 + "公里";
	}

	private CheckBox check01Box, check02Box;
	// 按地图缩放级别索引的半径（米），0~2级未使用
	private final static int zoomRadii[] = { 
			0, 0, 0,
			5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000,
			10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 1 };

	/**
	 * Both start at -1; railId stays -1 for a new rail, and submit sets alarmType from the
	 * checkboxes before checking it.
	 */
	private int railId = -1, alarmType = -1;
	private double longitudeValue = -1, latitudeValue = -1;
	private int radius = -1;
	private int frequency = -1, limit = -1;
	private RailInfo railInfo;

	/**
	 * Add and update replies go to separate handlers, each bound to this activity.
	 */
	private Handler railUpdateHandler = new RailSettingsUpdateHandler(this);
	private Handler railAddHandler = new RailSettingsAddHandler(this);

	/**
	 * 获取位置信息
	 */
	public LocationClient locationClient;
	/**
	 * Registered only when no rail was passed or its radius has no zoom level; onDestroy
	 * unregisters it.
	 */
	public RailSettingsLocationListener locationListener = new RailSettingsLocationListener(
			this);
	MapView mapView = null;
	protected double longitude;
	protected double latitude;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			// The name comes back from UpdateNickActivity (8) under the key "nick"; the reminder and
			// receive lists (5001) answer with alarm_type, or frequency and limit.
			if (requestCode == 8) {
				// The nick text replaces what the name row shows, and submit reads the name from
				// there.
				nameEdit.setText(bundle.getString("nick"));
			} else {
				// Absent extras keep their current value; alarm_type is not read back here, and
				// submit derives it from the checkboxes.
				frequency = data.getIntExtra("frequency", frequency);
				limit = data.getIntExtra("limit", limit);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			int cur_zoom_level = (int) mapView.getZoomLevel();
			this.radius = zoomRadii[cur_zoom_level];

			GeoPoint gp = mapView.getMapCenter();
			latitudeValue = gp.getLatitudeE6() / 1e6;
			longitudeValue = gp.getLongitudeE6() / 1e6;
			railName=nameEdit.getText().toString().trim();
			// 报警类型
			if (check01Box.isChecked() && check02Box.isChecked()) {
				this.alarmType = 3;
			} else if (!check01Box.isChecked() && !check02Box.isChecked()) {
				this.alarmType = 0;
			} else {
				if (check01Box.isChecked()) {
					this.alarmType = 1;
				}
				if (check02Box.isChecked()) {
					this.alarmType = 2;
				}
			}

			// A blank name or a -1 sentinel stops the request with a toast; alarmType is 0 to 3 by
			// now, so its check cannot trigger the toast.
			if (railName.equals("") || radius == -1 || latitudeValue == -1
					|| longitudeValue == -1 || alarmType == -1 ) {
				ToastUtil.show(self, "请填写完整的信息", Toast.LENGTH_SHORT);
				return;
			}
			// railId -1 means no rail came with the intent, so a new one is added for deviceId.
			if (railId != -1) {
				showLoading(getString(R.string.dlg_loading));
				updateRail();
			} else {
				showLoading(getString(R.string.dlg_loading));
				addRail(deviceId+"");
			}
			break;
		case R.id.view_zoom_in:
			// 放大地图
			mapView.getController().zoomIn();
			int cur_zoom = (int) mapView.getZoomLevel();
			updateZoomButtons(cur_zoom + 1);
			break;
		case R.id.view_zoom_out:
			// 缩小地图
			mapView.getController().zoomOut();
			int cur_zoom2 = (int) mapView.getZoomLevel();
			updateZoomButtons(cur_zoom2 - 1);
			break;
		case R.id.receive_view:
			openReceiveList();
			break;
		case R.id.warning_view:
			openWarningList();
			break;
		// railName holds the loaded name until the first submit and is null for a new rail, in
		// which case no nick is sent; the name screen answers under request code 8.
		case R.id.name_view:
			Bundle bundle = new Bundle();
			if (railName != null) {
				bundle.putString("nick", railName);
			}
			bundle.putBoolean("isFromRail", true);
			AppUtils.startActivityForResult(self, UpdateNickActivity.class, bundle, 8);
			break;
		default:
			break;
		}
	}

	private void addRail(String device_id) {
		try {
			// railName itself is replaced by its UTF-8 URL-encoded form; utf-8 is always
			// supported, so the catch is not reached.
			railName=URLEncoder.encode(railName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("c", "Device");
		dataMap.put("a", "add_rail");
		dataMap.put("device_id", device_id);
		dataMap.put("name", railName+"");
		dataMap.put("alarm_type", alarmType + "");
		dataMap.put("lng", longitudeValue + "");
		dataMap.put("lat", latitudeValue + "");
		dataMap.put("radius", radius + "");
		dataMap.put("frequency", frequency + "");
		dataMap.put("limit", limit + "");

		ApiRequestTask task = new ApiRequestTask(railAddHandler, dataMap,
				20018);
		dataManager.addTask(task);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			// The intent supplies the rail to edit, null for a new one, and the device id, -1 when
			// absent.
			railInfo = (RailInfo) intent.getSerializableExtra("rail");
			deviceId= intent.getIntExtra("device_id",-1);
		}

		setContentView(R.layout.a_rail_settings);

		initViews();
		titleText.setText("围栏");
		btnLeft.setVisibility(View.VISIBLE);

		check01Box = (CheckBox) findViewById(R.id.check01);
		check02Box = (CheckBox) findViewById(R.id.check02);

		nameView = (RelativeLayout) findViewById(R.id.name_view);
		nameView.setOnClickListener(this);
		warningView = (RelativeLayout) findViewById(R.id.warning_view);
		receiveView = (RelativeLayout) findViewById(R.id.receive_view);
		nameEdit=(TextView) findViewById(R.id.name_edit);
		warningView.setOnClickListener(this);
		receiveView.setOnClickListener(this);
		radiusText = (TextView) findViewById(R.id.textview_radius);
		zoomInView = findViewById(R.id.view_zoom_in);
		zoomOutView = findViewById(R.id.view_zoom_out);
		zoomInView.setOnClickListener(this);
		zoomOutView.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.bmapView);
		// 创建定位客户端
		locationClient = new LocationClient(self);
		configureLocation();
		// Starts at zoom 14, radius 2000, until a matching loaded rail replaces it.
		mapView.getController().setZoom(14.0f);
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(false);
		mapView.regMapStatusChangeListener(mapStatusListener);
		mapView.setDoubleClickZooming(false);
		mapView.setClipToPadding(false);

		int cur_zoom = (int) mapView.getZoomLevel();
		updateZoomButtons(cur_zoom);

		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				switch (motionevent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// While a finger is down the status listener is removed; DOWN falls through to
					// MOVE's empty break, and ACTION_UP restores the listener.
					mapView.regMapStatusChangeListener(null);
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					mapView.regMapStatusChangeListener(mapStatusListener);
					break;
				}
				// Returning false leaves the event unconsumed, so the MapView still handles the
				// touch.
				return false;
			}
		});

		// A loaded rail fills the fields and views before the map is moved, so submit can update
		// it by railId.
		if (this.railInfo != null) {
			railId = railInfo.railId;
			railName= railInfo.railName;
			alarmType=	railInfo.alarmType;
			frequency= railInfo.frequency;
			limit=	railInfo.limit;
			nameEdit.setText(railInfo.railName);
			// Loading uses the same mapping as submit: stored 1 checks check01 and stored 2 checks
			// check02.
			if(railInfo.alarmType==1){
				check01Box.setChecked(true);
			}else if(railInfo.alarmType==2){
				check02Box.setChecked(true);
			}else if(railInfo.alarmType==3){
				check01Box.setChecked(true);
				check02Box.setChecked(true);
			}else{
				check01Box.setChecked(false);
				check02Box.setChecked(false);
			}

			this.longitude = railInfo.centerLng;
			this.latitude = railInfo.centerLat;
			// The rail centre is set in micro-degrees, e.g. a longitude of 116.404 becomes
			// 116404000.
			mapView.getController().setCenter(new GeoPoint((int) (latitude * 1E06), (int) (longitude * 1E06)));
			// On an exact radius match the zoom is set, the label refreshed and onCreate returns
			// early, skipping the location start and the final refresh; e.g. a radius of 200
			// selects zoom 17.
			for (int i = 0; i < zoomRadii.length; i++) {
				if (railInfo.radius == zoomRadii[i]) {
					mapView.getController().setZoom(i);
					refreshRadiusLabel();
					return;
				}
			}

			// A radius outside the table keeps zoom 14 and starts periodic location updates.
			locationClient.registerLocationListener(locationListener);
			locationClient.start();
		} else {
			locationClient.registerLocationListener(locationListener);
			locationClient.start();
		}

		// Reached only when no rail was passed or its radius did not match, so the label shows the
		// level-14 radius, 半径：2.0公里.
		refreshRadiusLabel();
	}

	/**
	 * Same options as the edit screen: GPS, bd09ll, full address, a fix every 3000 ms and no
	 * cache, all set before start is called.
	 */
	private void configureLocation() {
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true); // 打开gps

		option.setCoorType("bd09ll"); // 设置坐标类型

		option.setServiceName("com.baidu.location.service_v2.9");

		// 设置返回内容
		option.setAddrType("all");

		// 设置连续定位的时间间隔
		option.setScanSpan(3000);

		// 设置定位优先级
		option.setPriority(2);

		// 禁用缓存的定位信息
		option.disableCache(true);

		locationClient.setLocOption(option);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// 退出时注销定位监听
		super.onDestroy();
		// Only the listener is removed here; the client itself is stopped in onStop.
		locationClient.unRegisterLocationListener(locationListener);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 停止定位
		locationClient.stop();
	}

	/**
	 * Only swaps backgrounds: at 19 or more zoom-in is greyed, and at 3 or less zoom-out is.
	 */
	private void updateZoomButtons(int cur_zoom) {

		AppUtils.log("current zoom:" + cur_zoom);

		if (cur_zoom >= 19) {
			zoomInView.setBackgroundResource(R.drawable.zoomin_disable);
		} else {
			zoomInView.setBackgroundResource(R.drawable.zoomin_enable);
		}

		if (cur_zoom <= 3) {
			zoomOutView.setBackgroundResource(R.drawable.zoomout_disable);
		} else {
			zoomOutView.setBackgroundResource(R.drawable.zoomout_enable);
		}
	}

	/**
	 * The local radius shadows the field, so the submitted radius is fixed only on submit; level
	 * 18 shows 半径：100米.
	 */
	final void refreshRadiusLabel() {
		int cur_zoom_level = (int) mapView.getZoomLevel();
		AppUtils.log("refreshRadius.cur_zoom_level:" + cur_zoom_level);
		int radius = zoomRadii[cur_zoom_level];
		radiusText.setText("半径："
				+ formatDistance(radius));
	}

	private MKMapStatusChangeListener mapStatusListener = new RailSettingsZoomListener(
			this);

	/**
	 * 更新围栏
	 */
	private void updateRail() {
		// Same as addRail, but with a=update_rail and rail_id in place of device_id.
		try {
			railName=URLEncoder.encode(railName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("c", "Device");
		dataMap.put("a", "update_rail");
		dataMap.put("rail_id", railId + "");
		dataMap.put("name", railName+"");
		dataMap.put("alarm_type", alarmType + "");
		dataMap.put("lng", longitudeValue + "");
		dataMap.put("lat", latitudeValue + "");
		dataMap.put("radius", radius + "");
		dataMap.put("frequency", frequency + "");
		dataMap.put("limit", limit + "");

		ApiRequestTask task = new ApiRequestTask(railUpdateHandler, dataMap,
				20017);
		dataManager.addTask(task);
	}

	/**
	 * Opens the receive list under request 5001; frequency and limit come back through
	 * onActivityResult.
	 */
	private void openReceiveList() {
		Intent intent = new Intent();
		intent.setClass(self, ReceiveListActivity.class);
		// 清除栈中位于其上方的Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		self.startActivityForResult(intent, 5001);
	}

	/**
	 * Passes the current alarmType along; the reply under 5001 updates only frequency and limit.
	 */
	private void openWarningList() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("alarm_type", alarmType);
		intent.putExtras(bundle);
		intent.setClass(self, WakeListActivity.class);
		// 清除栈中位于其上方的Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		self.startActivityForResult(intent, 5001);
	}

}
