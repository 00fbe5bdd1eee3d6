/*
 * Starts the app the way the launcher would, checks its first screen and saves a picture of it.
 * The test first confirms that the runtime built the real application class and that the package's
 * launch intent targets the activation activity. It then builds the activity from the intent's
 * class name, so whatever the manifest names as launcher is what runs. After the main looper
 * drains, it checks the button and the terms link, draws the window's decor view into a bitmap and
 * writes it out as a PNG.
 */
package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.lockscreen.ui.ActivationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app as Android does (the launcher activity named by the manifest, with
 * the real application class) and writes a screenshot to target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Test
	public void launcherShowsActivationScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof LockScreenApplication);
		// The package manager resolves the launcher entry from the manifest; with no launcher
		// entry this returns null and the next line throws.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ActivationActivity.class.getName(), launch.getComponent().getClassName());

		// Loading the class by the intent's name keeps the test tied to the manifest entry; setup
		// runs create, start, resume and a first layout, so the views have sizes below.
		Activity activity = (Activity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Drains messages the activity posted during startup before any view is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity instanceof ActivationActivity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonActivation).getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.textViewTermsAndPrivacyHyperlink)).getText().length() > 0);

		View screen = activity.getWindow().getDecorView();
		// The size comes from the layout that setup performed; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the test run's working directory; mkdirs returns false when the
		// directory already exists, and that result is ignored.
		File dir = new File("target/screenshots");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "launch.png"));
		// PNG is lossless, so the quality argument has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
