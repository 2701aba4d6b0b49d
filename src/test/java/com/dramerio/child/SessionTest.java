/*
 * Covers how the app starts and keeps a session. The splash screen, LoadingActivity, routes to the
 * intro pages, the login screen or home, according to the saved account, the remember box and
 * signed intent extras. It also offers the update described by the server's release entry. Further
 * tests cover the login and register input checks, a password reset by verification code, logout
 * from home and from settings, the double-Back exit, and the server reply that ends a session.
 * Several tests restart the driver's server with an edited seed to change the password or the
 * release, and every code typed is read back from that server.
 */
package com.dramerio.child;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dramerio.child.activity.AgreementActivity;
import com.dramerio.child.activity.FindPwdActivity;
import com.dramerio.child.activity.LoadingActivity;
import com.dramerio.child.activity.LoginActivity;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.activity.NavigateActivity;
import com.dramerio.child.activity.RegisterActivity;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.ui.widget.PageControlView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

/** The start, the intro, login, auto-login and updates on the splash, register, forgotten password, logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	/**
	 * JUnit needs a rule field to be public, and each test instance builds its own driver.
	 */
	@Rule
	public final AppDriver driver = new AppDriver();

	/** Starts the app on a fresh install and opens the intro's login (or register) screen. */
	private Activity fromIntro(int button) {
		// With no saved account the splash leads to the intro, and waitForScreen returns that
		// intro once it is shown.
		driver.launch(LoadingActivity.class);
		Activity intro = driver.waitForScreen();
		AppDriver.click(intro, button);
		return driver.follow();
	}

	private MainActivity login(Activity login, String mobile, String pwd) {
		AppDriver.type(login, R.id.mobile_edit, mobile);
		AppDriver.type(login, R.id.pwd_edit, pwd);
		AppDriver.click(login, R.id.button_login);
		// The cast fails with a ClassCastException if the login is refused and some other screen
		// comes up.
		return (MainActivity) driver.waitForScreen();
	}

	private MainActivity startLoggedIn() {
		MainActivity main = driver.home("13800000000");
		// The watch name 小明 is awaited as the sign that the home screen has its device list.
		AppDriver.waitFor(() -> AppDriver.texts(main).contains("小明"));
		return main;
	}

	/** The index of the page dot drawn as selected. */
	private static int selectedDot(PageControlView dots) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// A dot counts as selected when its drawable was made from point_green_s; the loop
			// returns the first such index, or -1 when no dot is drawn selected.
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.point_green_s) return i;
		}
		return -1;
	}

	/** Restarts the server with release 2.0, which versions below minVersion must take. */
	private void release(int minVersion, File apk) throws Exception {
		// The regex matches the release object only up to its first closing brace, so the seed's
		// release entry must hold no nested braces. The entry is swapped for version 2 with the
		// given min_version. In the update test, min_version 2 brings the compulsory dialog and
		// min_version 1 the optional one.
		driver.restart(seed -> seed.replaceFirst("\"release\": \\{[^}]*\\}", "\"release\": {\"version\": 2, \"version_name\": \"2.0\", \"min_version\": "
				+ minVersion + ", \"notes\": \"修复问题\", \"file\": \"" + apk + "\"}"));
	}

	private static void back(Activity activity) {
		// Both halves of the key press are sent, so the Back press is seen whether the screen
		// reacts on key down or on key up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void freshInstallStartsAppAndShowsIntroAfterSplash() {
		driver.launch(LoadingActivity.class);
		// Nothing is started at once; the splash stays up for a while before moving on.
		assertNull(AppDriver.nextStarted());
		assertTrue(driver.waitForScreen() instanceof NavigateActivity);
	}

	@Test
	public void savedAccountStartsHomeWithItsWatches() {
		MainActivity main = startLoggedIn();
		assertEquals("爸爸", ChildApp.currentUser.nickname);
		assertEquals("小明", AppDriver.text(main, R.id.title_txt));
	}

	@Test
	public void introPagesSwipeAndOpenLoginAndRegister() {
		driver.launch(LoadingActivity.class);
		NavigateActivity intro = (NavigateActivity) driver.waitForScreen();
		PageControlView dots = (PageControlView) intro.findViewById(R.id.book_page_id);
		// Four intro pages give four dots, and each left swipe moves the selected dot one place,
		// ending on index 3.
		assertEquals(4, dots.getChildCount());
		assertEquals(0, selectedDot(dots));
		for (int page = 1; page < 4; page++) {
			AppDriver.swipeLeft(intro.findViewById(R.id.viewpager));
			assertEquals(page, selectedDot(dots));
		}
		AppDriver.click(intro, R.id.login_btn);
		Activity login = driver.follow();
		assertTrue(login instanceof LoginActivity);
		// Opened from the intro, the login screen shows its title bar with a back button, and
		// tapping that button finishes it.
		assertEquals(View.VISIBLE, login.findViewById(R.id.linearlayout_title).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.btn_left).getVisibility());
		AppDriver.click(login, R.id.btn_left);
		assertTrue(login.isFinishing());
		AppDriver.click(intro, R.id.register_btn);
		Activity register = driver.follow();
		assertTrue(register instanceof RegisterActivity);
		assertEquals("注册", AppDriver.text(register, R.id.title_txt));
		assertEquals(View.VISIBLE, register.findViewById(R.id.btn_left).getVisibility());
	}

	@Test
	public void rememberedPasswordLogsInByItselfUntilTheServerRefusesIt() {
		Activity login = fromIntro(R.id.login_btn);
		// Ticks the remember box, so later starts can log in with the stored password.
		AppDriver.click(login, R.id.check);
		login(login, "13800000000", "123456");
		driver.launch(LoadingActivity.class);
		assertTrue(driver.waitForScreen() instanceof MainActivity);
		// the password is changed on a second phone; the first start after it shows the intro once
		AppDriver.request("c", "Account", "a", "change_pwd", "old_pwd", "123456", "new_pwd", "654321");
		// This first start after the change tries the stored password and is refused; which screen
		// it shows is not checked.
		driver.launch(LoadingActivity.class);
		driver.waitForScreen();
		// The second start no longer logs in by itself; it shows the login screen with the mobile
		// already filled in.
		driver.launch(LoadingActivity.class);
		login = driver.waitForScreen();
		assertTrue(login instanceof LoginActivity);
		assertEquals("13800000000", AppDriver.text(login, R.id.mobile_edit));
		// Remembering again with the new password brings back the automatic login.
		AppDriver.click(login, R.id.check);
		login(login, "13800000000", "654321");
		driver.launch(LoadingActivity.class);
		assertTrue(driver.waitForScreen() instanceof MainActivity);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		Activity login = fromIntro(R.id.login_btn);
		AppDriver.type(login, R.id.mobile_edit, "13800000000");
		AppDriver.click(login, R.id.button_login);
		// With the password empty no request is made, so a second of clock time brings up no
		// progress dialog.
		AppDriver.advance(1000);
		assertNull(ShadowDialog.getLatestDialog());
		AppDriver.type(login, R.id.pwd_edit, "654321");
		AppDriver.click(login, R.id.button_login);
		AppDriver.waitToast("密码错误");
		// A wrong password leaves the login screen in place and starts nothing.
		assertNull(AppDriver.nextStarted());
		// with the remember box unticked the mobile alone is kept, for the screens that send it a code
		AppDriver.type(login, R.id.pwd_edit, "123456");
		AppDriver.click(login, R.id.button_login);
		assertTrue(driver.waitForScreen() instanceof MainActivity);
		assertEquals("13800000000", SessionUtils.getSavedAccount(AppDriver.app()));
	}

	@Test
	public void splashLogsInWithSignedExtras() throws Exception {
		// the signature is the MD5 of the UTF-8 text, also for a password with Chinese characters
		driver.restart(seed -> seed.replace("\"pwd\": \"123456\"", "\"pwd\": \"宝贝123456\""));
		SessionUtils.setReadFlag(AppDriver.app(), true);
		// %032x keeps the leading zeros that BigInteger drops, so the result is always the 32 hex
		// digits of the MD5 of the mobile followed by the password.
		String verify = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("13800000000宝贝123456".getBytes(StandardCharsets.UTF_8))));
		Intent start = new Intent(AppDriver.app(), LoadingActivity.class).putExtra("user_name", "13800000000")
				.putExtra("user_pwd", "宝贝123456").putExtra("verify", verify);
		driver.launch(start);
		assertTrue(driver.waitForScreen() instanceof MainActivity);
		// The nickname comes from the account that the signed extras named.
		assertEquals("爸爸", ChildApp.currentUser.nickname);
	}

	@Test
	public void splashIgnoresBadVerifyAndShowsNetworkDialog() {
		SessionUtils.setReadFlag(AppDriver.app(), true);
		// This verify value does not match the digest, so the extras are ignored and the intro is
		// shown.
		driver.launch(new Intent(AppDriver.app(), LoadingActivity.class).putExtra("user_name", "13800000000")
				.putExtra("user_pwd", "123456").putExtra("verify", "0123456789abcdef0123456789abcdef"));
		assertTrue(driver.waitForScreen() instanceof NavigateActivity);
		// Nothing listens on port 1 of the loopback address, so the next start fails its request
		// and shows the network dialog.
		AppConstants.apiUrl = "http://127.0.0.1:1/mobile.php";
		driver.launch(LoadingActivity.class);
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("网络异常"));
	}

	@Test
	public void splashForcesUpdateOrOffersDownload() throws Exception {
		// External storage is reported as mounted so that the download can be written there.
		ShadowEnvironment.setExternalStorageState("mounted");
		AppDriver.saveAccount("13800000000", "123456");
		// This file is served as the release, and its bytes are compared with the downloaded copy
		// at the end.
		byte[] apk = new byte[5000];
		File apkFile = File.createTempFile("child", ".apk");
		Files.write(apkFile.toPath(), apk);
		release(2, apkFile);
		driver.launch(LoadingActivity.class);
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(forced).getMessage().toString().contains("新版本：2.0"));
		// Accepting the compulsory update starts an ACTION_VIEW intent at the server's upload
		// path; the file is not downloaded inside the app.
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		Intent view = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith(driver.server.url().replace("mobile.php", "upload/")));

		release(1, apkFile);
		driver.launch(LoadingActivity.class);
		// The latest dialog stays the forced one until this start shows its own, so the wait
		// compares by reference.
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != forced);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// The progress dialog closes when the download ends. By then the bar must have reached at
		// least 99, and the file under download/ named after the app must hold the same bytes.
		AppDriver.waitFor(() -> !progress.isShowing());
		assertTrue(((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress() >= 99);
		File file = new File(android.os.Environment.getExternalStorageDirectory(), "download/" + AppDriver.app().getString(R.string.app_name));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void registerWithCodeLogsNewUserIn() {
		Activity register = fromIntro(R.id.register_btn);
		AppDriver.type(register, R.id.edittext_mobile, "13900000009");
		AppDriver.click(register, R.id.button_verify);
		// Once the code request has gone out, the button shows a countdown in digits and stays
		// disabled.
		AppDriver.waitFor(() -> AppDriver.text(register, R.id.button_verify).matches("\\d+"));
		assertFalse(register.findViewById(R.id.button_verify).isEnabled());
		// 61000 ms runs past the countdown, after which the button reads 重新获取.
		AppDriver.advance(61000);
		assertEquals("重新获取", AppDriver.text(register, R.id.button_verify));
		AppDriver.click(register, R.id.agreement_text);
		Activity agreement = driver.follow();
		assertTrue(agreement instanceof AgreementActivity);
		// The agreement page is loaded from the app's assets.
		assertEquals("file:///android_asset/agreement.html", shadowOf((android.webkit.WebView) agreement.findViewById(R.id.agreement_web)).getLastLoadedUrl());
		AppDriver.type(register, R.id.edittext_verify, driver.server.verifyCode("13900000009"));
		AppDriver.type(register, R.id.edittext_nick, "妈妈");
		AppDriver.type(register, R.id.edittext_pwd, "abcdef");
		AppDriver.click(register, R.id.female_radio);
		AppDriver.click(register, R.id.agree_check);
		AppDriver.click(register, R.id.button_register);
		assertTrue(driver.waitForScreen() instanceof MainActivity);
		assertEquals("妈妈", ChildApp.currentUser.nickname);
		// The female radio saves sex 2.
		assertEquals(2, ChildApp.currentUser.sex);
	}

	@Test
	public void registerChecksMobileAgreementAndPassword() {
		Activity register = fromIntro(R.id.register_btn);
		// A seven-digit mobile is refused with a toast as soon as a code is asked for.
		AppDriver.type(register, R.id.edittext_mobile, "1390000");
		AppDriver.click(register, R.id.button_verify);
		assertEquals(register.getString(R.string.dlg_mobile_err), ShadowToast.getTextOfLatestToast());
		AppDriver.type(register, R.id.edittext_mobile, "13900000009");
		AppDriver.type(register, R.id.edittext_verify, "123456");
		AppDriver.type(register, R.id.edittext_nick, "妈妈");
		AppDriver.type(register, R.id.edittext_pwd, "abc");
		AppDriver.click(register, R.id.button_register);
		// The agreement check comes before the password length check, so the three-letter password
		// is refused only once the box is ticked.
		assertEquals(register.getString(R.string.dlg_agree), ShadowToast.getTextOfLatestToast());
		AppDriver.click(register, R.id.agree_check);
		AppDriver.click(register, R.id.button_register);
		assertEquals(register.getString(R.string.dlg_pwd_length_err), ShadowToast.getTextOfLatestToast());
		AppDriver.type(register, R.id.edittext_pwd, "abcdef");
		AppDriver.click(register, R.id.button_register);
		// With abcdef every local check passes, and the server then refuses 123456, because no
		// code was ever requested for this mobile.
		AppDriver.waitToast("验证码错误或已过期");
	}

	@Test
	public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
		Activity login = fromIntro(R.id.login_btn);
		AppDriver.click(login, R.id.get_pwd_txt);
		Activity find = driver.follow();
		assertTrue(find instanceof FindPwdActivity);
		AppDriver.type(find, R.id.phone_edit, "13800000000");
		AppDriver.click(find, R.id.button_verify);
		// The countdown text shows the request went through, so the server holds the code read on
		// the next line.
		AppDriver.waitFor(() -> AppDriver.text(find, R.id.button_verify).endsWith("秒后重新获取"));
		AppDriver.type(find, R.id.edittext_verify, driver.server.verifyCode("13800000000"));
		AppDriver.type(find, R.id.new_pwd_edit, "654321");
		AppDriver.click(find, R.id.btn_right);
		assertTrue(driver.waitForScreen() instanceof LoginActivity);
		AppDriver.assertPasswordChanged();
	}

	@Test
	public void logoutFromHomeAndSettingsAndDoubleBackLeaves() throws Exception {
		MainActivity main = startLoggedIn();
		// Logging out from home keeps the mobile filled in on the login screen.
		AppDriver.click(main, R.id.logout_txt);
		Activity login = driver.follow();
		assertTrue(login instanceof LoginActivity);
		assertEquals("13800000000", AppDriver.text(login, R.id.mobile_edit));

		MainActivity again = login(login, "13800000000", "123456");
		again.showMenu();
		AppDriver.click(again, R.id.right_radio);
		again.findViewById(R.id.exit_btn).performClick();
		// Exiting from settings asks for confirmation first; yes_btn confirms, and the login
		// screen follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		assertTrue(driver.follow() instanceof LoginActivity);
		// the app lets go of the screens it finished
		Field open = ChildApp.class.getDeclaredField("activities");
		open.setAccessible(true);
		for (Object screen : (List<?>) open.get(ChildApp.getInstance()))
			assertFalse(((Activity) screen).isFinishing());

		MainActivity home = startLoggedIn();
		SecurityManager before = System.getSecurityManager();
		// The app leaves through System.exit, so this manager turns the exit into a
		// SecurityException that the test can catch. The empty checkPermission lets every other
		// check pass, including restoring the old manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			back(home);
			// The first Back only warns with a toast.
			assertEquals("再按一次退出软件", ShadowToast.getTextOfLatestToast());
			// After 2100 ms the two-second window has passed, so the next Back only warns again
			// and the screen stays.
			AppDriver.advance(2100);
			back(home);
			assertFalse(home.isFinishing());
			// This Back comes within two seconds of the last one, so it finishes the screen and
			// calls exit, which lands in the catch below.
			back(home);
			fail("the second Back within two seconds leaves the app");
		} catch (SecurityException e) {
			assertTrue(home.isFinishing());
		} finally {
			System.setSecurityManager(before);
			// Moves the clock past the two-second window before the test ends.
			AppDriver.advance(2100);
		}
	}

	@Test
	public void statusThousandLogsOutWithServerMessage() throws Exception {
		MainActivity main = startLoggedIn();
		// a restarted server knows no session
		driver.restart(seed -> seed);
		// The refresh sends a request under the old session, which the restarted server does not
		// know. The app then returns to the login screen with the server's message.
		AppDriver.click(main, R.id.refresh_img);
		assertTrue(driver.waitForScreen() instanceof LoginActivity);
		AppDriver.waitToast("登录已失效，请重新登录");
		// The mobile stays saved after this forced logout.
		assertEquals("13800000000", SessionUtils.getSavedAccount(main));
	}
}
