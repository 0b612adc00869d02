package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.lorsatia.thehobbitlwp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Zooms from four times size down to fill the screen height, while Gandalf slides in from the left
 * and the tree from the right.
 */
public class BagEnd extends Scene {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = BagEnd.class.getSimpleName();

	private static final int RUNTIME = 3000;

	private static final float MAX_SCALE = 4.0f;

	private Bitmap mBackground;
	private Bitmap mGandalf;
	private Bitmap mTree;

	private Bitmap mLeft;
	private Bitmap mRight;

	private DecelerateInterpolator mDecelerator;
	private float mCurScale = MAX_SCALE;

	private float mTime = 0;

	private float mBGX;
	private float mBGY;

	private int mBackgroundWidth;
	private int mBackgroundHeight;

	private int mGandalfWidth;
	private int mGandalfHeight;

	private int mTreeWidth;
	private int mTreeHeight;

	private int mLeftHeight;
	private int mRightHeight;

	private float mGandalfSlideInSize;
	private float mTreeSlideInSize;

	private static final int MAX_NUM_LEAVES = 5;
	private List<Leaf> mLeaves;

	public BagEnd(Context context) {
		super(context);

		mDecelerator = new DecelerateInterpolator();
		mLeaves = new ArrayList<Leaf>();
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

		mTime += delta;
		// Clamping, or mEnd, pins the animation on its last frame, so a forced end jumps straight
		// to the settled layout.
		if (mTime >= RUNTIME || mEnd) {
			mTime = RUNTIME;
		}
		float ds = mDecelerator.getInterpolation(mTime / (float) RUNTIME);

		mHeight = height;
		mWidth = width;
		float minScale = (float) mHeight / (float) mBackgroundHeight;

		// Eases from MAX_SCALE down to minScale. For example, height 1280 and background height
		// 800 give minScale 1.6, and ds 0.5 then gives 4 - 2.4 * 0.5 = 2.8.
		mCurScale = MAX_SCALE - ((MAX_SCALE - minScale) * ds);
		// This only triggers when minScale exceeds MAX_SCALE, that is, when the background is
		// shorter than a quarter of the screen height.
		if (mCurScale < minScale) {
			mCurScale = minScale;
		}

		Matrix m = new Matrix();
		// Centres the bitmap unscaled, then postScale scales about the screen centre so the zoom
		// stays centred.
		mBGX = (float) mWidth / 2f - (float) mBackgroundWidth / 2f;
		mBGY = (float) mHeight / 2f - (float) mBackgroundHeight / 2f;

		m.setTranslate(mBGX, mBGY);
		m.postScale(mCurScale, mCurScale, mWidth / 2, mHeight / 2);
		canvas.drawBitmap(mBackground, m, mPaint);

		m = new Matrix();
		// Gandalf's left edge sits on the background's left edge, less a fixed 10% of the slide
		// distance, plus an offset that shrinks to zero as ds reaches 1.
		float dx = (float) mWidth / 2f - (float) mBackgroundWidth / 2f - (mGandalfSlideInSize * 0.1f)
				- (mGandalfSlideInSize * (1f - ds) * mCurScale);
		float dy = (float) mHeight / 2f - (float) mGandalfHeight / 2f;

		m.setTranslate(dx, dy);
		m.postScale(mCurScale, mCurScale, mWidth / 2, mHeight / 2);
		canvas.drawBitmap(mGandalf, m, mPaint);

		// check we have the bitmaps loaded to draw the sides too
		// landscape so lets draw
		if (mWidth > mHeight && mLeft != null) {
			// the left hand side image
			m.setTranslate(dx, 0f);
			// The side strip is stretched to the full screen height but scaled horizontally like
			// the scene, pivoting on the top edge. It reuses Gandalf's dx, so it moves with him.
			float yscale = (float) mHeight / (float) mLeftHeight;
			m.postScale(mCurScale, yscale, mWidth / 2, 0);
			canvas.drawBitmap(mLeft, m, mPaint);
		}

		m = new Matrix();
		// Mirror of Gandalf: the tree's right edge meets the background's right edge and starts
		// pushed out to the right.
		dx = (float) mWidth / 2f + (float) mBackgroundWidth / 2f - (float) mTreeWidth
				+ (mTreeSlideInSize * (1f - ds) * mCurScale);
		dy = (float) mHeight / 2f - (float) mTreeHeight / 2f;

		m.setTranslate(dx, dy);
		m.postScale(mCurScale, mCurScale, mWidth / 2, mHeight / 2);
		canvas.drawBitmap(mTree, m, mPaint);

		// check we have the bitmaps loaded to draw the sides too
		// landscape so lets draw
		if (mWidth > mHeight && mRight != null) {
			// the right hand side image
			dx = (float) mWidth / 2f + (float) mBackgroundWidth / 2f - (float) mRight.getWidth()
					+ (mTreeSlideInSize * (1f - ds) * mCurScale);
			m.setTranslate(dx, 0f);
			float yscale = (float) mHeight / (float) mRightHeight;
			m.postScale(mCurScale, yscale, mWidth / 2, 0);
			canvas.drawBitmap(mRight, m, mPaint);
		}

		// Check we still have time to show the scene
		if (mTime >= RUNTIME || mEnd) {
			return true;
		} else {
			return false;
		}
	}

	public void drawEffect(Canvas overlay, int height, int width, long delta) {
		// The rect of the background scaled about its own centre; the leaves fall over it.
		float dx = mBGX - (mBackgroundWidth * mCurScale - mBackgroundWidth) * 0.5f;
		float dy = mBGY - (mBackgroundHeight * mCurScale - mBackgroundHeight) * 0.5f;
		RectF r = new RectF(dx, dy, dx + mBackgroundWidth * mCurScale, dy + mBackgroundHeight * mCurScale);

		while (mLeaves.size() < MAX_NUM_LEAVES)
			mLeaves.add(new Leaf(mContext));

		for (int i = 0; i < mLeaves.size(); i++) {
			if (mLeaves.get(i).draw(overlay, r)) {
				mLeaves.get(i).recycle();
				mLeaves.set(i, new Leaf(mContext));
			}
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
		mBackground = getScaledImage(R.drawable.bag_end, false);
		mBackgroundWidth = mBackground.getWidth();
		mBackgroundHeight = mBackground.getHeight();

		mGandalf = getBitmapUsingPreviousSettings(R.drawable.bag_end_gandalf);
		mGandalfWidth = mGandalf.getWidth();
		mGandalfHeight = mGandalf.getHeight();

		mTree = getBitmapUsingPreviousSettings(R.drawable.bag_end_tree);
		mTreeWidth = mTree.getWidth();
		mTreeHeight = mTree.getHeight();

		mGandalfSlideInSize = mGandalfWidth * 0.4f;
		mTreeSlideInSize = mTreeWidth * 0.4f;

		// Side strips load only if the last known size was landscape. Draw checks for null, so
		// turning to landscape later simply leaves them out.
		if (mWidth > mHeight) {
			mLeft = getBitmapUsingPreviousSettings(R.drawable.left);
			mLeftHeight = mLeft.getHeight();

			mRight = getBitmapUsingPreviousSettings(R.drawable.right);
			mRightHeight = mRight.getHeight();
		}
	}

	/**
	 * This is fired to clean up any resources we have used
	 */
	public void removeScene() {
		super.removeScene();

		for (Leaf leaf : mLeaves) {
			leaf.recycle();
		}
	}

	/**
	 * If the scene has finished, we can call this to reset it to run again
	 */
	public void reset() {
		mTime = 0;
		mLeaves.clear();
	}
}
