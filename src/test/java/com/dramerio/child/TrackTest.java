/*
 * Robolectric tests drive the child-tracking screens through the AppDriver rule: each test logs
 * in, taps a home-screen button and opens ChildTrackActivity with the intent that tap sent. The
 * map helpers read what the screen shows: markers are counted on the map's first ItemizedOverlay,
 * and the bubble is the child view placed with MapView.LayoutParams, whose point gives the shown
 * latitude in millionths of a degree. Tests move time with AppDriver.advance so that polls and
 * playback steps fall at known moments, and use waitFor where a reply comes later. New fixes are
 * added through driver.server, and AppDriver.request calls the server directly.
 */
package com.dramerio.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dramerio.child.activity.ChildTrackActivity;
import com.dramerio.child.activity.DateTrackActivity;
import com.dramerio.child.activity.TimeSettingsActivity;
import com.dramerio.child.activity.TrackHistoryActivity;
import com.dramerio.child.model.BindInfo;
import com.dramerio.child.ui.widget.wheel.AbstractWheel;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.fragment.TrackFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
	@Rule
	public final AppDriver driver = new AppDriver();

	/** Logs in and taps a button of the home screen; returns the intent it sends. */
	private Intent fromHome(int button) {
		// deviceList is static, so it is cleared first; otherwise the wait below could pass at
		// once on devices left by an earlier test, before this login's list arrives.
		TrackFragment.deviceList.clear();
		MainActivity main = driver.home("13800000000");
		// The home buttons need a loaded device list, and a non-empty list is the only sign of it
		// the test has.
		AppDriver.waitFor(() -> TrackFragment.deviceList.size() > 0);
		AppDriver.click(main, button);
		return AppDriver.nextStarted();
	}

	private ActivityController<ChildTrackActivity> open(Intent intent) {
		// setup() runs create, start and resume, and AppDriver.idle() runs before the controller
		// is returned, so callers read the screen only after that step.
		ActivityController<ChildTrackActivity> c = Robolectric.buildActivity(ChildTrackActivity.class, intent).setup();
		AppDriver.idle();
		return c;
	}

	private static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.bmapView);
	}

	/**
	 * Returns the first ItemizedOverlay found, or null if the map has none; tests count markers
	 * through its size().
	 */
	private static ItemizedOverlay markers(Activity a) {
		for (Overlay o : map(a).getOverlays())
			if (o instanceof ItemizedOverlay)
				return (ItemizedOverlay) o;
		return null;
	}

	/**
	 * Returns the point of the first child laid out with MapView.LayoutParams, or null while there
	 * is none, which is why tests wait for a non-null bubble before calling lat.
	 */
	private static GeoPoint bubble(Activity a) {
		MapView m = map(a);
		for (int i = 0; i < m.getChildCount(); i++)
			if (m.getChildAt(i).getLayoutParams() instanceof MapView.LayoutParams)
				return ((MapView.LayoutParams) m.getChildAt(i).getLayoutParams()).point;
		return null;
	}

	/**
	 * Throws NullPointerException when there is no bubble yet; 39915200 here means 39.9152
	 * degrees, the value the text below shows as 39.915200.
	 */
	private static int lat(Activity a) {
		return bubble(a).getLatitudeE6();
	}

	@Test
	public void liveLocation() {
		ChildTrackActivity a = open(fromHome(R.id.loc_img)).get();
		AppDriver.waitFor(() -> bubble(a) != null);
		// the latest point of today with its bubble
		assertEquals(39915200, lat(a));
		List<String> texts = AppDriver.texts(a);
		assertTrue(texts.contains(new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + " 01:15"));
		assertTrue(texts.contains("GPS定位"));
		assertTrue(texts.contains("84%"));
		assertTrue(texts.contains("纬度 39.915200, 经度 116.403900"));
		// the watch answered "locate now" with a fresh fix; it then moves, and the poll at half
		// the 60 s sync period brings both
		driver.server.addPoint("860000000000001", 39.92, 116.41, 1, 80, System.currentTimeMillis() / 1000 + 60);
		AppDriver.advance(30000);
		AppDriver.waitFor(() -> lat(a) == 39920000);
		assertTrue(AppDriver.texts(a).contains("80%"));
		// The new point brings the marker count to four; the base-station checks below are
		// measured against this count.
		assertEquals(4, markers(a).size());
		// the base-station box adds the base-station point, and drops it again
		AppDriver.click(a, R.id.check_lbs);
		AppDriver.waitFor(() -> markers(a).size() == 5);
		AppDriver.click(a, R.id.check_lbs);
		AppDriver.waitFor(() -> markers(a).size() == 4);
		// the bubble's steps stop at both ends
		AppDriver.click(a, R.id.button_next);
		assertEquals("当前已经是最后一个坐标点", ShadowToast.getTextOfLatestToast());
		// From the last of four points, three steps reach the first, so the fourth click is the
		// one that hits the lower end and shows the toast.
		for (int i = 0; i < 4; i++)
			AppDriver.click(a, R.id.button_prev);
		assertEquals("当前已经是第一个坐标点", ShadowToast.getTextOfLatestToast());
		assertEquals(39908700, lat(a));
	}

	@Test
	public void call() {
		ChildTrackActivity a = open(fromHome(R.id.monitor_img)).get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.call_view).getVisibility());
		AppDriver.click(a, R.id.call_btn);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
	}

	@Test
	public void trackByDate() {
		Intent it = fromHome(R.id.trace_img);
		ActivityController<ChildTrackActivity> c = open(it);
		ChildTrackActivity a = c.get();
		// yesterday on the date wheels
		Dialog d = ShadowDialog.getLatestDialog();
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DATE, -1);
		AbstractWheel year = (AbstractWheel) d.findViewById(R.id.year);
		// The year wheel is moved by the difference between yesterday's year and this year, which
		// is 0 except on the first of January, when it is -1; the month wheel counts from 0 as
		// Calendar.MONTH does, while the day wheel holds day 1 at index 0, hence the -1.
		year.setCurrentItem(year.getCurrentItem() + y.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
		((AbstractWheel) d.findViewById(R.id.month)).setCurrentItem(y.get(Calendar.MONTH));
		((AbstractWheel) d.findViewById(R.id.day)).setCurrentItem(y.get(Calendar.DAY_OF_MONTH) - 1);
		d.findViewById(R.id.check_btn).performClick();
		// that day's points play from the first, one step each 300 ms
		AppDriver.waitFor(() -> bubble(a) != null && lat(a) == 39908700);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_play_track).getVisibility());
		AppDriver.advance(300);
		assertEquals(39915200, lat(a));
		// the slider slows it to 1 s a step
		((SeekBar) a.findViewById(R.id.playback_track_speed)).setProgress(90);
		// Start goes back to the first point, as the assertion after it shows.
		AppDriver.click(a, R.id.button_track_start);
		assertEquals(39908700, lat(a));
		AppDriver.click(a, R.id.button_track_pause);
		AppDriver.click(a, R.id.button_track_pause);
		AppDriver.advance(5000);
		assertEquals(39908700, lat(a));
		AppDriver.click(a, R.id.button_track_pause);
		// The step falls exactly 1000 ms after the last pause click: at 900 ms the first point is
		// still shown, and 100 ms later the second is, which ties progress 90 to a 1 s step.
		AppDriver.advance(900);
		assertEquals(39908700, lat(a));
		AppDriver.advance(100);
		assertEquals(39915200, lat(a));
		AppDriver.click(a, R.id.button_track_start);
		// End jumps to the day's last point without waiting for the timer.
		AppDriver.click(a, R.id.button_track_end);
		assertEquals(39915200, lat(a));
		// stop goes back to the live location
		AppDriver.click(a, R.id.button_track_stop);
		AppDriver.waitFor(() -> a.findViewById(R.id.layout_play_track).getVisibility() == View.GONE);
		assertTrue(AppDriver.texts(a).contains("GPS定位"));
		// the speed is kept for next time
		c.pause().stop().destroy();
		SeekBar speed = (SeekBar) open(it).get().findViewById(R.id.playback_track_speed);
		assertEquals(90, speed.getProgress());
	}

	@Test
	public void railTab() {
		Intent it = fromHome(R.id.loc_img);
		// The rail is added on the server before the screen opens, so it is there when the screen
		// at position 4 loads its list.
		AppDriver.request("c", "Device", "a", "add_rail", "device_id", "100001", "name", "学校", "alarm_type", "1", "lng", "39.9",
				"lat", "116.4", "radius", "500", "frequency", "0", "limit", "0");
		ChildTrackActivity a = open(it.putExtra("position", 4)).get();
		AppDriver.waitFor(() -> AppDriver.texts(a).contains("学校"));
	}

	@Test
	public void startedWithExtras() {
		Intent it = fromHome(R.id.trace_img);
		BindInfo watch = (BindInfo) it.getSerializableExtra("bind_info");
		// a row of the history list opens the watch's track by date
		Activity history = driver.launch(new Intent(AppDriver.app(), TrackHistoryActivity.class).putExtras(it));
		shadowOf((ListView) history.findViewById(R.id.xListView)).performItemClick(1);
		Activity date = driver.follow();
		assertTrue(date instanceof DateTrackActivity);
		assertTrue(AppDriver.texts(date).contains("2011年11月6日"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// the sync period is set on the server and comes back to the track screen
		ActivityController<ChildTrackActivity> c = open(new Intent(it).putExtra("position", 1));
		ChildTrackActivity track = c.get();
		AppDriver.waitFor(() -> bubble(track) != null);
		Activity time = driver.launch(new Intent(AppDriver.app(), TimeSettingsActivity.class)
				.putExtra("device_id", watch.deviceId).putExtra("sync_rate", watch.syncRate));
		ListView list = (ListView) time.findViewById(R.id.xListView);
		// Only rows that are laid out are children of the list, so the "20" row has to be among
		// them; rows without time_txt are skipped by the null check.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.time_txt) != null && ((TextView) row.findViewById(R.id.time_txt)).getText().toString().equals("20"))
				row.findViewById(R.id.check).performClick();
		}
		AppDriver.click(time, R.id.btn_right);
		AppDriver.waitFor(time::isFinishing);
		Intent result = shadowOf(time).getResultIntent();
		assertEquals(20, result.getIntExtra("sync_period", 0));
		// The result is delivered between pause and resume, as when returning from another screen,
		// so the screen resumes with the new period.
		c.pause();
		shadowOf(track).callOnActivityResult(ChildTrackActivity.syncRequestCode, shadowOf(time).getResultCode(), result);
		c.resume();
		driver.server.addPoint("860000000000001", 39.92, 116.41, 1, 80, System.currentTimeMillis() / 1000 + 60);
		// 10000 ms is half of the new 20 s period, as 30000 ms was half of 60 s, so the new point
		// appears only if the shorter period took effect.
		AppDriver.advance(10000);
		AppDriver.waitFor(() -> lat(track) == 39920000);
		// Reading the binds back shows the server kept sync_rate 20 as well as the screen.
		assertTrue(AppDriver.request("c", "Account", "a", "get_binds").contains("\"sync_rate\":20"));
	}

	@Test
	public void syncPeriodRefusals() {
		// done without a pick is refused
		Activity time = driver.launch(new Intent(AppDriver.app(), TimeSettingsActivity.class)
				.putExtra("device_id", 100001).putExtra("sync_rate", 60));
		AppDriver.click(time, R.id.btn_right);
		assertEquals("请选择间隔时间", ShadowToast.getTextOfLatestToast());
		assertFalse(time.isFinishing());
		// started without its extras it says so and closes
		time = driver.launch(new Intent(AppDriver.app(), TimeSettingsActivity.class));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("信息有误", shadowOf(d).getMessage().toString());
		// The dialog's positive button closes the screen; idle lets that run before isFinishing is
		// checked.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertTrue(time.isFinishing());
	}
}
