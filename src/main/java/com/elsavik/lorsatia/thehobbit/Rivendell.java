/*
 * Plays a three-second zoom-out over a layered scene: a background, an arches foreground and a
 * table image each move with their own camera pan and depth, giving parallax as the scale falls
 * from 4 to a fit-to-height value. initialiseScene must run after the size is set, since the
 * arches are sampled against screen height and the other bitmaps reuse that sample size. draw
 * advances the timeline and reports completion; drawEffect then overlays sparkles on the arches'
 * scaled rectangle.
 */
package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.lorsatia.thehobbitlwp.R;

public class Rivendell extends Scene {

	private static final String LOG_TAG = Rivendell.class.getSimpleName();
	private static final int RUNTIME = 3000;
	private static final float MAX_SCALE = 4f;

	/** Background image */
	private Bitmap mBackground;
	/** Width of background image */
	private int mBackgroundWidth;
	/** Height of background image */
	private int mBackgroundHeight;
	/** Scaled foreground image */
	private Bitmap mArches;
	/** Width of scaled arches image */
	private int mArchesWidth;
	/** Height of scaled arches image */
	private int mArchesHeight;
	/** Elrond image */
	private Bitmap mElrond;
	/** Width of Elrond image */
	private int mElrondWidth;
	/** Height of Elrond image */
	private int mElrondHeight;
	/** Max pan value */
	private float mMaxPan;
	/** Current pan amount */
	private float mCurrentPan;

	private Sparkles mSparkles;
	/**
	 * Current zoom, eased down from MAX_SCALE in draw; drawEffect reads it to size the sparkle
	 * area.
	 */
	private float mCurScale = MAX_SCALE;
	private Bitmap mLeft;
	private Bitmap mRight;
	private int mLeftHeight;
	private int mLeftWidth;
	private int mRightHeight;
	private int mRightWidth;
	private float mBGX;
	private float mBGY;

	private DecelerateInterpolator mDecelerator;
	private float mTime;

	public Rivendell(Context context) {
		super(context);
		mDecelerator = new DecelerateInterpolator();
		mTime = 0;
	}

	@Override
	public void initialiseScene() {
		mArches = getScaledImage(R.drawable.rivendell_foreground, false);
		mArchesWidth = mArches.getWidth();
		mArchesHeight = mArches.getHeight();

		// Loaded with the same sample size as the foreground
		mBackground = getBitmapUsingPreviousSettings(R.drawable.rivendell_gandalf_background);
		mBackgroundWidth = mBackground.getWidth();
		mBackgroundHeight = mBackground.getHeight();

		mElrond = getBitmapUsingPreviousSettings(R.drawable.rivendell_elrond_table);
		mElrondWidth = mElrond.getWidth();
		mElrondHeight = mElrond.getHeight();

		// Pan runs from -mMaxPan to 0 over the animation, half the background height in total.
		mMaxPan = mBackgroundHeight * 0.5f;
		mCurrentPan = -mMaxPan;

		// Side images load only when initialised in landscape; draw also checks them for null,
		// since the size can later change to landscape.
		if (mWidth > mHeight) {
			mLeft = getBitmapUsingPreviousSettings(R.drawable.left);
			mLeftHeight = mLeft.getHeight();
			mLeftWidth = mLeft.getWidth();
			mRight = getBitmapUsingPreviousSettings(R.drawable.right);
			mRightHeight = mRight.getHeight();
			mRightWidth = mRight.getWidth();
		}
	}

	@Override
	public void reset() {
		mTime = 0;
	}

