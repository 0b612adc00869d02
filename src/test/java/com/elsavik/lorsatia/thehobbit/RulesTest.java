/*
 * Pins the numeric rules that scenes, titles and the scene player work by: image sampling, the
 * titles' running time and when rotation moves to its next scene. Each test drives the classes
 * directly on a 60 x 100 canvas, with no engine or surface around them.
 */
package com.elsavik.lorsatia.thehobbit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lorsatia.thehobbitlwp.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The rules that the wallpaper's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final Canvas mCanvas = new Canvas(Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888));

	@Test
	public void scaledImagesAreSampledDownByTheRoundedRatioAndNeverUp() {
		// The placeholder bag_end is 180 x 320, bag_end_tree 60 x 200.
		Scene scene = new BagEnd(mContext);
		scene.setSize(60, 90);
		// 320 / 90 is about 3.6, which rounds to a sample of 4, and 320 / 4 = 80.
		assertEquals(80, scene.getScaledImage(R.drawable.bag_end, false).getHeight());
		// The sample of 4 from the previous call is reused: 200 / 4 = 50.
		assertEquals(50, scene.getBitmapUsingPreviousSettings(R.drawable.bag_end_tree).getHeight());
		// With true the ratio comes from the widths instead: 180 / 60 = 3, and 180 / 3 = 60.
		assertEquals(60, scene.getScaledImage(R.drawable.bag_end, true).getWidth());
		scene.setSize(400, 400);
		// 320 / 400 = 0.8 rounds to 1, so the image keeps its 320 rows rather than being enlarged.
		assertEquals(320, scene.getScaledImage(R.drawable.bag_end, false).getHeight());
	}

	@Test
	public void titlesCompleteOnceTheirRuntimeHasPassedSinceTheLastReset() {
		Titles titles = new Titles(mContext);
		int[] completions = { 0 };
		titles.setOnCompleteListener(() -> completions[0]++);
		titles.reset();
		titles.draw(mCanvas, 100, 60, 1999);
		assertEquals(0, completions[0]);
		// The times add up: 1999 + 1 = 2000 ms since reset completes the titles exactly once.
		titles.draw(mCanvas, 100, 60, 1);
		assertEquals(1, completions[0]);
		titles.reset();
		// The reset clears the time already drawn, so 1000 ms does not complete them a second
		// time.
		titles.draw(mCanvas, 100, 60, 1000);
		assertEquals(1, completions[0]);
	}

	@Test
	public void rotationAdvancesOncePerCompletedRunThatDrawLastFollows() {
		ScenePlayer player = new ScenePlayer(mContext);
		player.setSize(60, 100);
		String[] modes = new String[3];
		for (int i = 0; i < modes.length; i++) {
			player.initialiseScene(Scene.SCENE_ROTATE);
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ScenePlayer");
			modes[i] = logs.get(logs.size() - 1).msg;
			// Bilbo's run completes at once; Bag End's has not completed after a millisecond.
			player.draw(mCanvas, 100, 60, 1);
			player.drawLast(mCanvas, 100, 60, 0);
			// A second drawLast after the same completed run must not advance the mode twice.
			player.drawLast(mCanvas, 100, 60, 0);
			player.removeScene();
		}
		assertEquals("Rotate mode: 0", modes[0]);
		assertEquals("Rotate mode: 1", modes[1]);
		// Bag End's run had not completed, so the third start stays on mode 1.
		assertEquals("Rotate mode: 1", modes[2]);
	}
}
