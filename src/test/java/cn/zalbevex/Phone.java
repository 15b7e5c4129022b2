/*
 * Setup and polling helpers for the Robolectric tests: setUp goes first in every test, and
 * waitUntil is used afterwards.
 */
package cn.zalbevex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.ComicServer;

/** Gives the Robolectric host what a phone has: a mounted SD card with room, and the comic service. */
public final class Phone {
	private Phone() {
	}

	/** A mounted SD card with 400 MB free, the phone-state permission, and the server replacement. */
	public static void setUp() {
		ComicServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the shadow's 4096-byte blocks, 100000 total, free and available blocks come to
		// about 400 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Runs the main looper, letting background tasks finish, until the condition holds (10 s at most). */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is in wall-clock time, since background threads run outside the looper's
		// simulated clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every main-looper task already due, so results posted from background threads
			// land before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			try {
				// The real sleep gives background threads time between rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
