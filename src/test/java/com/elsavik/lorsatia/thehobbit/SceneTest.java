package com.elsavik.lorsatia.thehobbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Each scene of the live wallpaper as the service joins it to its engine, on a small surface. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneTest {

	// Colours of the placeholder art: the titles, a leaf, and each scene's backdrop by id.
	static final int TITLE = 0xffd4a017;
	static final int LEAF = 0xffff8c00;
	static final int[] SCENES = { 0xff3a6ea5, 0xff4f8a3c, 0xff141e3c, 0xff88b4c8, 0xff1e2a24 };
	// Titles, then the zoom, then the fade: past this every scene draws its effect stage.
	static final int FINISHED = 5200;

	@ParameterizedRobolectricTestRunner.Parameters(name = "scene {0}")
	public static Object[] scenes() {
		return new Object[] { 0, 1, 2, 3, 4 };
	}

	private final int mScene;
	private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(
			RuntimeEnvironment.getApplication());

	public SceneTest(int scene) {
		mScene = scene;
	}

	@Test
	public void animatesAfterTheTitlesThenDrawsItsEffectOverItsFinalFrame() {
		mPrefs.edit().putString("character", String.valueOf(mScene)).commit();
		ShadowWallpaperEngine host = ShadowWallpaperEngine.start(60, 100, false);
		host.run(100);
		assertTrue(host.shows(TITLE));
		assertFalse(host.shows(SCENES[mScene]));

		host.run(2100);
		Bitmap zoom = host.surface.copy(Bitmap.Config.ARGB_8888, false);
		host.run(2000);
		assertFalse(ShadowWallpaperEngine.shows(zoom, TITLE));
		assertFalse(zoom.sameAs(host.surface));

		host.run(FINISHED - 4200);
		List<Bitmap> effect = host.frames(30);
		assertTrue(ShadowWallpaperEngine.anyShows(effect, SCENES[mScene]));
		assertEquals(mScene == Scene.SCENE_BAGEND, ShadowWallpaperEngine.anyShows(effect, LEAF));

		// Without touch the engine draws the kept final frame alone.
		mPrefs.edit().putBoolean("touch", false).commit();
		host.run(10);
		Bitmap kept = host.surface.copy(Bitmap.Config.ARGB_8888, false);
		host.run(500);
		assertTrue(kept.sameAs(host.surface));
		boolean drawnOver = false;
		for (Bitmap frame : effect)
			drawnOver |= !frame.sameAs(kept);
		assertTrue(drawnOver);
	}
}
