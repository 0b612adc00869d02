/*
 * Draws a fixed number of small white dots that drift within a pixel-space rectangle and pulse in
 * brightness. draw refreshes the shared paint, then moves and paints each Spark, which respawns at
 * a random point when it leaves the bounds.
 */
package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class Sparkles {

	private Context mContext;
	private RectF mBounds;
	private float mTouchX, mTouchY;

	private List<Spark> mSparks;
	private Paint mWhitePaint;

	public Sparkles(Context context, RectF bounds, int number) {
		mContext = context;
		// Bounds must be set before the sparks are built, since each Spark places itself inside
		// them.
		mBounds = bounds;
		mTouchX = 0.5f;
		mTouchY = 0.2f;
		mSparks = new ArrayList<Spark>();
		for (int i = 0; i < number; i++) {
			Spark p = new Spark();
			mSparks.add(p);
		}
	}

	public void onTouch(float posX, float posY) {
	}

	public void draw(Canvas overlay) {

		mWhitePaint = new Paint();
		mWhitePaint.setColor(0x99ffffff);
		mWhitePaint.setStrokeWidth(1);
		mWhitePaint.setAntiAlias(true);

		for (Spark spark : mSparks) {
			spark.draw(overlay);
		}
	}

	private class Spark {

		private PointF mLoc;
		private PointF mMove;
		private int mAlpha;
		private int mAlphaChange;

		public Spark() {
			reset();
		}

		public void reset() {
			mLoc = new PointF((float) (mBounds.left + mBounds.width()
					* Math.random()),
					(float) (mBounds.top + mBounds.height() * Math.random()));

			// Horizontal speed is in [-5, 5) px per frame and vertical in [-1, 5), so sparks
			// mostly drift downward.
			mMove = new PointF((float) (Math.random() * 10 - 5),
					(float) (Math.random() * 6 - 3) + 2);
			mAlphaChange = (int) (Math.random() * 20) + 10;
			mAlpha = 0;
		}

		public void draw(Canvas overlay) {
			mLoc.offset(mMove.x, mMove.y);
			if (mLoc.y > mBounds.bottom || mLoc.y < mBounds.top
					|| mLoc.x < mBounds.left || mLoc.x > mBounds.right) {
				reset();
			}
			mAlpha += mAlphaChange;
			// Alpha bounces between 0 and 200; with a step of 25 it climbs 0, 25, up to 200, then
			// falls back to 0 and rises again.
			if (mAlpha >= 200 || mAlpha < 0) {
				mAlphaChange = -mAlphaChange;

				if (mAlpha >= 200)
					mAlpha = 200;
				else
					mAlpha = 0;
			}
			mWhitePaint.setAlpha(mAlpha);
			overlay.drawCircle(mLoc.x, mLoc.y, 2, mWhitePaint);
		}

	}
}
