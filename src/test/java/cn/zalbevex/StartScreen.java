/*
 * Drives a cold start in Robolectric and renders the final screen to a PNG. The launcher activity
 * is resolved from the manifest, then the next intent each screen started is built in turn until a
 * screen starts nothing more. Native graphics mode makes draw produce real pixels.
 */
package cn.zalbevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the program as Android would, the application first, then the
 * manifest's launcher activity, follows the activities it starts, and saves the screen it reaches
 * as target/start.png. Not part of the test run (run it with -Dtest=StartScreen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

	@Test
	public void start() throws Exception {
		Phone.setUp();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) throws if the manifest declares no launcher activity.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Activity screen = start(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
		// Reads only the intents that the current screen started; each one is consumed as it is
		// read.
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;) {
			screen = start(next);
		}
		View view = screen.getWindow().getDecorView();
		// Sized from the decor view, which is laid out for 360 × 640 dp at xhdpi.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and its target directory must already
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("start screen: " + screen.getClass().getName() + " -> target/start.png");
	}

	/** Starts one activity and lets it run for a few seconds, its background tasks included. */
	private static Activity start(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		// Forty rounds give 4 s of looper time and about 2 s of real sleep for background threads.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return activity;
	}
}
