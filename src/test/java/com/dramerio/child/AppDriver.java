package com.dramerio.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramerio.child.activity.CropImageActivity;
import com.dramerio.child.activity.LoadingActivity;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.utils.HttpUtil;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.ui.widget.CropImageHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

import apiserver.ApiServer;

/**
 * Runs the app in Robolectric as a phone would: the replacement server on loopback, the API setting
 * pointed at it, screens started from the intents the app itself sends. A test holds one as its rule.
 */
public class AppDriver extends ExternalResource {
	/**
	 * The seed edit for before(); restart takes its own edit and leaves this one as it is.
	 */
	private final UnaryOperator<String> edit;
	private final List<ShadowActivity.IntentForResult> forResult = new ArrayList<ShadowActivity.IntentForResult>();
	public ApiServer server;

	/** The server with the seed data, stubs/server/data.json. */
	public AppDriver() {
		this(UnaryOperator.identity());
	}

	/** The server with the seed data as edit changes it. */
	public AppDriver(UnaryOperator<String> edit) {
		this.edit = edit;
	}

	@Override
	protected void before() throws Exception {
		start(edit);
	}

	/** Starts a new server with the seed data as edit changes it, in place of the running one. */
	public void restart(UnaryOperator<String> edit) throws Exception {
		server.stop();
		start(edit);
	}

	private void start(UnaryOperator<String> edit) throws Exception {
		// The seed is read afresh on every start, relative to the working directory, so edits
		// never build on one another and a restart begins from the same seed.
		String seed = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
		File data = File.createTempFile("data", ".json");
		Files.write(data.toPath(), edit.apply(seed).getBytes(StandardCharsets.UTF_8));
		server = ApiServer.start(0, data);
		// The temp file is deleted as soon as start returns, so ApiServer.start has to be done
		// reading it by then.
		data.delete();
		// The app reads this static field for every request, so it has to follow each new server;
		// after a restart it holds the new URL.
		AppConstants.apiUrl = server.url();
	}

