/*
 * Shows a full-screen start screen that puts one bundled font on every text view. On each resume
 * it fades from one picture to another and reveals a button row. Its handlers open the live
 * wallpaper chooser, web pages, a share chooser and two other activities. An analytics tracker is
 * created in onCreate. Most handlers log an event through it and dispatch it at once, and
 * onDestroy closes it.
 */
package com.elsavik.lorsatia.thehobbit;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.lorsatia.thehobbitlwp.R;

public class MainActivity extends Activity {

	public static final String SHARED_PREFS = "com.elsavik.lorsatia.thehobbit.prefs";

	private Typeface mTypeface;
	private LinearLayout mMainLayout;
	private Tracker mTracker;
	
	/**
	 * Category and label are shared by every event this screen logs; only the action string
	 * differs.
	 */
	private String mAnalyticsCategory;
	private String mAnalyticsLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Lock orientation except on extra-large screens
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_main);

		mMainLayout = (LinearLayout) findViewById(R.id.main_layout);

		// Set custom typeface
		mTypeface = Typeface.createFromAsset(getAssets(), "albertus_mt_light.otf");
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		setTypeface(root);
		
		String gaid = getString(R.string.ga_trackingId);
		GoogleAnalytics ga = GoogleAnalytics.getInstance(getApplicationContext());
		mTracker = ga.getTracker(gaid);
		
		mAnalyticsCategory = getString(R.string.analytics_catgeory);
		mAnalyticsLabel = getString(R.string.analytics_label);
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_start), mAnalyticsLabel, 0L);
		// Sends the queued start event now.
		GAServiceManager.getInstance().dispatch();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		setTypeface(root);

		((ImageView) findViewById(R.id.background_image)).setImageResource(R.drawable.bilbo);
		((LinearLayout) findViewById(R.id.buttons)).setVisibility(View.INVISIBLE);

		startFocusAnims();
	}

	/**
	 * Fades the picture out over 2 s; when that ends it swaps in the background and fades the
	 * picture and buttons in together over 1 s with one shared animation.
	 */
	protected void startFocusAnims() {
		final ImageView bilbo = (ImageView) findViewById(R.id.background_image);
		final LinearLayout buttons = (LinearLayout) findViewById(R.id.buttons);
		if (bilbo != null) {

			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(2000);
			fadeOut.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation a) {
				}

				@Override
				public void onAnimationRepeat(Animation a) {
				}

				@Override
				public void onAnimationEnd(Animation a) {
					bilbo.setImageResource(R.drawable.background);

					Animation fadeIn = new AlphaAnimation(0, 1);
					fadeIn.setDuration(1000);
					bilbo.startAnimation(fadeIn);
					buttons.startAnimation(fadeIn);

					// The buttons become visible only here, so they stay hidden until the fade-out
					// finishes.
					buttons.setVisibility(View.VISIBLE);
				}
			});

			bilbo.startAnimation(fadeOut);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the tracker created in onCreate.
		mTracker.close();
	}

	public void setWallpaper(View view) {
		// An exception from starting the chooser shows the failure toast instead; the install
		// event is logged either way.
		try {
			Intent intent = new Intent();
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			startActivity(intent);
			
			String setWallpaper = getString(R.string.set_wallpaper_toast);
			Toast t = Toast.makeText(this, setWallpaper, Toast.LENGTH_LONG);
			t.show();
		} catch (Exception e) {
			String failWallpaper = getString(R.string.fail_wallpaper_toast);
			Toast t = Toast.makeText(this, failWallpaper, Toast.LENGTH_LONG);
			t.show();
		}
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_install), mAnalyticsLabel, 0L);
		GAServiceManager.getInstance().dispatch();
	}

	public void watchTrailer(View view) {
		// Opens the resource URL with ACTION_VIEW; watchTrailer, gotoWebsite and doUpdates differ
		// only in URL and event.
		String url = getString(R.string.url_trailer);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_trailer), mAnalyticsLabel, 0L);
		GAServiceManager.getInstance().dispatch();
	}
	
	public void gotoWebsite(View view) {
		String url = getString(R.string.url_website);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_website), mAnalyticsLabel, 0L);
		GAServiceManager.getInstance().dispatch();
	}

	public void doShare(View view) {
		String title = getString(R.string.share_title);
		String sub = getString(R.string.share_subject);
		String text = getString(R.string.share_text);
		String share_url = getString(R.string.url_share);

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The share body is the share text, a space, then the URL, sent as plain text through a
		// titled chooser.
		String message = text + " " + share_url;

		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(shareIntent, title));
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_share), mAnalyticsLabel, 0L);
		GAServiceManager.getInstance().dispatch();		
	}

	public void doUpdates(View view) {
		String url = getString(R.string.url_updates);

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_updates), mAnalyticsLabel, 0L);
		GAServiceManager.getInstance().dispatch();
	}
	
	/**
	 * doAbout and doClose log no analytics event.
	 */
	public void doAbout(View view) {
		Intent intent = new Intent();
		intent.setClassName(this, AboutActivity.class.getName());
		startActivity(intent);
	}

	public void doClose(View view) {
		finish();
	}
	
	public void buyNow(View view) {
		Intent intent = new Intent();
		intent.setClassName(this, BuyActivity.class.getName());
		startActivity(intent);
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_buy), mAnalyticsLabel, 0L);
		GAServiceManager.getInstance().dispatch();
	}

	/**
	 * Depth-first walk: a TextView or any subclass gets the font, other view groups are searched,
	 * and all other views are left alone.
	 */
	private void setTypeface(ViewGroup v) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View vc = v.getChildAt(i);
			if (vc instanceof TextView) {
				((TextView) vc).setTypeface(mTypeface);
			} else if (vc instanceof ViewGroup){
				setTypeface((ViewGroup) vc);
			}
		}
	}

}
