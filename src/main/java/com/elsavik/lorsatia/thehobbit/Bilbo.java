/*
 * Animated scene built from three full-screen offscreen layers. The bottom layer holds a
 * background that eases sideways, the middle holds a Bilbo image drawn once, and the top holds a
 * glow image whose alpha fades in and out. initialiseScene must run first because doDrawing reads
 * the loaded bitmaps and their sizes. Both draw and drawEffect advance the animation through
 * doDrawing, then composite the layers bottom to top. reset frees the layers, so the next
 * doDrawing recreates them at the current size and redraws Bilbo.
 */
package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorsatia.thehobbitlwp.R;

public class Bilbo extends Scene {
	/**
	 * Milliseconds for one leg of the glow fade; mTime bounces between 0 and this value.
	 */
	private static final int RUNTIME = 2000;
	/**
	 * Milliseconds for one sideways pass of the background before it turns back.
	 */
	private static final int BACKGROUND_SWAY = 6000;

	@SuppressWarnings("unused")
	private static final String LOG_TAG = Bilbo.class.getSimpleName();

	private Bitmap mBackground;
	private Bitmap mBilbo;
	private Bitmap mSwordImage;

	/**
	 * Bottom layer, repainted with the background every frame.
	 */
	private Bitmap mBufferBitmap;
	private Canvas mBufferCanvas;

	/**
	 * Middle layer, painted once per buffer lifetime, guarded by mFirst.
	 */
	private Bitmap mMidBufferBitmap;
	private Canvas mMidBufferCanvas;

	/**
	 * Top layer, cleared and repainted with the glow every frame.
	 */
	private Bitmap mTopBufferBitmap;
	private Canvas mTopBufferCanvas;

	private AccelerateDecelerateInterpolator mDecelerator;
	private float mMinScale;

	private int mTime;
	private int mBGTime;
	/**
	 * Either +1 or -1. It flips at each end of the mTime range and also sets the sign of the alpha
	 * step.
	 */
	private int mDirection;
	private int mBGDirection;
	private int mAlpha;

	private int mBackgroundWidth;
	private int mBackgroundHeight;

	private int mBilboWidth;
	private int mBilboHeight;

	private int mSwordImageWidth;
	private int mSwordImageHeight;

	/**
	 * True once Bilbo has been painted into the current middle layer.
	 */
	private boolean mFirst;

	private Paint mSwordPaint;

	public Bilbo(Context context) {
		super(context);

		mDecelerator = new AccelerateDecelerateInterpolator();
		mMinScale = 1.0f;
		mTime = 0;
		mBGTime = 0;
		mDirection = 1;
		mBGDirection = 1;
		mAlpha = 0;
		mFirst = false;

		mSwordPaint = new Paint();
		mSwordPaint.setAntiAlias(true);
		mSwordPaint.setFilterBitmap(true);
		mSwordPaint.setAlpha(mAlpha);
	}

	/**
	 * If the scene has finished, we can call this to reset it to run again
	 */
	public void reset() {
		// All three layers are created together in doDrawing, so checking the first one covers all
		// of them. Timers and alpha are left untouched, so the animation phase carries on after a
		// reset.
		if (mBufferBitmap != null) {
			mBufferBitmap.recycle();
			mBufferBitmap = null;
			mBufferCanvas = null;

			mMidBufferBitmap.recycle();
			mMidBufferBitmap = null;
			mMidBufferCanvas = null;

			mTopBufferBitmap.recycle();
			mTopBufferBitmap = null;
			mTopBufferCanvas = null;

			mFirst = false;
		}
	}

	/**
	 * This is fired every frame and animates/draws the scene
	 * 
	 * @param canvas
	 *            Canvas that draws to the surface
	 * @param height
	 *            Height of the canvas of the surface
	 * @param width
	 *            Width of the canvas of the surface
	 * @param delta
	 *            The time in ms between each frame
	 * @return true once the scene has finished animating
	 */
	public boolean draw(Canvas canvas, int height, int width, long delta) {
		mHeight = height;
		mWidth = width;

		// This must run before the null check below, because doDrawing creates the buffers when
		// they are missing.
		doDrawing(delta, mHeight, mWidth);

		if (mBufferBitmap != null) {
			canvas.drawBitmap(mBufferBitmap, 0, 0, mPaint);
			canvas.drawBitmap(mMidBufferBitmap, 0, 0, mPaint);
			canvas.drawBitmap(mTopBufferBitmap, 0, 0, mPaint);
		}

		// This scene is always reported as finished
		return true;
	}

