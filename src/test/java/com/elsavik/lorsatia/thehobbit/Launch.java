package com.elsavik.lorsatia.thehobbit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the app's host here. This does the host's part, as Android's launcher
 * would, and saves what the screen shows under target/screens/. Run it with
 * mvn -B test -Dtest=Launch [-Dscene=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void startScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		View screen = activity.getWindow().getDecorView();
		finishAnimations(screen);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		save(shot, "main.png");
	}

	/**
	 * Shows the live wallpaper as Android does, with the scene of -Dscene=N (0 Bilbo, 1 Bag End,
	 * 2 Misty Mountains, 3 Rivendell, 4 Gollum's Cave, 5 rotate) stored as the settings screen
	 * stores it, and saves the titles, the zoom and the final scene with its effect after a touch.
	 */
	@Test
	public void wallpaper() throws IOException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication());
		if (System.getProperty("scene") != null)
			prefs.edit().putString("character", System.getProperty("scene")).commit();
		String name = "wallpaper" + prefs.getString("character", "5");

		ShadowWallpaperEngine host = ShadowWallpaperEngine.start(360, 640, false);
		host.run(1000);
		save(host.surface, name + "_titles.png");
		host.run(1500);
		save(host.surface, name + "_zoom.png");
		host.run(4000);
		host.touch(180, 320);
		host.run(80);
		save(host.surface, name + "_final.png");
	}

	/**
	 * Android's renderer takes an ended animation off its view on the next frame; Robolectric runs
	 * the animations without drawing, so that is done here before the screen is drawn.
	 */
	private static void finishAnimations(View view) {
		if (view.getAnimation() != null && view.getAnimation().hasEnded())
			view.clearAnimation();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				finishAnimations(((ViewGroup) view).getChildAt(i));
	}

	private static void save(Bitmap bitmap, String name) throws IOException {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + new File(dir, name));
	}
}
