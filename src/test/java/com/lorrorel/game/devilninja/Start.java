/*
 * Walks the app from its launch intent one screen at a time. Each activity is built from the
 * intent the previous one started, and its shown buttons are listed. The main looper is then idled
 * two seconds so timed screens move on. The walk stops at MenuActivity, when no intent follows, or
 * after five screens. The last screen's decor view is then drawn into a bitmap and saved as a PNG.
 */
package com.lorrorel.game.devilninja;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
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
 * The program's start (mvn -q test -Dtest=Start): launches the manifest's launcher activity,
 * follows the screens it opens until the menu shows, prints each one with its buttons and saves a
 * picture of the menu as target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w569dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity screen = null;
		for (int i = 0; i < 5 && intent != null; i++) {
			// The class is loaded by name from the intent's component; asSubclass throws at once
			// if it is not an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, intent).setup().get();
			StringBuilder words = new StringBuilder();
			buttons(screen.getWindow().getDecorView(), words);
			System.out.println("Screen: " + type.getSimpleName() + (words.length() > 0 ? "  buttons:" + words : ""));
			if (screen instanceof MenuActivity) {
				break;
			}
			// Two seconds covers the splash timer, which fires between 1000 and 1600 ms, so its
			// intent is ready to pop.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			intent = shadowOf(screen).getNextStartedActivity();
		}
		// Lets pending main-loop work run before the decor view's size is read; createBitmap
		// throws if either size is zero.
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/menu.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the menu: " + file.getAbsolutePath());
	}

	private static void buttons(View view, StringBuilder words) {
		// Only buttons that are shown get listed. A Button's children are not searched, and views
		// that are neither a Button nor a group are skipped.
		if (view instanceof Button && view.isShown()) {
			words.append(" [").append(((Button) view).getText()).append(']');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				buttons(((ViewGroup) view).getChildAt(i), words);
			}
		}
	}
}