	private void doDrawing(long delta, int height, int width) {
		// Buffers take the size from the first call and keep it until reset nulls them.
		if (mBufferBitmap == null) {
			mBufferBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			mBufferCanvas = new Canvas(mBufferBitmap);

			mMidBufferBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			mMidBufferCanvas = new Canvas(mMidBufferBitmap);

			mTopBufferBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			mTopBufferCanvas = new Canvas(mTopBufferBitmap);
		}

		// Example: mTime 1990, delta 30 gives 2020, which is clamped to 2000, and the direction
		// becomes -1, so later frames count down.
		mTime += (mDirection * delta);
		if (mTime > RUNTIME || mTime < 0) {
			if (mTime >= RUNTIME) {
				mTime = RUNTIME;
			} else {
				mTime = 0;
			}

			mDirection = -mDirection;
		}

		// After 6000 ms the time wraps to 0 and the direction flips. ds is an eased fraction from
		// 0 to 1.
		mBGTime += (delta);
		if (mBGTime > BACKGROUND_SWAY) {
			mBGTime = 0;
			mBGDirection = -mBGDirection;
		}
		float ds = mDecelerator.getInterpolation((float) mBGTime
				/ (float) BACKGROUND_SWAY);

		// Scales the background to fill the height, e.g. an 800 px screen and a 400 px image give
		// 2.
		float bgscale = (float) mHeight / (float) mBackgroundHeight;

		Matrix m = new Matrix();
		float mx;
		float my;

		// Direction 1 moves the offset from 0 to 20 px and direction -1 moves it from 20 back to
		// 0, so the offset stays continuous at each flip.
		if (mBGDirection == 1) {
			mx = (float) mWidth / 2f - (float) mBackgroundWidth / 2f
					+ (20f * ds);
		} else {
			mx = (float) mWidth / 2f - (float) mBackgroundWidth / 2f
					+ ((1f - ds) * 20f);
		}
		my = (float) mHeight / 2f - (float) mBackgroundHeight / 2f;

		// Translating first centres the unscaled bitmap, and scaling about the screen centre keeps
		// it centred.
		m.setTranslate(mx, my);
		m.postScale(bgscale, bgscale, mWidth / 2, mHeight / 2);

		mBufferCanvas.drawBitmap(mBackground, m, mPaint);

		if (!mFirst) {
			m = new Matrix();
			mx = (float) mWidth / 2f - (float) mBilboWidth / 2f;
			my = (float) mHeight / 2f - (float) mBilboHeight / 2f;

			// This scale is also used for the glow below, so the glow lines up with Bilbo.
			mMinScale = (float) mHeight / (float) mBilboHeight;

			m.setTranslate(mx, my);
			m.postScale(mMinScale, mMinScale, mWidth / 2, mHeight / 2);
			mMidBufferCanvas.drawBitmap(mBilbo, m, mPaint);

			mFirst = true;
		}

		// The step is 10 per frame whatever delta is. Fading from 0 takes 26 frames to hit the 255
		// clamp.
		mAlpha += (mDirection * 10);
		if (mAlpha > 255) {
			mAlpha = 255;
		}
		if (mAlpha < 0) {
			mAlpha = 0;
		}
		mSwordPaint.setAlpha(mAlpha);
		m = new Matrix();

		mx = (float) mWidth / 2f - (float) mSwordImageWidth / 2f;
		my = (float) mHeight / 2f - (float) mSwordImageHeight / 2f;

		m.setTranslate(mx, my);
		m.postScale(mMinScale, mMinScale, mWidth / 2, mHeight / 2);

		// CLEAR wipes the layer to fully transparent, so earlier glow frames don't build up under
		// the new alpha.
		mTopBufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mTopBufferCanvas.drawBitmap(mSwordImage, m, mSwordPaint);
	}

	/**
	 * Uses the size stored by the last draw rather than its own arguments, and advances the
	 * animation again.
	 */
	public void drawEffect(Canvas overlay, int height, int width, long delta) {
		doDrawing(delta, mHeight, mWidth);

		if (mBufferBitmap != null) {
			overlay.drawBitmap(mBufferBitmap, 0, 0, mPaint);
			overlay.drawBitmap(mMidBufferBitmap, 0, 0, mPaint);
			overlay.drawBitmap(mTopBufferBitmap, 0, 0, mPaint);
		}
	}

	/**
	 * Takes the users touch events and does stuff with them (specific to the
	 * scene)
	 * 
	 * @param event
	 *            Touch event object
	 */
	public void onTouchEvent(MotionEvent event) {

	}

	/**
	 * Initialises our scene. Move any heavy load or intense workload in here
	 */
	public void initialiseScene() {
		// Load the images here
		mBackground = getScaledImage(R.drawable.bilbo_background_sml, false);
		// These sizes feed doDrawing's centring and scale calculations.
		mBackgroundWidth = mBackground.getWidth();
		mBackgroundHeight = mBackground.getHeight();

		mBilbo = getScaledImage(R.drawable.bilbo_main, false);
		mBilboWidth = mBilbo.getWidth();
		mBilboHeight = mBilbo.getHeight();

		mSwordImage = getBitmapUsingPreviousSettings(R.drawable.bilbo_glow);
		mSwordImageWidth = mSwordImage.getWidth();
		mSwordImageHeight = mSwordImage.getHeight();
	}
}
