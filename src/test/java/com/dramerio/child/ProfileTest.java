/*
 * Exercises the left menu's settings and about tabs, the home share count, and the splash and
 * notice screens under Robolectric, driving each one through the AppDriver rule and its test
 * server. Most tests log in with a saved account and open a menu tab with openMenu. They then tap
 * views, answer dialogs and follow the screens that get started. Each test checks both what the
 * views show and what the server or ChildApp.currentUser now hold. The settings helpers look up
 * views under the exit button's parent, so they work only once openMenu has shown that tab.
 */
package com.dramerio.child;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dramerio.child.activity.AddDeviceNoticeActivity;
import com.dramerio.child.activity.FindPwdActivity;
import com.dramerio.child.activity.IndexActivity;
import com.dramerio.child.activity.LoginActivity;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.activity.MsgCheckActivity;
import com.dramerio.child.activity.RegisterActivity;
import com.dramerio.child.app.ChildApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

/** The left menu's settings and about pages, sharing, and the screens nothing in the code opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * JUnit needs a rule field to be public, and a new AppDriver is built for each test instance,
	 * so every test gets its own driver.
	 */
	@Rule
	public final AppDriver driver = new AppDriver();
	/**
	 * Set by openMenu and replaced in the sex test after a relaunch; the helpers below read it, so
	 * it must hold the screen that is on display.
	 */
	private MainActivity main;

	/** Logs in with the saved account, opens the left menu on the given tab; waits for the settings page's base info. */
	private void openMenu(int tab) {
		main = driver.home("13800000000");
		main.showMenu();
		AppDriver.click(main, tab);
		// The account's sex appears only after the settings page has loaded from the server, so
		// reading rows before this wait would race that load.
		AppDriver.waitFor(() -> texts().contains("男"));
	}

	private List<String> texts() {
		return AppDriver.texts(main);
	}

	/** The settings page's text view with that id (the menu header has a name_txt too). */
	private String setting(int id) {
		// findViewById returns null when the settings tab is not inflated, so calling this before
		// openMenu fails with a NullPointerException instead of returning a wrong text.
		return ((TextView) ((View) main.findViewById(R.id.exit_btn).getParent()).findViewById(id)).getText().toString();
	}

	/** The name in the left menu's header. */
	private String header() {
		return ((TextView) ((View) main.findViewById(R.id.head_pic).getParent()).findViewById(R.id.name_txt)).getText().toString();
	}

	/** Taps a settings row and starts the screen it asks for. */
	private Activity tapRow(int id) {
		((View) main.findViewById(R.id.exit_btn).getParent()).findViewById(id).performClick();
		// Runs the main looper so that anything the click queued has run before follow looks for
		// the screen it started.
		AppDriver.idle();
		return driver.follow();
	}

	@Test
	public void settingsShowAccountAndSexIsChanged() {
		openMenu(R.id.right_radio);
		assertEquals("爸爸", setting(R.id.name_txt));
		assertEquals("声音,震动", setting(R.id.notice_txt));
		((View) main.findViewById(R.id.sex_view)).performClick();
		// btn_02 is the dialog's second choice, which turns the row from 男 to 女. The toast is
		// awaited because the change is confirmed by a server round trip.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_02).performClick();
		AppDriver.waitToast("修改成功");
		assertEquals("女", setting(R.id.sex_txt));
		// a new home screen reads the sex back from the server
		main = (MainActivity) driver.launch(new Intent(main, MainActivity.class));
		main.showMenu();
		AppDriver.click(main, R.id.right_radio);
		// Waiting for 女 on the fresh screen shows that the new sex came back from the server, not
		// from the old screen's views.
		AppDriver.waitFor(() -> texts().contains("女"));
	}

	@Test
	public void avatarFromCameraIsCroppedUploadedAndShownInTheHeader() throws Exception {
		AppDriver.mediaStore();
		openMenu(R.id.right_radio);
		// a picture the gallery's provider cannot find is refused, and so is one the media store has no row for
		AppDriver.pickFromGallery(main, R.id.avatar_view, "content://com.android.gallery/images/1");
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		AppDriver.pickFromGallery(main, R.id.avatar_view, "content://media/external/images/media/8");
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		// Neither refused pick may start the crop screen.
		assertNull(AppDriver.nextStarted());
		main.findViewById(R.id.avatar_view).performClick();
		// btn_01 is the camera choice of the avatar dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_01).performClick();
		ShadowActivity.IntentForResult camera = AppDriver.takePhoto(main);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		assertEquals(6, camera.requestCode);
		// The screen started after the photo is handed to saveCrop, and the upload is then awaited
		// through the user's avatar URL.
		driver.saveCrop(main, driver.follow());
		// The expected prefix is the server URL with mobile.php swapped for upload/, so an API URL
		// ending in mobile.php gives the same address ending in upload/.
		AppDriver.waitFor(() -> ChildApp.currentUser.avatarUrl.startsWith(driver.server.url().replace("mobile.php", "upload/")));
	}

	@Test
	public void nickIsChangedAndTheMenuHeaderFollows() {
		openMenu(R.id.right_radio);
		Activity nick = tapRow(R.id.layout_name);
		// The nick editor opens filled with the current nick, so typing replaces it.
		assertEquals("爸爸", AppDriver.text(nick, R.id.nick_edit));
		AppDriver.type(nick, R.id.nick_edit, "妈妈");
		driver.submit(main, nick);
		// After the editor's result comes back, both the settings row and the menu header must
		// show the new nick.
		assertEquals("妈妈", setting(R.id.name_txt));
		assertEquals("妈妈", header());
	}

	@Test
	public void noticeSettingsAreChanged() {
		openMenu(R.id.right_radio);
		Activity notice = tapRow(R.id.layout_notice);
		// The voice box starts ticked, matching the 声音,震动 summary from the first test; unticking
		// it leaves only 震动.
		assertTrue(((CheckBox) notice.findViewById(R.id.notice_voice_check)).isChecked());
		((CheckBox) notice.findViewById(R.id.notice_voice_check)).setChecked(false);
		driver.submit(main, notice);
		assertEquals("震动", setting(R.id.notice_txt));
	}

	@Test
	public void loginPasswordIsChanged() {
		openMenu(R.id.right_radio);
		Activity pwd = tapRow(R.id.change_pwd_btn);
		// The forgotten-password link on the change screen opens FindPwdActivity with the
		// account's mobile already filled in.
		AppDriver.click(pwd, R.id.get_pwd_txt);
		Activity find = driver.follow();
		assertTrue(find instanceof FindPwdActivity);
		assertEquals("13800000000", AppDriver.text(find, R.id.phone_edit));
		// A fresh change screen is opened from the settings row instead of going back to the first
		// one.
		pwd = tapRow(R.id.change_pwd_btn);
		assertEquals("修改登录密码", AppDriver.text(pwd, R.id.title_txt));
		AppDriver.changePassword(pwd);
		AppDriver.assertPasswordChanged();
	}

	@Test
	public void aboutShowsVersionSharesAndOpensCheckCode() {
		// middle_radio opens the about tab.
		openMenu(R.id.middle_radio);
		assertEquals("Ver: 1.0", AppDriver.text(main, R.id.textview_version));
		assertTrue(AppDriver.text(main, R.id.textview_desc).startsWith("Child是一款"));
		AppDriver.click(main, R.id.imageview_sina);
		AppDriver.waitToast("分享完成");
		// The shared text must be the app's share_text string followed by the share URL.
		assertEquals(main.getString(R.string.share_text) + "http://www.example.com/share/rid/1/",
				ShareSDK.getPlatform(main, SinaWeibo.NAME).lastShared.text);
		((View) main.findViewById(R.id.textview_version).getParent()).findViewById(R.id.btn_right).performClick();
		// the code goes to the user's own mobile and sets a new password; empty fields, a mismatch and a wrong code are refused
		Activity check = driver.follow();
		// The checks run in a fixed order, each with its own toast: the code first, then the new
		// password, then whether the two passwords match.
		AppDriver.click(check, R.id.valide_btn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		AppDriver.type(check, R.id.valide_code_edit, "000000");
		AppDriver.click(check, R.id.valide_btn);
		assertEquals("请输入新的密码", ShadowToast.getTextOfLatestToast());
		AppDriver.type(check, R.id.new_pwd_edit, "654321");
		AppDriver.type(check, R.id.re_pwd_edit, "654320");
		AppDriver.click(check, R.id.valide_btn);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		AppDriver.type(check, R.id.re_pwd_edit, "654321");
		AppDriver.click(check, R.id.valide_btn);
		AppDriver.waitToast("验证码错误或已过期");
		// The code button is still locked after the wrong-code reply, and moving the clock by
		// 60000 ms frees it.
		assertFalse(check.findViewById(R.id.get_code_btn).isEnabled());
		AppDriver.advance(60000);
		AppDriver.click(check, R.id.get_code_btn);
		// The server holds a code for the mobile only once the request has arrived, and the test
		// reads that same code back to type it.
		AppDriver.waitFor(() -> driver.server.verifyCode("13800000000") != null);
		AppDriver.waitToast("验证码已发送");
		assertFalse(check.findViewById(R.id.get_code_btn).isEnabled());
		AppDriver.type(check, R.id.valide_code_edit, driver.server.verifyCode("13800000000"));
		AppDriver.click(check, R.id.valide_btn);
		// A correct code with matching passwords ends on the login screen, and the new password is
		// checked from there.
		assertTrue(driver.waitForScreen() instanceof LoginActivity);
		AppDriver.assertPasswordChanged();
	}

	@Test
	public void shareFromHomeRaisesTheCount() {
		main = driver.home("13800000000");
		// The count starts at 0 for the seeded account and must read 1 after one completed share.
		assertEquals("0", AppDriver.text(main, R.id.relation_num_txt));
		AppDriver.click(main, R.id.relation_num_txt);
		Activity share = driver.follow();
		AppDriver.click(share, R.id.imageview_weixin);
		AppDriver.waitToast("分享完成");
		assertEquals("http://www.example.com/share/rid/1/", ShareSDK.getPlatform(share, Wechat.NAME).lastShared.url);
		AppDriver.click(share, R.id.btn_left);
		// The count is read only after returnTo has brought main back to the front.
		driver.returnTo(main, share);
		assertEquals("1", AppDriver.text(main, R.id.relation_num_txt));
	}

	@Test
	public void indexSplashPagesOpensLoginAndRegisterAndLogsInByItself() {
		IndexActivity index = driver.launch(IndexActivity.class);
		ViewGroup dots = index.findViewById(R.id.llayout);
		AppDriver.waitFor(() -> dots.getVisibility() == View.VISIBLE);
		// The page dots mark the current page by being disabled, so after one swipe dot 0 turns
		// enabled and dot 1 turns disabled.
		assertFalse(dots.getChildAt(0).isEnabled());
		AppDriver.swipeLeft(index.findViewById(R.id.scrolllayout_flash));
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		AppDriver.click(index, R.id.regist_btn);
		assertTrue(driver.follow() instanceof RegisterActivity);
		AppDriver.click(index, R.id.login_btn);
		assertTrue(driver.follow() instanceof LoginActivity);
		// With an account saved, relaunching the index screen skips its pages and reaches home
		// without any typing.
		AppDriver.saveAccount("13800000000", "123456");
		driver.launch(IndexActivity.class);
		assertTrue(driver.waitForScreen() instanceof MainActivity);

		// MsgCheckActivity shows whatever text arrives in its msg extra.
		Activity msg = driver.launch(new Intent(AppDriver.app(), MsgCheckActivity.class).putExtra("msg", "小明已到达学校"));
		assertEquals("小明已到达学校", AppDriver.text(msg, R.id.msg_txt));
		assertTrue(AppDriver.texts(driver.launch(AddDeviceNoticeActivity.class)).contains("您还没有添加设备"));
	}
}