	@Override
	public boolean draw(Canvas canvas, int height, int width, long delta) {
		// Elapsed time is clamped at RUNTIME, or jumped there when the scene is told to end, so
		// the frame shows the final layout.
		mTime += delta;

		if (mTime >= RUNTIME || mEnd) {
			mTime = RUNTIME;
		}

		// Eased progress from 0 to 1; the default decelerate curve is 1-(1-t)^2, so half time
		// (1500ms) gives 0.75.
		float ds = mDecelerator.getInterpolation(mTime / RUNTIME);
		// Scroll to new scale
		float minScale = (float) mHeight / mArchesHeight;
		if (mWidth > mHeight) {
			minScale = ((float) mHeight / mArchesHeight) * 1.3f;
		}

		mCurScale = MAX_SCALE - (MAX_SCALE - minScale) * ds;

		if (mCurScale < minScale)
			mCurScale = minScale;

		Matrix m = new Matrix();
		float dx = mWidth / 2f - mBackgroundWidth / 2f;
		float dy = mHeight / 2f - mBackgroundHeight / 2f - 0.12f
				* mArchesHeight;

		mCurrentPan = -mMaxPan + mMaxPan * ds;

		// Draw background fill
		Camera cam = new Camera();
		// The background pans at 0.9 of the shared pan and its camera moves from depth 7 to 4; the
		// arches use 0.75 and the table 1.3, so layers slide at different rates.
		cam.translate(0, mCurrentPan * 0.9f, 7.0f - 3.0f * ds);
		cam.getMatrix(m);
		m.preTranslate(dx, dy);
		m.postScale(mCurScale, mCurScale, mWidth / 2, mHeight / 2);

		canvas.drawBitmap(mBackground, m, mPaint);

		// Draw arches
		Matrix m1 = new Matrix();
		Camera cam1 = new Camera();
		cam1.translate(0, mCurrentPan * 0.75f, 4.0f);
		cam1.getMatrix(m1);
		mBGX = mWidth / 2f - mArchesWidth / 2f;
		mBGY = mHeight / 2f - mArchesHeight / 2f;
		m1.preTranslate(mBGX, mBGY);
		m1.postScale(mCurScale, mCurScale, mWidth / 2, mHeight / 2);
		canvas.drawBitmap(mArches, m1, mPaint);

		// Draw left and right side images (landscape only)
		if (mWidth > mHeight && mLeft != null && mRight != null) {
			// setTranslate replaces the camera matrix, so the side images ignore pan and depth;
			// their height is stretched to the screen while width follows the current zoom about
			// the screen centre.
			m1.setTranslate(mBGX - 20, 0);
			float yscale = (float) mHeight / mLeftHeight;
			m1.postScale(mCurScale, yscale, mWidth / 2, 0);
			canvas.drawBitmap(mLeft, m1, mPaint);

			// Aligns the right image's right edge with the arches' right edge before scaling.
			dx = mBGX + mArchesWidth - mRight.getWidth();
			m1.setTranslate(dx, 0);
			yscale = (float) mHeight / mRightHeight;
			m1.postScale(mCurScale, yscale, mWidth / 2, 0);
			canvas.drawBitmap(mRight, m1, mPaint);
		}

		Matrix m2 = new Matrix();
		Camera cam2 = new Camera();
		cam2.translate(0, mCurrentPan * 1.3f, 3.0f);
		cam2.getMatrix(m2);
		dx = mWidth / 2f - mElrondWidth / 2f;
		dy = mHeight / 2f - mElrondHeight / 2f + 0.22f * mArchesHeight;
		m2.preTranslate(dx, dy);
		// The table layer starts 10% larger than the others and settles to the common scale as ds
		// reaches 1.
		m2.postScale(mCurScale * (1.1f - 0.1f * ds), mCurScale
				* (1.1f - 0.1f * ds), mWidth / 2, mHeight / 2);
		canvas.drawBitmap(mElrond, m2, mPaint);

		if (mTime >= RUNTIME || mEnd)
			return true;
		return false;
	}

	@Override
	public void drawEffect(Canvas overlay, int height, int width, long delta) {
		// Rebuilds the arches' on-screen rectangle after scaling about the centre; with scale 2
		// and 400px-wide arches the left edge sits 200px left of mBGX.
		float dx = mBGX - (mArchesWidth * mCurScale - mArchesWidth) * 0.5f;
		float dy = mBGY - (mArchesHeight * mCurScale - mArchesHeight) * 0.5f;
		RectF r = new RectF(dx, dy, dx + (mArchesWidth * mCurScale), dy
				+ (mArchesHeight * mCurScale));
		// Sparkles are created once, so their bounds come from the scale at the first effect frame
		// and do not follow later zoom.
		if (mSparkles == null) {
			mSparkles = new Sparkles(mContext, r, 50);
		}
		mSparkles.draw(overlay);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (mSparkles != null)
			mSparkles.onTouch(event.getX(), event.getY());
	}
}
