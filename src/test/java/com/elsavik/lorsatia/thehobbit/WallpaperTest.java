/*
 * Runs the live wallpaper's engine on a 60 x 100 bitmap surface through ShadowWallpaperEngine and
 * checks, by pixel colours, how it reacts to its settings, to touch, to visibility and to
 * unlocking. Time passes only as run and frames idle the main looper, so each expected frame
 * follows from the milliseconds a test has idled since start. The scene is chosen by writing the
 * "character" preference before start, as the settings screen stores it.
 */
package com.elsavik.lorsatia.thehobbit;

import static com.elsavik.lorsatia.thehobbit.SceneTest.FINISHED;
import static com.elsavik.lorsatia.thehobbit.SceneTest.LEAF;
import static com.elsavik.lorsatia.thehobbit.SceneTest.SCENES;
import static com.elsavik.lorsatia.thehobbit.SceneTest.TITLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The live wallpaper's engine as the service and its settings run it, on a small surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(
			RuntimeEnvironment.getApplication());

	/**
	 * The preference is committed before the service is created, so the engine reads the chosen
	 * scene when it starts.
	 */
	private ShadowWallpaperEngine start(int character, boolean preview) {
		mPrefs.edit().putString("character", String.valueOf(character)).commit();
		return ShadowWallpaperEngine.start(60, 100, preview);
	}

	/** The Gollum frame that a surface shows, by the red of its placeholder art, or -1. */
	private static int gollumFrame(Bitmap frame) {
		// Frame i has red 60 + 10 i, green 170 and blue 90: frame 0 has red 60 and frame 18 has
		// red 240.
		for (int i = 0; i < 19; i++)
			if (ShadowWallpaperEngine.shows(frame, 0xff000000 | (60 + 10 * i) << 16 | 170 << 8 | 90))
				return i;
		return -1;
	}

	@Test
	public void rotateMovesToTheNextSceneAfterEachCompletedRunAndWrapsAfterTheFifth() {
		mPrefs.edit().putBoolean("animation", false).commit();
		ShadowWallpaperEngine host = start(Scene.SCENE_ROTATE, false);
		for (int run = 0; run <= 5; run++) {
			// With animation off, 2200 ms covers the 2000 ms titles and leaves the scene drawn;
			// run 5 checks that the wrap reaches scene 0 again.
			host.run(2200);
			assertTrue("run " + run, host.shows(SCENES[run % 5]));
			// Hiding and showing the engine restarts it, which is what moves rotation on after a
			// completed run.
			host.engine.onVisibilityChanged(false);
			host.engine.onVisibilityChanged(true);
		}
	}

	@Test
	public void previewSkipsTheTitles() {
		// With the preview flag the Bag End backdrop is up after 50 ms, with no title colour on
		// the surface.
		ShadowWallpaperEngine host = start(Scene.SCENE_BAGEND, true);
		host.run(50);
		assertFalse(host.shows(TITLE));
		assertTrue(host.shows(SCENES[Scene.SCENE_BAGEND]));
	}

	@Test
	public void withAnimationOffTheSceneEndsAtOnce() {
		mPrefs.edit().putBoolean("animation", false).commit();
		ShadowWallpaperEngine host = start(Scene.SCENE_BAGEND, false);
		host.run(2100);
		// The leaves fall from the effect stage, which the zoom would hold off for three seconds.
		assertTrue(ShadowWallpaperEngine.anyShows(host.frames(30), LEAF));
	}

	@Test
	public void withTouchOffATouchReachesNoSceneAndNoEffectIsDrawn() {
		mPrefs.edit().putBoolean("touch", false).commit();
		ShadowWallpaperEngine host = start(Scene.SCENE_GOLLUM, false);
		// Without touch, the frame after the scene has finished comes a second later.
		host.run(FINISHED + 1000);
		Bitmap kept = host.surface.copy(Bitmap.Config.ARGB_8888, false);
		// The surface is the same a second after this touch and shows no Gollum frame, so no
		// effect was drawn over the kept frame.
		host.touch(30, 50);
		host.run(1000);
		assertTrue(kept.sameAs(host.surface));
		assertEquals(-1, gollumFrame(kept));

		// With touch back on, the effect stage shows Gollum at rest: the touch never reached him.
		mPrefs.edit().putBoolean("touch", true).commit();
		host.run(1000);
		// Every frame shows frame 0, so the earlier touch started no loop.
		for (Bitmap frame : host.frames(40))
			assertEquals(0, gollumFrame(frame));
	}

	@Test
	public void aTouchInGollumsCavePlaysTheFrameLoopForwardAndBack() {
		ShadowWallpaperEngine host = start(Scene.SCENE_GOLLUM, false);
		host.run(FINISHED);
		assertEquals(0, gollumFrame(host.surface));
		host.touch(30, 50);

		List<Integer> expected = new ArrayList<Integer>();
		// Frames 1 to 18 forward, then 17 back to 0: 36 changes after the touch.
		for (int i = 1; i < 37; i++)
			expected.add(i <= 18 ? i : 36 - i);
		List<Integer> seen = new ArrayList<Integer>();
		// Only changes of frame are recorded, so frames that repeat across several draws count
		// once.
		for (Bitmap frame : host.frames(60))
			if (seen.isEmpty() || seen.get(seen.size() - 1) != gollumFrame(frame))
				seen.add(gollumFrame(frame));
		assertEquals(expected, seen);
	}

	@Test
	public void theMountainSmokeSpansTheWholeSceneThroughItsCycle() {
		ShadowWallpaperEngine host = start(Scene.SCENE_MISTY_MOUNTAINS, false);
		host.run(FINISHED);
		boolean drawn = false;
		// Row 50 crosses the smoke band, which runs the whole width of the smoke image.
		for (Bitmap frame : host.frames(30)) {
			// Both ends of row 50 must match in every frame, and at least one frame must differ
			// there from the backdrop.
			assertEquals(frame.getPixel(0, 50), frame.getPixel(59, 50));
			drawn |= frame.getPixel(0, 50) != SCENES[Scene.SCENE_MISTY_MOUNTAINS];
		}
		assertTrue(drawn);
	}

	@Test
	public void userPresentOrShowingAgainReplaysTheTitlesAndWhileHiddenNoFrameIsDrawn() {
		ShadowWallpaperEngine host = start(Scene.SCENE_BAGEND, false);
		host.run(FINISHED);
		assertFalse(host.shows(TITLE));
		// The unlock broadcast makes the engine replay the titles, which are up again 100 ms
		// later.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		host.run(100);
		assertTrue(host.shows(TITLE));

		host.engine.onVisibilityChanged(false);
		// No frame may be posted for the 2000 ms that the engine is hidden.
		int posts = host.posts;
		host.run(2000);
		assertEquals(posts, host.posts);
		host.engine.onVisibilityChanged(true);
		host.run(100);
		assertTrue(host.shows(TITLE));
	}

	@Test
	public void settingsShowTheThreeSettingsAndAChangedSceneIsShownAtTheNextRestart() {
		MiddleEarthSettings settings = Robolectric.setupActivity(MiddleEarthSettings.class);
		ListPreference character = (ListPreference) settings.findPreference("character");
		// The defaults are rotate, six scene choices, and animation and touch both on.
		assertEquals("5", character.getValue());
		assertEquals(6, character.getEntries().length);
		assertTrue(((CheckBoxPreference) settings.findPreference("animation")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("touch")).isChecked());

		ShadowWallpaperEngine host = ShadowWallpaperEngine.start(60, 100, true);
		// Because of the preview flag the titles are skipped, so the backdrop colour shows the
		// scene as soon as it is drawn.
		character.setValue(String.valueOf(Scene.SCENE_RIVENDELL));
		host.run(50);
		// Changing the preference alone does not switch the scene that is running.
		assertFalse(host.shows(SCENES[Scene.SCENE_RIVENDELL]));
		host.engine.onVisibilityChanged(false);
		// After hiding and showing again, the engine picks up Rivendell.
		host.engine.onVisibilityChanged(true);
		host.run(50);
		assertTrue(host.shows(SCENES[Scene.SCENE_RIVENDELL]));
	}
}
