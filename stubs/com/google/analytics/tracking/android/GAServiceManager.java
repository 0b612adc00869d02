/*
 * Stand-in for the analytics library's dispatcher (see GoogleAnalytics). dispatch writes each
 * waiting event (tracking id, category, action, label, value) to the Android log and empties the
 * queue.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GAServiceManager {

	private static final String LOG_TAG = "GAServiceManager";
	private static GAServiceManager sInstance;

	private final List<String> mQueue = new ArrayList<String>();

	public static synchronized GAServiceManager getInstance() {
		if (sInstance == null)
			sInstance = new GAServiceManager();
		return sInstance;
	}

	synchronized void queue(String event) {
		mQueue.add(event);
	}

	public synchronized void dispatch() {
		for (String event : mQueue)
			Log.i(LOG_TAG, "Event: " + event);
		mQueue.clear();
	}
}
