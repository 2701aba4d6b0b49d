package com.dramerio.child;

import android.app.Activity;
import android.app.AlertDialog;

import com.dramerio.child.activity.LoadingActivity;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.fragment.TrackFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (see README): launches the app as a phone would, on a fresh install and with
 * a saved account, and prints each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Rule
	public final AppDriver driver = new AppDriver();

	@Test
	public void freshInstall() {
		System.out.println("== Start on a fresh install");
		run();
	}

	@Test
	public void savedAccount() {
		System.out.println("== Start with the saved account 13800000000");
		AppDriver.saveAccount("13800000000", "123456");
		run();
	}

	private void run() {
		Activity loading = driver.launch(LoadingActivity.class);
		print(loading);
		// an offered or required update shows its dialog; a required one stops there
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || loading.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) System.out.println("[dialog] " + String.join(" | ", AppDriver.texts(dialog.getWindow().getDecorView())));
		// Still open means a required update is holding the app on the loading screen, so there is
		// no next screen to wait for.
		if (!loading.isFinishing()) return;
		Activity screen = driver.waitForScreen();
		// the home screen asks for the watches as it opens; show it once they are in
		if (screen instanceof MainActivity) AppDriver.waitFor(() -> !TrackFragment.deviceList.isEmpty());
		print(screen);
	}

	private static void print(Activity screen) {
		System.out.println("[" + screen.getClass().getSimpleName() + "] " + String.join(" | ", AppDriver.texts(screen)));
	}
}
