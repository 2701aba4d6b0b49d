/*
 * Edits a device's geofence on a Baidu map. The rail's centre is taken from the map centre and its
 * radius from zoomRadii at the current zoom level. onCreate binds the views, map and location
 * client, then loadRail asks the server for the device's rail. applyRail takes a loaded RailInfo,
 * centres the map and picks the zoom whose radius matches; when none matches, it starts location
 * updates instead. The reminder and receive screens return alarm_type, frequency and limit into
 * the same fields, and the right title button sends update_rail when a rail id is known and
 * add_rail otherwise.
 */
package com.dramerio.child.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.model.RailInfo;
import com.dramerio.child.ui.widget.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RailModifyActivity extends BaseActivity {
	protected View zoomInView;
	protected View zoomOutView;
	/**
	 * Read from the launching intent's device_id extra, -1 when absent; sent with get_rail and
	 * add_rail.
	 */
	private int deviceId;
	private RelativeLayout warningView, receiveView,nameView;
	private TextView radiusText;
	private String railName;
	private CheckBox check01Box;
	private ImageView  circleImage;
	private EditText nameEdit;
	float radiusScale;
	/**
	 * 格式化距离（米/公里）
	 */
	private String formatDistance(int meters) {
		// Values below 1000 are shown in whole metres; larger ones are divided by 1000.0, so 500
		// gives 500米 and 2000 gives 2.0公里.
		return meters < 1000 ? meters + "米" : meters / 1000.0 + "公里";
	}

	// 按地图缩放级别索引的半径（米），0~2级未使用
	private final static int zoomRadii[] = { 
			0, 0, 0,
			5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000,
			10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 1 };

	/**
	 * railId stays -1 until a rail is applied, and -1 makes submit call add_rail instead of
	 * update_rail. alarmType starts at 3, the same value submit uses when the box is checked but
	 * the type is 0.
	 */
	private int railId = -1, alarmType = 3;
	/**
	 * Filled only from the map centre when the title button submits; -1 marks them as unset for
	 * the completeness check.
	 */
	private double longitudeValue = -1, latitudeValue = -1;
	/**
	 * radius is set from zoomRadii on submit. frequency and limit come from the loaded rail or the
	 * receive list, and go to the server as -1 when neither has set them.
	 */
	private int radius = -1, frequency = -1, limit = -1;
	private RailInfo railInfo;

	/**
	 * Queues c=Device, a=get_rail for this device; the reply is handed to railLoadHandler.
	 */
	private void loadRail() {
		showLoading(getString(R.string.dlg_loading));
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("c", "Device");
		dataMap.put("a", "get_rail");
		dataMap.put("device_id", this.deviceId + "");

		ApiRequestTask task = new ApiRequestTask(railLoadHandler, dataMap,
				20015);
		RequestManager.getInstance().addTask(task);
	}

	/**
	 * Copies a loaded rail into the fields and views; it touches nameEdit, check01Box and mapView,
	 * so it can only run after onCreate has found them.
	 */
	void applyRail(RailInfo railInfo) {
		this.railInfo = railInfo;
		this.railId = railInfo.railId;
		this.railName=railInfo.railName;
		// An alarm type of 0 leaves the checkbox unchecked and any other value checks it.
		this.alarmType=railInfo.alarmType;
		this.frequency=railInfo.frequency;
		this.limit=railInfo.limit;
		nameEdit.setText(railInfo.railName);
		if(railInfo.alarmType==0){
			check01Box.setChecked(false);
		}else{
			check01Box.setChecked(true);
		}

		this.longitude = railInfo.centerLng;
		this.latitude = railInfo.centerLat;
		// A radius of 0 falls back to 100, which is the radius for zoom level 18, so such a rail
		// still opens at a matching zoom.
		int shape = railInfo.radius != 0 ? railInfo.radius : 100;
		// GeoPoint takes micro-degrees, so a latitude of 39.915 becomes 39915000; the int cast
		// drops anything below a micro-degree.
		mapView.getController().setCenter(new GeoPoint((int) (latitude * 1E06), (int) (longitude * 1E06)));
		boolean contains = false;
		// Radii are matched exactly and the matching index is the zoom level, e.g. 500 sets zoom
		// 16; refreshRadiusLabel then reads that level back.
		for (int i = 0; i < zoomRadii.length; i++) {
			if (shape == zoomRadii[i]) {
				mapView.getController().setZoom(i);
				refreshRadiusLabel();
				contains = true;
				break;
			}
		}
		// A radius outside the table leaves the zoom unchanged and starts periodic location
		// updates through locationListener instead.
		if(!contains) {
			locationClient.registerLocationListener(locationListener);
			locationClient.start();
			AppUtils.log("initRailInfo start location...");
		}
	}

	/*
	 * 请求围栏信息Handler
	 */
	private Handler railLoadHandler = new RailModifyLoadHandler(this);

	/**
	 * Add and update replies go to separate handlers, each bound to this activity.
	 */
	private Handler railUpdateHandler = new RailModifyUpdateHandler(this);
	private Handler railAddHandler = new RailModifyAddHandler(this);

	/**
	 * 获取位置信息
	 */
	public LocationClient locationClient;
	/**
	 * Registered with locationClient only when a loaded rail's radius has no zoom level; onDestroy
	 * unregisters it.
	 */
	public RailModifyLocationListener locationListener = new RailModifyLocationListener(
			this);
	MapView mapView = null;
	protected double longitude;
	protected double latitude;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both list screens use request code 5001, so the code is not checked; each extra that is
		// absent keeps its current value.
		if (resultCode == RESULT_OK && data != null) {
			alarmType = data.getIntExtra("alarm_type", alarmType);
			frequency = data.getIntExtra("frequency", frequency);
			limit = data.getIntExtra("limit", limit);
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
			// The zoom level is truncated to an int and used as an index, so the saved radius is a
			// zoomRadii entry, e.g. level 15 saves 1000.
			int cur_zoom_level = (int) mapView.getZoomLevel();
			this.radius = zoomRadii[cur_zoom_level];

			// The centre comes back in micro-degrees and is divided by 1e6, so 39915000 becomes
			// 39.915.
			GeoPoint gp = mapView.getMapCenter();
			latitudeValue = gp.getLatitudeE6() / 1e6;
			longitudeValue = gp.getLongitudeE6() / 1e6;
			// Re-read from the edit box on each submit, so the URL encoding done in addRail or
			// updateRail is applied to the plain text every time.
			railName=nameEdit.getText().toString().trim();
			// 报警类型
			if (!check01Box.isChecked()) {
				this.alarmType = 0;
			} else if (this.alarmType == 0) {
				this.alarmType = 3;
			}

			// A blank name or any -1 sentinel stops the request with a toast before the loading
			// dialog is shown.
			if (railName.equals("") || radius == -1 || latitudeValue == -1
					|| longitudeValue == -1 || alarmType == -1 ) {
				ToastUtil.show(self, "请填写完整的信息", Toast.LENGTH_SHORT);
				return;
			}
			// railId -1 means no rail was applied, so a new one is added for deviceId; otherwise
			// the loaded rail is updated.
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
			// The level read right after zoomIn is passed plus one, e.g. a read of 14 updates the
			// buttons for 15; zoom-out below passes the read level minus one.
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
		default:
			break;
		}
	}

	/**
	 * Sends add_rail with the submit values. Each number becomes text by string concatenation, so
	 * an unset frequency goes as "-1" and a latitude as, for example, "39.915".
	 */
	private void addRail(String device_id) {
		try {
			// railName itself is replaced by its UTF-8 URL-encoded form; every Java platform must
			// support utf-8, so the catch is not reached.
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
		// Views are bound before the map is configured and before loadRail runs, because applyRail
		// and refreshRadiusLabel use them.
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			// Stays -1 when the extra is missing, and loadRail then asks for device -1.
			deviceId= intent.getIntExtra("device_id",-1);
		}

		setContentView(R.layout.a_rail_modify);

		initViews();
		titleText.setText("提醒设置");
		btnLeft.setVisibility(View.VISIBLE);
		check01Box = (CheckBox) findViewById(R.id.check01);
		circleImage=(ImageView) findViewById(R.id.circle_img);
		nameView = (RelativeLayout) findViewById(R.id.name_view);
		nameView.setOnClickListener(this);
		warningView = (RelativeLayout) findViewById(R.id.warning_view);
		receiveView = (RelativeLayout) findViewById(R.id.receive_view);
		nameEdit=(EditText) findViewById(R.id.name_edit);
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
		// The client must exist before configureLocation sets options on it.
		configureLocation();
		// Zoom 14 maps to 2000 in zoomRadii, so until a rail is applied the label reads 半径：2.0公里.
		mapView.getController().setZoom(14.0f);
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(false);
		mapView.regMapStatusChangeListener(mapStatusListener);
		mapView.setDoubleClickZooming(false);
		mapView.setClipToPadding(false);

		mapView.showScaleControl(true);
		int cur_zoom = (int) mapView.getZoomLevel();
		updateZoomButtons(cur_zoom);

		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				// While a finger is down the status listener is removed; ACTION_DOWN falls through
				// to MOVE's empty break, and ACTION_UP puts the listener back, so status changes
				// during a drag are not delivered to it.
				switch (motionevent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mapView.regMapStatusChangeListener(null);
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					mapView.regMapStatusChangeListener(mapStatusListener);
					break;
				}
				// Returning false leaves the event unconsumed, so the MapView still handles the
				// touch itself.
				return false;
			}
		});

		// The rail request is only queued here; the label refresh below runs at once with the
		// starting zoom, before any reply.
		loadRail();

		refreshRadiusLabel();
	}

	/**
	 * Sets up continuous location with GPS on, bd09ll coordinates, full address, a fix every 3000
	 * ms and no cached fixes; nothing here starts the client.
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
		// MapView is given each lifecycle event: pause before the activity's own onPause, resume
		// before onResume, and state saved or restored after the superclass.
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
	 * Only swaps the button backgrounds: at 19 or more zoom-in is drawn disabled, at 3 or less
	 * zoom-out is, and 14 draws both enabled.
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
	 * The local radius shadows the field, so refreshing the label never changes the radius that
	 * submit sends; level 16 shows 半径：500米.
	 */
	final void refreshRadiusLabel() {
		int cur_zoom_level = (int) mapView.getZoomLevel();
		AppUtils.log("refreshRadius.cur_zoom_level:" + cur_zoom_level);
		int radius = zoomRadii[cur_zoom_level];
		radiusText.setText("半径："
				+ formatDistance(radius));
	}

	private MKMapStatusChangeListener mapStatusListener = new RailModifyZoomListener(
			this);

	/**
	 * Sizes circleImage from the radius one level deeper using integer maths. At level 17 the next
	 * entry is 100, giving 100/100*70 = 70; at level 18 it is 50, giving 140. Any entry above 100
	 * divides to 0, so the size is clamped up to 30.
	 */
	final void updateCircleSize(){
		int new_width = 100;
		int cur_zoom_level = (int) mapView.getZoomLevel();
		new_width = 100/zoomRadii[(cur_zoom_level+1)]*70;
		if(new_width < 30){
			new_width = 30;
		}
		AppUtils.log("onMapZoomChanged new_width:"+new_width);
		ViewGroup.LayoutParams params = circleImage.getLayoutParams();
		params.height = new_width;
		params.width = new_width;
		circleImage.setLayoutParams(params);
	}
	/**
	 * 更新围栏
	 */
	private void updateRail() {
		// Same request as addRail, but with a=update_rail and the loaded rail_id in place of
		// device_id; the name is encoded in place the same way.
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
	 * Opens the receive list under request 5001; its frequency and limit extras come back through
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
	 * Passes the current alarmType so the warning list can start from it; request 5001 shares
	 * onActivityResult with the receive list.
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
