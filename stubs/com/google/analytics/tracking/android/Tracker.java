/*
 * Stand-in for the analytics library's tracker (see GoogleAnalytics). A tracked event waits in
 * GAServiceManager's queue until dispatch; a closed tracker queues nothing.
 */
package com.google.analytics.tracking.android;

public class Tracker {

	private final String mTrackingId;
	private boolean mClosed = false;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void trackEvent(String category, String action, String label, Long value) {
		if (!mClosed)
			GAServiceManager.getInstance().queue(mTrackingId + " " + category + " " + action + " "
					+ label + " " + value);
	}

	public void close() {
		mClosed = true;
	}
}
