/*
 * Tests the watch's rails on three editors: the safe-zone screen opened from home, the rail tab of
 * the track screen, and RailListActivity. The static latitude and longitude on LocationClient
 * decide where a new rail's map opens. Every save is checked by reading the rail back from the
 * server with get_rail, not by trusting the screen. The saved radius follows the map zoom: 2 km at
 * the editors' start zoom of 14, 1000 m at 15 and 500 m at 16, halving with each zoom-in. Alarm
 * type 0 means no box is ticked, 1 goes with check01 and its enter label, and 2 with check02 and
 * its leave label.
 */
package com.dramerio.child;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.dramerio.child.activity.RailListActivity;
import com.dramerio.child.activity.RailModifyActivity;
import com.dramerio.child.activity.RailSettingsActivity;
import com.dramerio.child.activity.UpdateNickActivity;
import com.dramerio.child.app.utils.JsonParseUtil;
import com.dramerio.child.fragment.TrackFragment;
import com.dramerio.child.model.RailInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RailsTest {
	@Rule
	public final AppDriver driver = new AppDriver();

	private Activity home() {
		// deviceList is static and can outlive an earlier home screen, so it is cleared first;
		// otherwise the wait below could pass before this login has loaded the watches.
		TrackFragment.deviceList.clear();
		Activity main = driver.home("13800000000");
		AppDriver.waitFor(() -> !TrackFragment.deviceList.isEmpty());
		return main;
	}

	/** The (first) rail the server keeps for the watch. */
	private static RailInfo savedRail(int deviceId) {
		// Calls the server directly and parses the reply. The returned rail is null once the watch
		// has none left, and the deletion checks rely on that.
		return JsonParseUtil.parseRailInfo(AppDriver.request("c", "Device", "a", "get_rail", "device_id", "" + deviceId)).rail;
	}

	private static void addRail(String name, int alarmType) {
		// Creates a rail straight on the server at the same centre the tests give LocationClient,
		// with radius 500 and the frequency 10 and limit 3 that assertReceive expects.
		AppDriver.request("c", "Device", "a", "add_rail", "device_id", "100001", "name", name, "alarm_type", "" + alarmType,
				"lng", "121.47", "lat", "31.23", "radius", "500", "frequency", "10", "limit", "3");
	}

	/** Picks every 10 minutes, 3 times in the editor's receive list. */
	private void pickReceive(Activity editor) {
		AppDriver.click(editor, R.id.receive_view);
		Activity receive = driver.follow();
		((RadioButton) receive.findViewById(R.id.rb_fre02)).performClick();
		((RadioButton) receive.findViewById(R.id.rb_limit03)).performClick();
		// The editor gets these choices back through returnTo, which is why assertReceive can
		// later find them on the saved rail.
		driver.returnTo(editor, receive);
	}

	/** The rail has the options that pickReceive chose. */
	private static void assertReceive(RailInfo rail) {
		assertEquals(10, rail.frequency);
		assertEquals(3, rail.limit);
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	/** Taps row i of the rail list (row 0 of the list view is its pull-down header). */
	private static void tapRow(Activity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.xListView);
		// Position and id are both i + 1, so i = 0 taps the first rail and i = -1 taps the header
		// at position 0.
		list.performItemClick(list.getChildAt(i + 1), i + 1, i + 1);
		AppDriver.idle();
	}

	/** In edit mode, deletes row i of the rail list. */
	private static void deleteRow(Activity a, int i) {
		AppDriver.click(a, R.id.edit_btn);
		// The clock moves 100 ms after entering edit mode. The delete button must then be visible,
		// so a tap on a hidden button cannot pass silently.
		AppDriver.advance(100);
		View del = ((ListView) a.findViewById(R.id.xListView)).getChildAt(i + 1).findViewById(R.id.del_btn);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
	}

	/** The home screen's track intent, opened on its rail tab (position 4; no screen passes it). */
	private Activity railTab() {
		AppDriver.click(home(), R.id.loc_img);
		// nextStarted gives the intent that the loc_img tap queued, and the test launches it
		// itself instead of following it.
		return driver.launch(AppDriver.nextStarted().putExtra("position", 4));
	}

	private Activity openSafeZone(Activity main) {
		AppDriver.click(main, R.id.rail_img);
		Activity rail = driver.follow();
		assertTrue(rail instanceof RailModifyActivity);
		return rail;
	}

	@Test
	public void safeZone() {
		// Set before the home screen starts, so the safe-zone map opens on these coordinates.
		LocationClient.latitude = 31.23;
		LocationClient.longitude = 121.47;
		Activity main = home();
		Activity rail = openSafeZone(main);
		MapView map = (MapView) rail.findViewById(R.id.bmapView);
		// The centre is awaited rather than read at once. 31.23 degrees is 31230000 in E6 units,
		// and 121.47 degrees gives 121470000.
		AppDriver.waitFor(() -> map.getMapCenter().getLatitudeE6() == 31230000);
		assertEquals(121470000, map.getMapCenter().getLongitudeE6());
		// reminder type and receive options come back
		AppDriver.click(rail, R.id.warning_view);
		Activity wake = driver.follow();
		((CheckBox) wake.findViewById(R.id.check_01)).performClick();
		driver.returnTo(rail, wake);
		AppDriver.click(rail, R.id.warning_view);
		wake = driver.follow();
		// Reopening the reminder screen shows check_01 still ticked, so the choice went back to
		// the editor and into the next launch.
		assertTrue(((CheckBox) wake.findViewById(R.id.check_01)).isChecked());
		pickReceive(rail);
		// name, alarm box and zoom saved as a new rail
		AppDriver.type(rail, R.id.name_edit, "学校");
		((CheckBox) rail.findViewById(R.id.check01)).setChecked(true);
		AppDriver.click(rail, R.id.view_zoom_in);
		AppDriver.click(rail, R.id.view_zoom_in);
		// Two zoom-ins from the start zoom of 14 reach 16, where the radius reads 500 m.
		assertEquals(16, (int) map.getZoomLevel());
		assertTrue(AppDriver.texts(rail).contains("半径：500米"));
		AppDriver.click(rail, R.id.btn_right);
		// btn_right saves and closes the editor, and the server is queried only after the editor
		// is finishing.
		AppDriver.waitFor(rail::isFinishing);
		RailInfo saved = savedRail(100001);
		assertEquals("学校", saved.railName);
		assertEquals(500, saved.radius);
		// the ticked box saves the type picked in the list
		assertEquals(1, saved.alarmType);
		assertReceive(saved);
		// opened again it shows what was saved; changes go onto the same rail
		LocationClient.latitude = 22.5;
		rail = openSafeZone(main);
		EditText name = (EditText) rail.findViewById(R.id.name_edit);
		AppDriver.waitFor(() -> name.getText().toString().equals("学校"));
		MapView map2 = (MapView) rail.findViewById(R.id.bmapView);
		assertEquals(31230000, map2.getMapCenter().getLatitudeE6());
		assertEquals(16, (int) map2.getZoomLevel());
		assertTrue(((CheckBox) rail.findViewById(R.id.check01)).isChecked());
		assertTrue(AppDriver.texts(rail).contains("半径：500米"));
		AppDriver.type(rail, R.id.name_edit, "家");
		((CheckBox) rail.findViewById(R.id.check01)).setChecked(false);
		// One zoom-out, from 16 to 15, doubles the radius to 1000 m on the same rail.
		AppDriver.click(rail, R.id.view_zoom_out);
		AppDriver.click(rail, R.id.btn_right);
		AppDriver.waitFor(rail::isFinishing);
		saved = savedRail(100001);
		assertEquals("家", saved.railName);
		assertEquals(1000, saved.radius);
		// With check01 unticked the rail is saved as type 0.
		assertEquals(0, saved.alarmType);
		assertReceive(saved);
		rail = openSafeZone(main);
		EditText name2 = (EditText) rail.findViewById(R.id.name_edit);
		AppDriver.waitFor(() -> name2.getText().toString().equals("家"));
		assertEquals(15, (int) ((MapView) rail.findViewById(R.id.bmapView)).getZoomLevel());
		assertFalse(((CheckBox) rail.findViewById(R.id.check01)).isChecked());
	}

	@Test
	public void railsOfWatch() {
		LocationClient.latitude = 31.23;
		LocationClient.longitude = 121.47;
		// The location is set to the same point as before, so a new rail starts centred there.
		Activity track = railTab();
		// + adds one, named through UpdateNickActivity
		AppDriver.click(track, R.id.add_btn);
		Activity settings = driver.follow();
		assertTrue(settings instanceof RailSettingsActivity);
		MapView map = (MapView) settings.findViewById(R.id.bmapView);
		AppDriver.waitFor(() -> map.getMapCenter().getLatitudeE6() == 31230000);
		AppDriver.click(settings, R.id.name_view);
		Activity nick = driver.follow();
		assertTrue(nick instanceof UpdateNickActivity);
		AppDriver.type(nick, R.id.nick_edit, "公园");
		// submit hands the typed nick back to the rail editor, where it becomes the rail's name.
		driver.submit(settings, nick);
		// the reminder type's answer leaves the name alone
		AppDriver.click(settings, R.id.warning_view);
		Activity wake = driver.follow();
		((CheckBox) wake.findViewById(R.id.check_01)).performClick();
		driver.returnTo(settings, wake);
		assertEquals("公园", AppDriver.text(settings, R.id.name_edit));
		pickReceive(settings);
		((CheckBox) settings.findViewById(R.id.check01)).setChecked(true);
		// At the start zoom the label reads 2.0 km, and check01 alone gives the enter reminder.
		driver.submit(track, settings);
		AppDriver.waitFor(() -> AppDriver.texts(track).contains("进入提醒，围栏半径：2.0公里"));
		assertReceive(savedRail(100001));
		// a row opens it for editing: its alarm box as saved, the other box and the map changed
		tapRow(track, 0);
		settings = driver.follow();
		assertTrue(checked(settings, R.id.check01));
		assertFalse(checked(settings, R.id.check02));
		((CheckBox) settings.findViewById(R.id.check02)).setChecked(true);
		// One zoom-in halves 2.0 km to 1.0 km, and check02 ticked beside check01 gives the
		// enter-and-leave label.
		AppDriver.click(settings, R.id.view_zoom_in);
		driver.submit(track, settings);
		AppDriver.waitFor(() -> AppDriver.texts(track).contains("进出提醒，围栏半径：1.0公里"));
		// The name saved on the first visit survives the edit.
		assertEquals("公园", savedRail(100001).railName);
		assertReceive(savedRail(100001));
		// in edit mode a row is deleted
		deleteRow(track, 0);
		AppDriver.waitFor(() -> !AppDriver.texts(track).contains("公园"));
		assertNull(savedRail(100001));
	}

	@Test
	public void railListOfWatch() {
		// home() logs in, and the rails are then added straight on the server so that the list
		// loads both when it is first shown.
		home();
		addRail("学校", 2);
		addRail("家", 0);
		Activity list = driver.launch(new Intent(AppDriver.app(), RailListActivity.class).putExtra("device_id", 100001));
		// Type 2 shows as the leave reminder, and a 500 m radius is written in metres rather than
		// kilometres.
		AppDriver.waitFor(() -> AppDriver.texts(list).containsAll(Arrays.asList("学校", "离开提醒，围栏半径：500米", "家")));
		// the pull-down header above the rows opens nothing
		tapRow(list, -1);
		assertNull(AppDriver.nextStarted());
		tapRow(list, 0);
		Activity settings = driver.follow();
		assertTrue(settings instanceof RailSettingsActivity);
		// A 500 m rail opens at zoom 16, the level that gives that radius, and type 2 opens with
		// check02 ticked.
		assertEquals(16, (int) ((MapView) settings.findViewById(R.id.bmapView)).getZoomLevel());
		assertTrue(checked(settings, R.id.check02));
		((CheckBox) settings.findViewById(R.id.check01)).setChecked(true);
		driver.submit(list, settings);
		AppDriver.waitFor(() -> AppDriver.texts(list).contains("进出提醒，围栏半径：500米"));
		// Row 0 is 学校, the first rail added; once it is gone, the server's first rail is 家.
		deleteRow(list, 0);
		AppDriver.waitFor(() -> !AppDriver.texts(list).contains("学校"));
		assertEquals("家", savedRail(100001).railName);
	}

	@Test
	public void refusals() {
		// a zone without a name is not saved, on either editor
		Activity rail = openSafeZone(home());
		AppDriver.click(rail, R.id.btn_right);
		assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());
		assertFalse(rail.isFinishing());
		Activity list = driver.launch(new Intent(AppDriver.app(), RailListActivity.class).putExtra("device_id", 100001));
		AppDriver.click(list, R.id.add_btn);
		Activity settings = driver.follow();
		// The reset makes the assertion below see this editor's toast and not the one left by the
		// safe-zone screen.
		ShadowToast.reset();
		AppDriver.click(settings, R.id.btn_right);
		assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());
		// Neither refused save reached the server.
		assertNull(savedRail(100001));
		// a delete the server refuses (gone meanwhile) keeps the row
		addRail("学校", 3);
		list = driver.launch(new Intent(AppDriver.app(), RailListActivity.class).putExtra("device_id", 100001));
		// list is assigned again above, so the lambda captures this effectively final copy, as
		// Java requires.
		Activity l = list;
		AppDriver.waitFor(() -> AppDriver.texts(l).contains("学校"));
		// The rail is removed on the server behind the list's back, so the list still shows it
		// when its delete is tapped.
		AppDriver.request("c", "Device", "a", "delete_rail", "rail_id", "" + savedRail(100001).railId);
		deleteRow(list, 0);
		// The server's failure reply ends in 围栏不存在, and the row stays because the delete did not
		// succeed.
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith("围栏不存在"));
		assertTrue(AppDriver.texts(list).contains("学校"));
	}
}
