package com.elsavik.lorsatia.thehobbit;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lorsatia.thehobbitlwp.R;

/**
 * The wallpaper's settings, opened from the wallpaper picker. They are kept in the default shared
 * preferences, where MiddleEarthEngine.setupPrefs reads them.
 */
public class MiddleEarthSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.prefs);
	}
}
