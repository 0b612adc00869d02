/*
 * Runs MainActivity through Robolectric as a launcher start and checks the intro, the intent each
 * button starts, the about screen and the buy screen. Analytics events are read back from the
 * Android log under the GAServiceManager tag, where each dispatched event is one "Event: " line of
 * tracking id, category, action, label and value. Buttons are found by their position in the
 * buttons container, so reordering that layout's children changes what each test clicks.
 */
package com.elsavik.lorsatia.thehobbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatia.thehobbitlwp.R;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Builds the activity with the same ACTION_MAIN and LAUNCHER intent a home screen sends;
	 * callers decide how far through the lifecycle to drive it.
	 */
	private static ActivityController<MainActivity> launch() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private static MainActivity start() {
		return launch().setup().get();
	}

	/**
	 * Takes the newest message under the tag, or null when none has been logged since the log was
	 * last cleared.
	 */
	private static String lastEvent() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GAServiceManager");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	private static View button(Activity activity, int index) {
		return ((ViewGroup) activity.findViewById(R.id.buttons)).getChildAt(index);
	}

	/**
	 * Fails unless the activity that `from` last started is of the given type, then creates and
	 * resumes that activity from the same intent.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void startScreenPlaysTheIntroThenShowsBackgroundAndButtons() {
		ActivityController<MainActivity> controller = launch();
		MainActivity main = controller.create().start().resume().get();
		// The start event is already in the log after resume, before the window is shown.
		assertEquals("Event: UA-00000000-0 Wallpaper Start Start screen 0", lastEvent());

		ImageView image = main.findViewById(R.id.background_image);
		View buttons = main.findViewById(R.id.buttons);
		assertEquals(R.drawable.bilbo, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, buttons.getVisibility());

		// Showing the window plays the fades on the main looper.
		controller.visible();
		// The drawable's resource id tells which image is up: bilbo during the intro, background
		// after it.
		assertEquals(R.drawable.background, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, buttons.getVisibility());
	}

	@Test
	public void eachButtonStartsItsIntentAndSendsItsEvent() {
		MainActivity main = start();
		// Indexed by button position; null marks a button whose click must log no event.
		String[] events = { "Install", "Trailer", "Website", "Share", "Updates", null, null, "Buy" };
		Intent[] started = new Intent[events.length];
		for (int i = 0; i < events.length; i++) {
			// Clearing first makes lastEvent see only this click's event, so a null entry really
			// means nothing was logged.
			ShadowLog.clear();
			button(main, i).performClick();
			started[i] = shadowOf(main).getNextStartedActivity();
			assertEquals(events[i] == null ? null
					: "Event: UA-00000000-0 Wallpaper " + events[i] + " Start screen 0", lastEvent());
		}
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started[0].getAction());
		assertEquals(main.getString(R.string.set_wallpaper_toast), ShadowToast.getTextOfLatestToast());
		int[][] views = { { 1, R.string.url_trailer }, { 2, R.string.url_website }, { 4, R.string.url_updates } };
		for (int[] view : views) {
			assertEquals(Intent.ACTION_VIEW, started[view[0]].getAction());
			assertEquals(main.getString(view[1]), started[view[0]].getDataString());
		}
		Intent share = started[3].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, started[3].getAction());
		assertEquals(main.getString(R.string.share_title), started[3].getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(main.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(main.getString(R.string.share_text) + " " + main.getString(R.string.url_share),
				share.getStringExtra(Intent.EXTRA_TEXT));
		// Only buttons 0 to 5 and 7 have their intents checked; started[6] is collected but never
		// examined.
		assertEquals(AboutActivity.class.getName(), started[5].getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(BuyActivity.class.getName(), started[7].getComponent().getClassName());
	}

	@Test
	public void setWallpaperWithoutAChooserShowsTheFailToast() {
		MainActivity main = start();
		// With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
		// when nothing resolves the chooser intent, which leads to the fail toast while the
		// Install event is still logged.
		shadowOf(main.getApplication()).checkActivities(true);
		button(main, 0).performClick();
		assertEquals(main.getString(R.string.fail_wallpaper_toast), ShadowToast.getTextOfLatestToast());
		assertEquals("Event: UA-00000000-0 Wallpaper Install Start screen 0", lastEvent());
	}

	@Test
	public void aboutOpensWithTheCustomFontExceptInTurkeyAndBackClosesIt() {
		Locale locale = Locale.getDefault();
		try {
			Typeface[] fonts = new Typeface[2];
			for (int i = 0; i < 2; i++) {
				// Pass 0 runs under US English and pass 1 under Turkish; the title font must be
				// set in the first and left null in the second.
				Locale.setDefault(i == 0 ? Locale.US : new Locale("tr", "TR"));
				MainActivity main = start();
				button(main, 5).performClick();
				AboutActivity about = follow(main, AboutActivity.class);
				fonts[i] = ((TextView) about.findViewById(R.id.title)).getTypeface();
				ViewGroup content = (ViewGroup) about.findViewById(R.id.title).getParent();
				// The view after the title in its parent is the button that closes the about
				// screen.
				content.getChildAt(1).performClick();
				assertTrue(about.isFinishing());
			}
			assertNotNull(fonts[0]);
			assertNull(fonts[1]);
		} finally {
			// The default locale is shared by the whole JVM, so it is restored even when an
			// assertion fails.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void buyLoadsTheBuyLinkAndHidesTheProgressBarOnceLoaded() {
		MainActivity main = start();
		button(main, 7).performClick();
		BuyActivity buy = follow(main, BuyActivity.class);
		WebView web = buy.findViewById(R.id.webView);
		View progress = buy.findViewById(R.id.progressBar);
		assertEquals(main.getString(R.string.url_buylink), shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Robolectric's WebView loads nothing, so the page-finished callback is called by hand
		// through the client that BuyActivity set.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, progress.getVisibility());
	}
}