	@Override
	protected void after() {
		server.stop();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores an account as a login with the remember box does, and marks the intro as seen. */
	public static void saveAccount(String mobile, String pwd) {
		SessionUtils.saveAccount(app(), mobile + "," + pwd);
		SessionUtils.setReadFlag(app(), true);
	}

	/** Starts the app with the account saved (password 123456) and opens the home screen it logs in to. */
	public MainActivity home(String mobile) {
		saveAccount(mobile, "123456");
		launch(LoadingActivity.class);
		return (MainActivity) waitForScreen();
	}

	public <T extends Activity> T launch(Class<T> type) {
		return launch(new Intent(app(), type));
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T launch(Intent intent) {
		try {
			// The intent has to name its component; an implicit intent has none and fails here
			// with a NullPointerException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			// Runs what setup() posted to the main looper before the screen is handed back.
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the screen the app asked for last, as the system would. */
	public Activity follow() {
		Intent next = nextStarted();
		return next == null ? null : launch(next);
	}

	/** The last activity intent the app sent, or null. */
	public static Intent nextStarted() {
		Intent intent, last = null;
		// Drains the whole queue, so older intents are dropped and the next call sees only what is
		// started after this one. Intents without a component are skipped because launch needs a
		// class.
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			if (last == null && intent.getComponent() != null) last = intent;
		}
		return last;
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline is wall-clock time, not the looper's clock, because requests to the server
		// run on real threads; the 20 ms sleep gives them room between polls.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				idle();
				if (condition.call()) return;
				if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what is due on the main looper now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the clock run on by the given time, running what falls due. */
	public static void advance(long millis) {
		// Unlike idle(), this moves the looper's clock forward, so delayed posts such as scroll
		// animations run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the app starts another screen, and starts it. */
	public Activity waitForScreen() {
		// A one-element array lets the lambda keep the intent it found; nextStarted drains the
		// queue, so a second call would return null.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return launch(next[0]);
	}

	/** Hands the closed screen's result back to the screen that started it, as the system would (only if it was started for a result). */
	public void returnTo(Activity caller, Activity screen) {
		// Waits for the finish so the screen's result code and result intent are set.
		waitFor(screen::isFinishing);
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(caller).getNextStartedActivityForResult()) != null) forResult.add(next);
		int requestCode = -1;
		for (ShadowActivity.IntentForResult started : forResult)
			if (started.intent.filterEquals(screen.getIntent())) requestCode = started.requestCode;
		assertTrue("started for a result", requestCode >= 0);
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	/** Taps the screen's done button and hands its result back to the caller. */
	public void submit(Activity caller, Activity screen) {
		click(screen, R.id.btn_right);
		returnTo(caller, screen);
	}

	/** Saves the crop once it has its highlight, and hands the picture back to the caller. */
	public void saveCrop(Activity caller, Activity crop) {
		// The save is tapped only once the helper has its highlight. cropHelper is private and
		// read by reflection, so renaming it breaks this at run time, not at compile time.
		waitFor(() -> {
			Field helper = CropImageActivity.class.getDeclaredField("cropHelper");
			helper.setAccessible(true);
			return ((CropImageHelper) helper.get(crop)).highlight != null;
		});
		click(crop, R.id.gl_modify_avatar_save);
		returnTo(caller, crop);
	}

	/** Taps the avatar view, chooses the gallery in the picture dialog and answers it with the picture's URI. */
	public static void pickFromGallery(Activity screen, int avatar, String uri) {
		click(screen, avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_02).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		idle();
	}

	/** Takes a picture for the camera the screen started last, as the camera app would, and hands it back; returns the request. */
	public static ShadowActivity.IntentForResult takePhoto(Activity caller) throws IOException {
		ShadowActivity.IntentForResult camera = shadowOf(caller).getNextStartedActivityForResult();
		// Requires the camera intent to carry EXTRA_OUTPUT as a file URI; getPath() is used as a
		// file system path.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 400×300 picture in landscape; the crop tests rotate it and check the sides of the
		// upload.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		// No result data: as with a real camera, the picture is found at the output URI.
		shadowOf(caller).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		return camera;
	}

	/** Sends a request to the server in the app's session, as the same user on a second phone would. */
	public static String request(String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		// Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException, and a
		// repeated key keeps its last value.
		for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
		return HttpUtil.doGet(AppConstants.apiUrl, params);
	}

	/** On a change-password screen a mismatch and a wrong old password are refused; then 123456 changes to 654321. */
	public static void changePassword(Activity screen) {
		type(screen, R.id.org_pwd_edit, "000000");
		type(screen, R.id.new_pwd_edit, "654321");
		type(screen, R.id.re_pwd_edit, "654320");
		click(screen, R.id.btn_right);
		// The mismatch is checked before any request, so its toast is already there and is
		// asserted without waiting.
		assertEquals("您两次输入的新绑定密码不同", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.re_pwd_edit, "654321");
		click(screen, R.id.btn_right);
		// The wrong old password is known only from the server's answer, so this waits for the
		// toast.
		waitToast("原密码错误");
		assertFalse(screen.isFinishing());
		type(screen, R.id.org_pwd_edit, "123456");
		click(screen, R.id.btn_right);
		waitFor(screen::isFinishing);
	}

	/** The server refuses 13800000000's old password 123456 and takes 654321. */
	public static void assertPasswordChanged() {
		assertTrue(request("c", "Account", "a", "check", "ver", "1", "user_name", "13800000000", "user_pwd", "123456").contains("密码错误"));
		assertTrue(request("c", "Account", "a", "check", "ver", "1", "user_name", "13800000000", "user_pwd", "654321").contains("\"status\":1"));
	}

	public static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts of the visible text views of the activity, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the visible text views under the view (a menu, a dialog's window), in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is GONE or INVISIBLE hides its whole subtree, even children marked visible.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			// Trimmed texts, with blank ones left out, so empty labels don't shift the expected
			// lists.
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty()) out.add(text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Sets the text directly, with no key events and no click on the field.
	 */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Drags the view from right to left across most of its width, as a finger does, and lets it settle. */
	public static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// Worked: down at 90% of the width, eight moves of 10% at 20 ms steps, up at 10% after 200
		// ms, which is 80% of the width in 200 ms.
		float y = view.getHeight() / 2f, w = view.getWidth();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// Lets the fling's scroll run to its end so the new page is current.
		advance(1000);
	}

	/** Mounts the storage and registers the phone's media store, with no picture yet. */
	public static void mediaStore() {
		// The field is static, so a picture from an earlier test would otherwise still answer
		// queries.
		MediaProvider.picture = null;
		ShadowEnvironment.setExternalStorageState("mounted");
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/** The phone's media store: the gallery's picture by its content URI; a scan answers with the scanned file's own URI. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Path of the file the gallery's picture stands at; null means the store has no row for
		 * any URI.
		 */
		public static String picture;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// One _data column, with the same row for every URI and selection.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			if (picture != null)
				cursor.addRow(new Object[] {picture});
			return cursor;
		}

		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// The method name and extras are ignored; any call answers with the file URI of the
			// given path.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
