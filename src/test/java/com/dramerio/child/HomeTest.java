package com.dramerio.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dramerio.child.activity.CaptureActivity;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.activity.ShareActivity;
import com.dramerio.child.fragment.TrackFragment;
import com.dramerio.child.model.BindInfo;
import com.dramerio.child.ui.widget.PageControlView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The home screen: the watches in the pager and the right menu, the menus, binding and unbinding, notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The seed data plus a watch 100003 (offline, 小红 with an avatar, managed by 13800000000), a user 13800000001
	 * without watches and an avatar for 13800000000, all reports moved to yesterday so that new ones are the latest.
	 */
	@Rule
	public final AppDriver driver = new AppDriver(seed -> seed
			.replace("\"day\": 0,", "\"day\": -1,")
			.replace("\"nick\": \"爸爸\",", "\"nick\": \"爸爸\", \"avatar\": \"drawable://" + R.drawable.watch + "\",")
			.replace("\"users\": [", "\"users\": [{\"mobile\": \"13800000001\", \"pwd\": \"123456\", \"nick\": \"妈妈\"},")
			.replace("\"devices\": [", "\"devices\": [{\"id\": 100003, \"serial\": \"860000000000003\", \"bind_pwd\": \"333333\","
					+ " \"mobile\": \"13900000003\", \"manager\": \"13800000000\", \"nick\": \"小红\","
					+ " \"avatar\": \"drawable://" + R.drawable.watch + "\","
					+ " \"paths\": [{\"day\": -1, \"at\": \"00:05\", \"lat\": 31.2304, \"lng\": 121.4737}]},"));
	private MainActivity main;
	private Dialog wizard;

	/** Logs in with the saved account. */
	private void login(String mobile) {
		main = driver.home(mobile);
		// the bound watches have come (the pager's list is static, so it may still hold an earlier one's)
		AppDriver.waitFor(() -> !menuRows().isEmpty() || find(R.id.linearlayout_empty).getVisibility() == View.VISIBLE);
	}

	/** The view of the home screen's content (the menus hold views with the same ids). */
	private View find(int id) {
		// The menus hold views with the same ids, so lookups go through the content.
		return main.getSlidingMenu().getContent().findViewById(id);
	}

	private void click(int id) {
		find(id).performClick();
		AppDriver.idle();
	}

	private View rightMenu() {
		return main.findViewById(R.id.menu_frame_right);
	}

	private View leftMenu() {
		return main.findViewById(R.id.menu_frame_left);
	}

	private String title() {
		return ((TextView) find(R.id.title_txt)).getText().toString();
	}

	/** The right menu's rows by watch name, in list order. */
	private Map<String, View> menuRows() {
		Map<String, View> rows = new LinkedHashMap<String, View>();
		ListView list = (ListView) rightMenu().findViewById(R.id.xListView);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name_txt);
			// Keyed by name, so two watches with the same name collapse into one entry; only
			// laid-out rows are seen.
			if (name != null) rows.put(name.getText().toString(), list.getChildAt(i));
		}
		return rows;
	}

	private List<String> menuWatches() {
		return new ArrayList<String>(menuRows().keySet());
	}

	/** The watch names of the home pager's pages. */
	private List<String> pagerWatches() {
		List<String> out = new ArrayList<String>();
		for (Object info : TrackFragment.deviceList) out.add(((BindInfo) info).name);
		// The pager's adapter and the page indicator have to agree with the static list.
		assertEquals(out.size(), ((ViewPager) find(R.id.viewpager)).getAdapter().getCount());
		assertEquals(out.size(), ((PageControlView) find(R.id.page_id)).pageCount);
		return out;
	}

	/** The addresses on the pager's pages. */
	private List<String> addresses() {
		return AppDriver.texts(find(R.id.viewpager));
	}

	/** Whether the image view shows a loaded avatar (the placeholder is not rounded). */
	private static boolean showsAvatar(View view, int id) {
		// The placeholder is not rounded, so a RoundedDrawable means the avatar has loaded.
		return ((ImageView) view.findViewById(id)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
	}

	private static void touch(View view, float x, float y, int... actions) {
		long t = SystemClock.uptimeMillis();
		for (int action : actions) {
			// All events share one time. Each move is sent first and then shifts y by 40 px, with
			// the looper run after every event.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
			if (action == MotionEvent.ACTION_MOVE) y += 40;
			AppDriver.idle();
		}
	}

	/** Pulls the list down from its top and lets go, as a finger does to reload it. */
	private static void pullDown(View list) {
		int m = MotionEvent.ACTION_MOVE;
		// Worked: down at y 10, moves at 10, 50 … 370, up at 410, so the list is pulled 400 px in
		// all.
		touch(list, 20, 10, MotionEvent.ACTION_DOWN, m, m, m, m, m, m, m, m, m, m, MotionEvent.ACTION_UP);
	}

	/** Opens the bind wizard from the given button and enters the serial. */
	private void openWizard(View button, String serial) {
		button.performClick();
		AppDriver.idle();
		wizard = ShadowDialog.getLatestDialog();
		typeIn(R.id.bind_input_imei, R.id.no_edit, serial);
	}

	private void typeIn(int step, int id, String text) {
		((TextView) wizard.findViewById(step).findViewById(id)).setText(text);
	}

	private String wizardTitle() {
		return ((TextView) wizard.findViewById(R.id.title_txt)).getText().toString();
	}

	/** Taps next and waits until the wizard shows the step with that title. */
	private void next(String title) {
		wizard.findViewById(R.id.next_btn).performClick();
		AppDriver.waitFor(() -> wizardTitle().equals(title));
	}

	/** Taps next and waits for the toast. */
	private void refused(String toast) {
		// Clears an earlier toast with the same text, which would otherwise satisfy the wait at
		// once.
		ShadowToast.reset();
		wizard.findViewById(R.id.next_btn).performClick();
		AppDriver.waitToast(toast);
	}

	/** The last screen the home screen started for a result. */
	private ShadowActivity.IntentForResult lastForResult() {
		// peek leaves the request queued, so returnTo can still find it when it drains the
		// caller's requests.
		return shadowOf(main).peekNextStartedActivityForResult();
	}

	private String contacts() {
		// "com.android.contacts" is ContactsContract.AUTHORITY.
		return shadowOf(main.getContentResolver()).getContentProviderOperations("com.android.contacts").toString();
	}

	@Test
	public void homeShowsTheWatchesAndReloadsThem() {
		login("13800000000");
		assertEquals(Arrays.asList("小红", "小明"), pagerWatches());
		assertEquals(Arrays.asList("小红", "小明"), menuWatches());
		assertEquals("小红", title());
		AppDriver.waitFor(() -> showsAvatar(menuRows().get("小红"), R.id.head_img));
		// Coordinates are shown with six decimals, e.g. 31.2304 as 31.230400.
		AppDriver.waitFor(() -> addresses().equals(Arrays.asList("纬度 31.230400, 经度 121.473700", "纬度 39.915200, 经度 116.403900")));
		AppDriver.swipeLeft(find(R.id.viewpager));
		assertEquals("小明", title());
		// the watch moves: the refresh icon, then the right menu's pull-down, bring the new place
		driver.server.addPoint("860000000000001", 39.9200, 116.4100, 1, 80, System.currentTimeMillis() / 1000);
		click(R.id.refresh_img);
		AppDriver.waitFor(() -> addresses().contains("纬度 39.920000, 经度 116.410000"));
		driver.server.addPoint("860000000000001", 39.9300, 116.4200, 1, 80, System.currentTimeMillis() / 1000);
		pullDown(rightMenu().findViewById(R.id.xListView));
		AppDriver.waitFor(() -> addresses().contains("纬度 39.930000, 经度 116.420000"));
		// the relation count opens the share screen
		click(R.id.relation_num_txt);
		assertTrue(driver.follow() instanceof ShareActivity);
	}

	@Test
	public void menuButtonsOpenTheMenusAndTheContentComesBack() {
		login("13800000000");
		SlidingMenu menu = main.getSlidingMenu();
		click(R.id.btn_left);
		assertTrue(menu.isMenuShowing());
		assertTrue(AppDriver.texts(leftMenu()).containsAll(Arrays.asList("爸爸", "消息", "关于", "设置")));
		// its tabs turn its pages: notices, about, settings
		ViewPager pages = (ViewPager) leftMenu().findViewById(R.id.pager);
		leftMenu().findViewById(R.id.middle_radio).performClick();
		assertEquals(1, pages.getCurrentItem());
		leftMenu().findViewById(R.id.right_radio).performClick();
		assertEquals(2, pages.getCurrentItem());
		// a tap on the strip of the content still in view brings it back
		touch(menu, menu.getWidth() - menu.getBehindOffset() / 2f, 200, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertTrue(!menu.isMenuShowing() && !menu.isSecondaryMenuShowing());
		click(R.id.btn_right);
		assertTrue(menu.isSecondaryMenuShowing());
		assertEquals(Arrays.asList("小红", "小明"), menuWatches());
		// tapping a watch shows its page
		ListView list = (ListView) rightMenu().findViewById(R.id.xListView);
		// getPositionForView gives the adapter position, header views included, as
		// performItemClick expects.
		list.performItemClick(menuRows().get("小明"), list.getPositionForView(menuRows().get("小明")), 0);
		AppDriver.idle();
		assertTrue(!menu.isMenuShowing() && !menu.isSecondaryMenuShowing());
		assertEquals("小明", title());
	}

	@Test
	public void watchWithAManagerIsJoinedWithItsBindPassword() throws Exception {
		AppDriver.mediaStore();
		login("13800000001");
		assertEquals(View.VISIBLE, find(R.id.linearlayout_empty).getVisibility());
		openWizard(find(R.id.add_device_btn), "");
		// the serial is scanned from the watch's QR code
		wizard.findViewById(R.id.zxing_btn).performClick();
		CaptureActivity scanner = driver.launch(lastForResult().intent);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
		// The scanner starts its camera once the surface has a size; only the first callback is
		// told.
		holder.getCallbacks().iterator().next().surfaceChanged(holder, 0, 640, 480);
		// camera is private and read by reflection; renaming it breaks this at run time.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		shadowOf(camera).invokePreviewCallback(qrFrame(camera, "860000000000001"));
		driver.returnTo(main, scanner);
		assertEquals("860000000000001", ((TextView) wizard.findViewById(R.id.no_edit)).getText().toString());
		next("输入绑定密码");
		assertTrue(AppDriver.texts(wizard.getWindow().getDecorView()).containsAll(Arrays.asList("爸爸", "13800000000")));
		typeIn(R.id.bind_input_pwd, R.id.pwd_edit, "111111");
		refused("密码错误");
		typeIn(R.id.bind_input_pwd, R.id.pwd_edit, "123456");
		next("请设置照片和名字");
		typeIn(R.id.bind_input_nick, R.id.nick_edit, "宝贝");
		// the avatar is taken with the camera and cropped
		wizard.findViewById(R.id.bind_input_nick).findViewById(R.id.head_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_01).performClick();
		// takePhoto consumes the camera request; the crop request the home screen makes next is
		// peeked below.
		assertEquals("android.media.action.IMAGE_CAPTURE", AppDriver.takePhoto(main).intent.getAction());
		driver.saveCrop(main, driver.launch(lastForResult().intent));
		next("请设置安全距离");
		wizard.findViewById(R.id.next_btn).performClick();
		AppDriver.waitToast("添加成功");
		AppDriver.waitFor(() -> title().equals("宝贝"));
		assertEquals(Arrays.asList("宝贝"), pagerWatches());
		assertEquals(Arrays.asList("宝贝"), menuWatches());
		assertTrue(((BindInfo) TrackFragment.deviceList.get(0)).avatar.contains("/upload/"));
		assertTrue(contacts(), contacts().contains("data1=宝贝") && contacts().contains("data1=13900000001"));
	}

	/** A preview frame (NV21) of the camera's preview size showing the text as a QR code. */
	private static byte[] qrFrame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 is a full luma plane followed by interleaved chroma at a quarter of the samples:
		// 640×480 takes 307,200 + 153,600 = 460,800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma; only the luma plane is overwritten, so the frame is grey: 0 for a
		// dark module, 255 for a light one.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
		return frame;
	}

	@Test
	public void watchWithoutManagerIsSetUpAndManaged() throws Exception {
		login("13800000000");
		click(R.id.btn_right);
		openWizard(rightMenu().findViewById(R.id.add_btn), "860000000000002");
		next("请输入设备手机号");
		typeIn(R.id.bind_input_mobile, R.id.mobile_edit, "13900000002");
		next("请设置照片和名字");
		typeIn(R.id.bind_input_nick, R.id.nick_edit, "二宝");
		// the avatar is picked from the gallery and cropped
		wizard.findViewById(R.id.bind_input_nick).findViewById(R.id.head_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_02).performClick();
		ShadowActivity.IntentForResult gallery = lastForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picture = File.createTempFile("picture", ".jpg");
		ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		// A file URI, so the media store is not asked for the path.
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		AppDriver.idle();
		driver.saveCrop(main, driver.launch(lastForResult().intent));
		next("请输入监听号码");
		// the watch takes three monitor numbers
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.monitor3_edit).getVisibility());
		typeIn(R.id.bind_input_monitor, R.id.monitor3_edit, "13800000000");
		next("请输入紧急求助电话");
		typeIn(R.id.bind_input_sos, R.id.sos1_edit, "13800000000");
		next("请设置绑定密码");
		typeIn(R.id.bind_input_set_pwd, R.id.pwd_edit, "222222");
		typeIn(R.id.bind_input_set_pwd, R.id.re_pwd_edit, "222222");
		next("请设置安全距离");
		((SeekBar) wizard.findViewById(R.id.pro_bar)).setProgress(12);
		assertEquals("安全距离:1200米", ((TextView) wizard.findViewById(R.id.toast_txt)).getText().toString());
		wizard.findViewById(R.id.next_btn).performClick();
		AppDriver.waitToast("添加成功");
		AppDriver.waitFor(() -> menuWatches().size() == 3);
		assertEquals(Arrays.asList("小红", "小明", "二宝"), pagerWatches());
		assertEquals(Arrays.asList("小红", "小明", "二宝"), menuWatches());
		// The new watch is added last, after the seed's two.
		BindInfo watch = (BindInfo) TrackFragment.deviceList.get(2);
		assertTrue(watch.isManager);
		assertEquals(1200, watch.safeDistance);
		assertEquals("13900000002", watch.mobile);
		assertTrue(watch.avatar.contains("/upload/"));
		assertTrue(contacts(), contacts().contains("data1=二宝") && contacts().contains("data1=13900000002"));
	}

	@Test
	public void bindWizardRefusesWhatItChecks() {
		login("13800000000");
		click(R.id.btn_right);
		openWizard(rightMenu().findViewById(R.id.add_btn), "");
		// Each refusal leaves the wizard on the same step; the checks are met in this order.
		refused("请输入设备序列号");
		typeIn(R.id.bind_input_imei, R.id.no_edit, "860000000000009");
		refused("设备不存在");
		typeIn(R.id.bind_input_imei, R.id.no_edit, "860000000000002");
		next("请输入设备手机号");
		refused("请输入设备手机号");
		typeIn(R.id.bind_input_mobile, R.id.mobile_edit, "13900000002");
		next("请设置照片和名字");
		refused("请输入昵称");
		typeIn(R.id.bind_input_nick, R.id.nick_edit, "二宝");
		next("请输入监听号码");
		refused("您至少需要输入一个监听号码");
		typeIn(R.id.bind_input_monitor, R.id.monitor1_edit, "13800000000");
		next("请输入紧急求助电话");
		refused("您至少需要输入一个紧急求助号码");
		typeIn(R.id.bind_input_sos, R.id.sos1_edit, "13800000000");
		next("请设置绑定密码");
		refused("请输入绑定密码");
		typeIn(R.id.bind_input_set_pwd, R.id.pwd_edit, "222222");
		refused("请输入重复的绑定密码");
		typeIn(R.id.bind_input_set_pwd, R.id.re_pwd_edit, "222223");
		refused("您两次输入的绑定密码不相同");
		// back steps return through the same steps
		wizard.findViewById(R.id.last_btn).performClick();
		assertEquals("请输入紧急求助电话", wizardTitle());
	}

	@Test
	public void unbindRemovesTheWatchAndForcesAnOfflineOne() {
		login("13800000000");
		click(R.id.btn_right);
		rightMenu().findViewById(R.id.edit_btn).performClick();
		// 小红 is offline: the app asks to force it
		menuRows().get("小红").findViewById(R.id.del_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		// An offline watch is not unbound at once; a second dialog asks to force it.
		AppDriver.waitFor(() -> AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("强制删除"));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		AppDriver.waitFor(() -> pagerWatches().equals(Arrays.asList("小明")));
		assertEquals(Arrays.asList("小明"), menuWatches());
		assertEquals("小明", title());
		// 小明 is online: it goes at once, and the home screen is left without watches
		menuRows().get("小明").findViewById(R.id.del_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		AppDriver.waitToast("已取消绑定");
		AppDriver.waitFor(() -> find(R.id.linearlayout_empty).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList(), menuWatches());
		assertEquals(View.GONE, find(R.id.data_view).getVisibility());
	}

	@Test
	public void noticesAreListedNewestFirstAndReloaded() {
		login("13800000000");
		click(R.id.btn_left);
		// the menu's header: the user's name and avatar
		assertEquals("爸爸", ((TextView) leftMenu().findViewById(R.id.name_txt)).getText().toString());
		AppDriver.waitFor(() -> showsAvatar(leftMenu(), R.id.head_pic));
		// Runs work the menu posts with a delay before its list is read.
		AppDriver.advance(2000);
		ListView list = (ListView) leftMenu().findViewById(R.id.xListView);
		AppDriver.waitFor(() -> AppDriver.texts(list).contains("小明已到达学校"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
		// Worked: 86,400,000 ms is 24 h, matching the seed's reports moved to day -1.
		String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
		List<String> texts = AppDriver.texts(list);
		assertEquals(Arrays.asList("小明", yesterday + " 16:31", "小明的手表电量低于20%", "小明", yesterday + " 08:06", "小明已离开安全区域",
				"小明", yesterday + " 01:16", "小明已到达学校"), texts.subList(texts.indexOf("小明"), texts.size()));
		assertEquals("16:31", ((TextView) leftMenu().findViewById(R.id.time_txt)).getText().toString());
		assertEquals(yesterday, ((TextView) leftMenu().findViewById(R.id.date_txt)).getText().toString());
		// a new notice comes with the pull-down
		driver.server.addNotice("860000000000003", 1, "小红已到家");
		pullDown(list);
		AppDriver.waitFor(() -> AppDriver.texts(list).contains("小红已到家"));
		// it is the first row, and the clock shows its time
		List<String> top = AppDriver.texts(list.getChildAt(list.getHeaderViewsCount()));
		// The new notice is dated today, and its time matches the clock in the menu's header.
		assertEquals(Arrays.asList("小红", day.format(new Date()) + " " + ((TextView) leftMenu().findViewById(R.id.time_txt)).getText(), "小红已到家"), top);
		AppDriver.waitFor(() -> showsAvatar(list.getChildAt(list.getHeaderViewsCount()), R.id.head_img));
	}
}
