/*
 * Shows the about screen full screen with no title bar. It locks the orientation to portrait
 * unless the screen size class has the xlarge bit set. It then inflates the layout and gives every
 * TextView in the content tree a font loaded from assets, except when the default locale's country
 * is "tr".
 */
package com.elsavik.lorsatia.thehobbit;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsatia.thehobbitlwp.R;

import java.util.Locale;

public class AboutActivity extends Activity {

	private Typeface mTypeface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set the orientation of the application
		int screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		if (((screenSize & Configuration.SCREENLAYOUT_SIZE_XLARGE) == 0)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.about);

		// The country code is compared case-insensitively. When it matches, the text views keep
		// the layout's default typeface.
		if (!Locale.getDefault().getCountry().equalsIgnoreCase("tr")) {
			mTypeface = Typeface.createFromAsset(getAssets(),
					"albertus_mt_light.otf");

			ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
			setTypeface(root);
		}
	}

	/**
	 * Takes a View, which fits a layout onClick handler signature. It finishes the activity.
	 */
	public void doBack(View view) {
		finish();
	}

	/**
	 * Walks the tree depth first. A child is tested as a TextView before a ViewGroup, so TextView
	 * subclasses such as buttons also get the font.
	 */
	private void setTypeface(ViewGroup v) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View vc = v.getChildAt(i);
			if (vc instanceof TextView) {
				((TextView) vc).setTypeface(mTypeface);
			} else if (vc instanceof ViewGroup) {
				setTypeface((ViewGroup) vc);
			}
		}
	}
}
