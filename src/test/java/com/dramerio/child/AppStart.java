package com.dramerio.child;

import android.app.Activity;

import com.dramerio.child.activity.LoadingActivity;
import com.dramerio.child.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app as a phone would, on a fresh install and with
 * a saved account, and prints each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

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
		Activity screen = driver.launch(LoadingActivity.class);
		print(screen);
		screen = driver.waitForScreen();
		print(screen);
		if (screen instanceof MainActivity) {
			// the home screen asks for the watches as it opens; show it once they are in
			AppDriver.advance(500);
			AppDriver.waitFor(() -> true);
			print(screen);
		}
	}

	private static void print(Activity screen) {
		System.out.println("[" + screen.getClass().getSimpleName() + "] " + String.join(" | ", AppDriver.texts(screen)));
	}
}
