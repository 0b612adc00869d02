package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Size must be set before initialiseScene, because images are scaled to it. Every bitmap loaded
 * through these helpers is tracked and recycled by removeScene().
 */
public abstract class Scene {

	public static final int SCENE_BILBO = 0;
	public static final int SCENE_BAGEND = 1;
	public static final int SCENE_MISTY_MOUNTAINS = 2;
	public static final int SCENE_RIVENDELL = 3;
	public static final int SCENE_GOLLUM = 4;
	public static final int SCENE_ROTATE = 5;

	protected Context mContext;
	protected BitmapFactory.Options mOptions;
	protected int mWidth;
	protected int mHeight;
	protected boolean mEnd = false;
	protected Paint mPaint;
	private List<Bitmap> mImages = null;

	public Scene(Context context) {
		mContext = context;
		mOptions = new BitmapFactory.Options();
		mImages = new ArrayList<Bitmap>();
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
	}

	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Actions for first rendering of a scene
	 */
	public abstract void initialiseScene();

	/**
	 * Reset running time for scene
	 */
	public abstract void reset();

	/**
	 * @param canvas
	 * @param height
	 * @param width
	 * @param delta
	 * @return false if not finished the scene
	 */
	public abstract boolean draw(Canvas canvas, int height, int width,
			long delta);

	/**
	 * Absolute final draw of scene for closing animation
	 * 
	 * @param canvas
	 * @param height
	 * @param width
	 * @param delta
	 */
	public void drawLast(Canvas canvas, int height, int width, long delta) {
		draw(canvas, height, width, delta);
	}

	public abstract void drawEffect(Canvas canvas, int height, int width,
			long delta);

	public void setToEndAnim() {
		mEnd = true;
	}

	public abstract void onTouchEvent(MotionEvent event);

	/**
	 * Recycle any bitmaps set up
	 */
	public void removeScene() {
		recycleImages();
	}

	/**
	 * Retrieve an image from resources at correct scale
	 * 
	 * @param drawable
	 *            The resource image
	 * @param usingWidth
	 *            If true the image will be measured against the width of the
	 *            screen, if false it will be measured against the height
	 * @return The bitmap loaded as requirements for window
	 */
	protected Bitmap getScaledImage(int drawable, boolean usingWidth) {
		// mOptions is shared, so leftovers from earlier loads are cleared. inScaled false stops
		// density scaling stacking on top of the sample size.
		mOptions.inTargetDensity = 0;
		mOptions.inScaled = false;
		mOptions.inSampleSize = 1;

		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		mOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mContext.getResources(), drawable,
				mOptions);

		if (usingWidth) {
			if (mOptions.outWidth > mWidth) {
				// Only downsamples, using the rounded ratio; for example, a 2400 px image on an
				// 800 px screen gives 3. Smaller images stay at 1.
				mOptions.inSampleSize = Math.round((float) mOptions.outWidth
						/ (float) mWidth);
			}
		} else {
			if (mOptions.outHeight > mHeight) {
				mOptions.inSampleSize = Math.round((float) mOptions.outHeight
						/ (float) mHeight);
			}
		}

		return getBitmapUsingPreviousSettings(drawable);
	}

	/**
	 * Get another image using previous settings
	 * 
	 * @param drawable
	 * @return
	 */
	protected Bitmap getBitmapUsingPreviousSettings(int drawable) {
		// Reuses the sample size from the last getScaledImage call, so call that first.
		mOptions.inJustDecodeBounds = false;
		Bitmap b = BitmapFactory.decodeResource(mContext.getResources(),
				drawable, mOptions);
		mImages.add(b);
		return b;
	}

	/**
	 * Recycle any bitmaps previously loaded so memory is released
	 */
	protected void recycleImages() {
		if (mImages != null) {
			for (Bitmap bitmap : mImages) {
				// Recycled bitmaps can no longer be drawn, so draw must not run after
				// removeScene().
				bitmap.recycle();
			}
		}
		mImages.clear();
	}

}
