/*
 * Tests a watch's settings page end to end under Robolectric. Each test logs in through the
 * AppDriver rule, puts the right menu in edit mode and taps a row's modify button, then works the
 * page and the screens it starts. The fields main and page carry the home screen and the current
 * settings page between the helpers, so openPage must run before open, tapModify, refreshes-based
 * waits or watches. Results are checked on visible texts, toasts, files the fake server stored and
 * the number of bindAction broadcasts the app sent.
 */
package com.dramerio.child;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.activity.ModifyChildActivity;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.ui.widget.CropImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** A watch's settings page (right menu, edit mode, modify) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/** The seed, plus user 13700000000 (妈妈) bound to watch 100001 beside its manager, and watch 100002 (小红: its mobile may be set, three monitor numbers) managed by 13800000000. */
	@Rule
	public final AppDriver driver = new AppDriver(seed -> seed
			.replace("\"users\": [", "\"users\": [{\"mobile\": \"13700000000\", \"pwd\": \"123456\", \"nick\": \"妈妈\"},")
			.replace("\"manager\": \"13800000000\",", "\"manager\": \"13800000000\", \"relations\": [\"13700000000\"],")
			.replace("\"set_mobile\": true,", "\"set_mobile\": true, \"manager\": \"13800000000\", \"nick\": \"小红\","));
	/**
	 * Set by openPage; menu() and watches() read its right menu fragment through it.
	 */
	private MainActivity main;
	/**
	 * Replaced on each openModify, so helpers always act on the most recently opened page.
	 */
	private ModifyChildActivity page;

	private View menu() {
		return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_right).getView();
	}

	/** Logs in as mobile, puts the right menu in edit mode and taps modify on its row-th watch; waits for the page's data. */
	private void openPage(String mobile, int row) {
		main = driver.home(mobile);
		ListView list = (ListView) menu().findViewById(R.id.xListView);
		// Waits on the adapter count rather than on child views; with row 1 the wait holds until
		// the adapter reports at least four items.
		AppDriver.waitFor(() -> list.getAdapter().getCount() > row + 2);
		// Edit mode is what shows the modify buttons, and idle lets the list lay them out before
		// tapModify reads its children.
		menu().findViewById(R.id.edit_btn).performClick();
		AppDriver.idle();
		tapModify(row);
	}

	private void tapModify(int row) {
		openModify(row);
		// The serial text is filled only once the page's data has loaded, so a non-empty serial
		// marks the page ready.
		AppDriver.waitFor(() -> AppDriver.text(page, R.id.serial_txt).length() > 0);
	}

	private void openModify(int row) {
		ListView list = (ListView) menu().findViewById(R.id.xListView);
		// ListView children count the header views first, so the row is offset by them to reach
		// the watch's own row.
		list.getChildAt(list.getHeaderViewsCount() + row).findViewById(R.id.modify_btn).performClick();
		page = (ModifyChildActivity) driver.follow();
	}

	/** Taps a row of the page and starts the screen it asks for. */
	private Activity open(int id) {
		AppDriver.click(page, id);
		return driver.follow();
	}

	/** How many times the home screen was told the watches changed. */
	private static int refreshes() {
		int n = 0;
		// Counts every bindAction broadcast since the test began, so callers compare with a count
		// taken earlier.
		for (Intent intent : shadowOf(AppDriver.app()).getBroadcastIntents())
			if (AppConstants.bindAction.equals(intent.getAction())) n++;
		return n;
	}

	@Test
	public void pageShowsTheWatchWithTheManagerRowsOnlyForItsManager() {
		openPage("13800000000", 0);
		// The manager sees monitor, SOS, safe distance and reset-password rows; the related user
		// below sees only name, mobile, relations and unbind.
		assertEquals(Arrays.asList("返回", "修改", "头像", "名称", "小明", "设备号：860000000000001", "设备手机号", "13900000001",
				"监听号码", "13800000000", "监听号码2（尚未设置）", "紧急求助号码", "13800000000", "紧急求助号码2（尚未设置）",
				"紧急求助号码3（尚未设置）", "安全距离", "500 米", "亲友管理（2）", "重置设备绑定密码", "取消绑定"), AppDriver.texts(page));
		// Logs in anew as the related user, replacing main and page.
		openPage("13700000000", 0);
		assertEquals(Arrays.asList("返回", "修改", "头像", "名称", "小明", "设备号：860000000000001", "设备手机号", "13900000001",
				"亲友管理（2）", "取消绑定"), AppDriver.texts(page));
	}

	@Test
	public void avatarFromTheCameraOrTheGalleryIsCroppedAndUploaded() throws Exception {
		AppDriver.mediaStore();
		openPage("13800000000", 0);
		AppDriver.click(page, R.id.head_view);
		// btn_01 of the picture dialog is the camera choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_01).performClick();
		AppDriver.takePhoto(page);
		cropAndUpload(true);
		// The first upload of the test is stored as upload/1.jpg; 280 is the side of the square
		// crop.
		assertEquals(280, uploaded(1).getWidth());
		// a picture the media store has no row for is refused; one it knows by a content URI is cropped
		AppDriver.pickFromGallery(page, R.id.head_img, "content://media/external/images/media/8");
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		// A refused picture starts no crop screen.
		assertNull(AppDriver.nextStarted());
		// Gives the provider a real 400 by 300 JPEG so media/7 resolves to a readable file.
		AppDriver.MediaProvider.picture = File.createTempFile("gallery", ".jpg").getPath();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(AppDriver.MediaProvider.picture));
		AppDriver.pickFromGallery(page, R.id.head_img, "content://media/external/images/media/7");
		cropAndUpload(false);
		// The second upload is upload/2.jpg, again 280 on its side.
		assertEquals(280, uploaded(2).getHeight());
	}

	/** Starts the crop screen the page asked for, turns the picture a quarter if asked, saves the square crop, and waits until the page has uploaded it and told the home screen. */
	private void cropAndUpload(boolean rotate) {
		AppDriver.idle();
		Activity crop = driver.follow();
		CropImageView view = (CropImageView) crop.findViewById(R.id.gl_modify_avatar_image);
		if (rotate) {
			AppDriver.click(crop, R.id.gl_modify_avatar_rotate_right);
			// After a quarter turn of a landscape photo the bitmap is taller than wide; waiting
			// for it keeps saveCrop from saving the unrotated image.
			AppDriver.waitFor(() -> view.getBitmapHeight() > view.getBitmapWidth());
		}
		// Taken before saving so the wait below sees the broadcast that follows the upload.
		int before = refreshes();
		driver.saveCrop(page, crop);
		AppDriver.waitFor(() -> refreshes() > before);
	}

	private BufferedImage uploaded(int n) throws Exception {
		// Builds the stored file's URL from the fake server's URL by swapping mobile.php for
		// upload/n.jpg.
		return ImageIO.read(new URL(driver.server.url().replace("mobile.php", "upload/" + n + ".jpg")));
	}

	@Test
	public void eachSettingRoundTripsShowsOnReturnAndTellsTheHomeScreen() {
		// Row 1 is watch 100002, whose mobile may be set and which takes three monitor numbers.
		openPage("13800000000", 1);
		Activity mobile = open(R.id.watch_mobile_view);
		AppDriver.type(mobile, R.id.mobile_edit, "13900000002");
		driver.submit(page, mobile);
		Activity nick = open(R.id.name_view);
		AppDriver.type(nick, R.id.nick_edit, "红红");
		driver.submit(page, nick);
		Activity monitor = open(R.id.watch_monitor_view);
		AppDriver.type(monitor, R.id.monitor1_edit, "13700000001");
		AppDriver.type(monitor, R.id.monitor3_edit, "13700000003");
		driver.submit(page, monitor);
		Activity sos = open(R.id.watch_sos_view);
		AppDriver.type(sos, R.id.sos2_edit, "13700000002");
		driver.submit(page, sos);
		Activity distance = open(R.id.watch_safe_distance_view);
		((SeekBar) distance.findViewById(R.id.pro_bar)).setProgress(12);
		// Progress 12 is shown back on the page as 1200 m.
		driver.submit(page, distance);
		List<String> shown = AppDriver.texts(page);
		assertEquals(Arrays.asList("返回", "修改", "头像", "名称", "红红", "设备号：860000000000002", "设备手机号", "13900000002", ">",
				"监听号码", "13700000001", "监听号码2（尚未设置）", "13700000003", "紧急求助号码", "紧急求助号码1（尚未设置）", "13700000002",
				"紧急求助号码3（尚未设置）", "安全距离", "1200 米", "亲友管理（1）", "重置设备绑定密码", "取消绑定"), shown);
		// The new name and mobile are also written to the phone's contacts.
		String contact = shadowOf(page.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
		assertTrue(contact.contains("data1=红红") && contact.contains("data1=13900000002"));
		// One broadcast per submitted setting: mobile, name, monitor, SOS and distance make five.
		assertEquals(5, refreshes());
		// The broadcast makes the right menu reload its list with the new name.
		AppDriver.waitFor(() -> watches().contains("红红"));
		// the server kept them: the page opened anew shows the same
		page.finish();
		// Reopening refetches from the server, so equal texts show the settings were stored.
		tapModify(1);
		assertEquals(shown, AppDriver.texts(page));
	}

	@Test
	public void relationIsRemovedAfterAConfirmAndTheCountComesBack() {
		openPage("13800000000", 0);
		Activity relations = open(R.id.relation_btn);
		AppDriver.waitFor(() -> AppDriver.texts(relations).contains("妈妈"));
		// Skips the screen's first four texts; each relation row shows nick, mobile and an unbind
		// button.
		assertEquals(Arrays.asList("爸爸", "13800000000", "解除绑定", "妈妈", "13700000000", "解除绑定"), AppDriver.texts(relations).subList(4, 10));
		ListView list = (ListView) relations.findViewById(R.id.xListView);
		// Row 1 after the headers is 妈妈's.
		list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.unbind_txt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		AppDriver.waitFor(() -> !AppDriver.texts(relations).contains("妈妈"));
		AppDriver.click(relations, R.id.btn_left);
		// Hands the relation screen's result back to the page, which updates its count.
		driver.returnTo(page, relations);
		assertEquals("亲友管理（1）", AppDriver.text(page, R.id.relation_txt));
	}

	@Test
	public void bindPasswordIsChangedWithTheOldOneOrResetByACodeToTheUsersMobile() {
		openPage("13800000000", 0);
		Activity pwd = open(R.id.reset_pwd_btn);
		AppDriver.changePassword(pwd);
		AppDriver.waitToast("修改成功");
		Activity forgot = open(R.id.reset_pwd_btn);
		AppDriver.click(forgot, R.id.get_pwd_txt);
		Activity reset = driver.follow();
		assertEquals("13800000000", AppDriver.text(reset, R.id.textview_phone));
		AppDriver.click(reset, R.id.button_verify);
		// The code is made on the server side; the test waits until it exists before typing.
		AppDriver.waitFor(() -> driver.server.verifyCode("13800000000") != null);
		// A code other than the server's is refused with the expiry toast.
		AppDriver.type(reset, R.id.edittext_verify, "12345");
		AppDriver.type(reset, R.id.new_pwd_edit, "111111");
		AppDriver.click(reset, R.id.btn_right);
		AppDriver.waitToast("验证码错误或已过期");
		// The server's own code is accepted, and the reset screen closes.
		AppDriver.type(reset, R.id.edittext_verify, driver.server.verifyCode("13800000000"));
		AppDriver.click(reset, R.id.btn_right);
		AppDriver.waitFor(reset::isFinishing);
		AppDriver.waitToast("提交成功");
	}

	@Test
	public void settingsKeepTheirRules() {
		openPage("13800000000", 0);
		// this watch's mobile may not be set, and it takes two monitor numbers, at least one
		AppDriver.click(page, R.id.watch_mobile_view);
		// This seed gives watch 100001 no set_mobile, so its mobile row starts nothing.
		assertNull(AppDriver.nextStarted());
		Activity monitor = open(R.id.watch_monitor_view);
		// Only two monitor fields are shown for this watch.
		assertEquals(View.GONE, monitor.findViewById(R.id.monitor3_edit).getVisibility());
		AppDriver.type(monitor, R.id.monitor1_edit, "");
		AppDriver.click(monitor, R.id.btn_right);
		assertEquals("您至少需要输入一个‘监听号码’", ShadowToast.getTextOfLatestToast());
		AppDriver.type(monitor, R.id.monitor2_edit, "13700000002");
		driver.submit(page, monitor);
		// The cleared first number falls back to its unset label.
		assertEquals("监听号码1（尚未设置）", AppDriver.text(page, R.id.monitor1_txt));
		assertEquals("13700000002", AppDriver.text(page, R.id.monitor2_txt));
		// the safe distance is off, or 200 m at least
		Activity distance = open(R.id.watch_safe_distance_view);
		SeekBar bar = (SeekBar) distance.findViewById(R.id.pro_bar);
		bar.setProgress(1);
		// Progress 1 already shows 200, the minimum distance.
		assertEquals("200", AppDriver.text(distance, R.id.toast_txt));
		bar.setProgress(0);
		// Progress 0 turns the safe distance off.
		driver.submit(page, distance);
		assertEquals("关闭", AppDriver.text(page, R.id.device_safe_distance_txt));
	}

	@Test
	public void unbindFromThePageRemovesTheWatchFromTheListsAndClosesIt() {
		openPage("13800000000", 0);
		AppDriver.click(page, R.id.del_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		AppDriver.waitFor(page::isFinishing);
		// Only 小红 is left in the right menu after the unbind.
		AppDriver.waitFor(() -> watches().equals(Arrays.asList("小红")));
		assertFalse(AppDriver.texts(main).contains("小明"));
		// a watch unbound from another phone meanwhile: its page loads nothing and its rows open nothing
		openPage("13800000000", 0);
		// Unbinds on the server directly by the page's bind_id, so the app is not told.
		AppDriver.request("c", "Device", "a", "unbind_device", "force", "1", "bind_id", "" + page.getIntent().getIntExtra("bind_id", 0));
		openModify(0);
		// Lets the page's load run and come back empty.
		AppDriver.advance(1000);
		AppDriver.click(page, R.id.name_view);
		AppDriver.click(page, R.id.relation_btn);
		// Neither the name row nor the relation button started a screen.
		assertNull(AppDriver.nextStarted());
	}

	/** The watch names in the right menu's list. */
	private List<String> watches() {
		ListView list = (ListView) menu().findViewById(R.id.xListView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View name = list.getChildAt(i).findViewById(R.id.name_txt);
			// Header and footer rows have no name_txt and are skipped.
			if (name != null) names.add(((TextView) name).getText().toString());
		}
		return names;
	}
}
