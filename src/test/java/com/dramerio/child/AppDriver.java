package com.dramerio.child;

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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.utils.SessionUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * Runs the app in Robolectric as a phone would: the replacement server on loopback, the API setting
 * pointed at it, screens started from the intents the app itself sends.
 */
public class AppDriver {
	public final ApiServer server;
	public Activity current;

	public AppDriver() throws Exception {
		this(new File("stubs/server/data.json"));
	}

	public AppDriver(File data) throws Exception {
		server = ApiServer.start(0, data);
		AppConstants.apiUrl = server.url();
	}

	public void stop() {
		server.stop();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores an account as a login with the remember box does, and marks the intro as seen. */
	public static void saveAccount(String mobile, String pwd) {
		SessionUtils.saveAccount(app(), mobile + "," + pwd);
		SessionUtils.setImmersive(app(), true);
	}

	public <T extends Activity> T launch(Class<T> type) {
		return launch(new Intent(app(), type));
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			current = controller.get();
			idle();
			return (T) current;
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
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null) last = intent;
		}
		return last;
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				idle();
				if (condition.call()) return;
				if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the app starts another screen, and starts it. */
	public Activity waitForScreen() {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = nextStarted();
				return next[0] != null;
			}
		});
		return launch(next[0]);
	}

	/** The texts of the visible text views of the activity, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	/** The texts of the visible text views under the view (a menu, a dialog's window), in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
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

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Mounts the storage and registers the phone's media store. */
	public static void mediaStore() {
		ShadowEnvironment.setExternalStorageState("mounted");
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/** The phone's media store: the gallery's picture by its content URI; a scan answers with the scanned file's own URI. */
	public static class MediaProvider extends ContentProvider {
		public static String picture;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {picture});
			return cursor;
		}

		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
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
