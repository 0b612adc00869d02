/*
 * Zooms out over ANIM_RUNTIME ms from a close view of a cave to a fitted view. It stacks an inner
 * cave, an outer cave and Gollum, and scales each about the view centre by its own factor. draw
 * and drawLast both run doDraw, which also stores the scale and layer positions in fields.
 * drawEffect, Sword and GollumAnim read those fields, so they expect doDraw to have run earlier in
 * the frame. A touch makes GollumAnim play its frames forward and back once.
 */
package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.lorsatia.thehobbitlwp.R;

public class GollumsCave extends Scene {
	
	/**
	 * Tag for logging
	 */
	private static final String LOG_TAG = GollumsCave.class.getSimpleName();
	
	/**
	 * Runtime in ms
	 */
	private static final int RUNTIME = 2000;
	
	/**
	 * Animation runtime in ms
	 */
	private static final int ANIM_RUNTIME = 3000;

	/**
	 * Various resources.
	 */
	private Bitmap mOuterCave;
	private Bitmap mInnerCave;
	private Bitmap mGollum;
	private Bitmap mLeft;
	private Bitmap mRight;
	
	/**
	 * Dimensions of the various parts of Gollum
	 */
	private int mOuterCaveWidth, mOuterCaveHeight;
	private int mInnerCaveWidth, mInnerCaveHeight;
	private int mGollumWidth, mGollumHeight;
	private int mLeftWidth, mLeftHeight;
	private int mRightWidth, mRightHeight;
	
	/**
	 * Positions of the various parts of Gollum
	 */
	private float mInnerX, mInnerY;
	private float mOuterX, mOuterY;
	private float mGollumX, mGollumY;
	
	/**
	 * The zoom shared by every layer and the overlay; it starts at MAX_SCALE and is rewritten by
	 * each doDraw call.
	 */
	private float mCurScale;
	private float mTime;
	
	private Sword mSword;
	private DecelerateInterpolator mDecelerator;
	
	private GollumAnim mGollumAnim;
	/**
	 * Set by any touch and cleared by GollumAnim when its forward-and-back pass ends.
	 */
	private boolean mRunAnim;
	
	private static final int[] FRAMES = {
			R.drawable.gollum_00000,
			R.drawable.gollum_00001,
			R.drawable.gollum_00002,
			R.drawable.gollum_00003,
			R.drawable.gollum_00004,
			R.drawable.gollum_00005,
			R.drawable.gollum_00006,
			R.drawable.gollum_00007,
			R.drawable.gollum_00008,
			R.drawable.gollum_00009,
			R.drawable.gollum_00010,
			R.drawable.gollum_00011,
			R.drawable.gollum_00012,
			R.drawable.gollum_00013,
			R.drawable.gollum_00014,
			R.drawable.gollum_00015,
			R.drawable.gollum_00016,
			R.drawable.gollum_00017,
			R.drawable.gollum_00018
	};
	
	private static final float MAX_SCALE = 4.0f;
	
	public GollumsCave(Context context) {
		super(context);
		
		mCurScale = MAX_SCALE;
		mTime = 0;
		
		mDecelerator = new DecelerateInterpolator();
		mSword = new Sword();
		mGollumAnim = new GollumAnim();
	}
	
	@Override
	public void initialiseScene() {
		mOuterCave = getScaledImage(R.drawable.gollum_outer_cave, false);
		mOuterCaveWidth = mOuterCave.getWidth();
		mOuterCaveHeight = mOuterCave.getHeight();
		
		mInnerCave = getBitmapUsingPreviousSettings(R.drawable.gollum_inner_cave);
		mInnerCaveWidth = mInnerCave.getWidth();
		mInnerCaveHeight = mInnerCave.getHeight();		
		
		mGollum = getBitmapUsingPreviousSettings(R.drawable.gollum_00000);
		mGollumWidth = mGollum.getWidth();
		mGollumHeight = mGollum.getHeight();
		
		// Side panels are loaded only if the view is wider than tall at this point; later code
		// checks them for null, so they are skipped when this branch did not run.
		if(mWidth > mHeight) {
			mLeft = getBitmapUsingPreviousSettings(R.drawable.left);
			mLeftHeight = mLeft.getHeight();
			mLeftWidth = mLeft.getWidth();
			
			mRight = getBitmapUsingPreviousSettings(R.drawable.right);
			mRightHeight = mRight.getHeight();
			mRightWidth = mRight.getWidth();
		}
	}

	@Override
	public boolean draw(Canvas canvas, int height, int width, long delta) {
		return doDraw(canvas, height, width, delta, false);
	}
	
	private boolean doDraw(Canvas canvas, int height, int width, long delta, boolean last) {
		mTime += delta;
		// Pinning the clock keeps the interpolator input at or below 1, so the zoom holds its
		// final value.
		if(mTime >= ANIM_RUNTIME || mEnd) mTime = ANIM_RUNTIME;
		float off = mDecelerator.getInterpolation(mTime / (float)ANIM_RUNTIME);
		
		mHeight = height;
		mWidth = width;

		// Portrait fills the width, e.g. a 1080-wide view over a 540-wide outer cave gives 2;
		// landscape uses 1.5 times the height ratio.
		float scale = mWidth / (float)mOuterCaveWidth;
		if(mWidth > mHeight) {
			scale = (mHeight / (float)mOuterCaveHeight) * 1.5f;
		}
		// Eases from MAX_SCALE at off 0 to the fit scale at off 1; with fit 2 and off 0.5 this is
		// 4 - 2*0.5 = 3. The clamp only applies when the fit scale exceeds MAX_SCALE, and then it
		// holds the fit scale throughout.
		mCurScale = MAX_SCALE - (MAX_SCALE-scale) * off;
		if(mCurScale < scale) mCurScale = scale;
		
		Matrix innerMatrix  = new Matrix();
		// Puts the inner cave's bottom-right corner on the bottom-right corner of the centred
		// outer cave.
		mInnerX = (mWidth / 2.0f) + (mOuterCaveWidth / 2.0f) - mInnerCaveWidth;
		mInnerY = (mHeight / 2.0f) + (mOuterCaveHeight / 2.0f) - mInnerCaveHeight;
		innerMatrix.setTranslate(mInnerX, mInnerY);
		// Scaling about the view centre keeps that point fixed, so the layers spread outward from
		// it.
		innerMatrix.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
		canvas.drawBitmap(mInnerCave, innerMatrix, mPaint);
		
		Matrix outerMatrix = new Matrix();
		mOuterX = (mWidth / 2.0f) - (mOuterCaveWidth / 2.0f);
		mOuterY = (mHeight / 2.0f) - (mOuterCaveHeight / 2.0f);
		outerMatrix.setTranslate(mOuterX, mOuterY);
		// The outer cave's extra factor falls from 1.2 to 1.0, so it starts larger than the inner
		// cave and settles onto it.
		outerMatrix.postScale(mCurScale*(1.2f-0.2f*off), mCurScale*(1.2f-0.2f*off), mWidth/2, mHeight/2);
		canvas.drawBitmap(mOuterCave, outerMatrix, mPaint);
		
		// drawLast passes true here, so only the two cave layers are drawn then.
		if(!last) {
			Matrix gollumMatrix = new Matrix();
			// Gollum starts one own width left of the outer cave's left edge and slides onto it as
			// off reaches 1, with his bottom on the cave's bottom; his extra factor falls from 1.3
			// to 1.0.
			mGollumX = (mWidth / 2.0f) - (mOuterCaveWidth / 2.0f) - mGollumWidth * (1-off);
			mGollumY = (mHeight / 2.0f) + (mOuterCaveHeight / 2.0f) - mGollumHeight;
			gollumMatrix.setTranslate(mGollumX, mGollumY);
			gollumMatrix.postScale(mCurScale*(1.3f-0.3f*off), mCurScale*(1.3f-0.3f*off), mWidth/2, mHeight/2);
			canvas.drawBitmap(mGollum, gollumMatrix, mPaint);
			
			if(mWidth > mHeight && mLeft != null && mRight != null) {
				gollumMatrix.setTranslate(mGollumX, 0);
				float yscale = mHeight / (float)mLeftHeight;
				gollumMatrix.postScale(mCurScale*(1.3f-0.3f*off), yscale, mWidth/2, 0);
				canvas.drawBitmap(mLeft, gollumMatrix, mPaint);
				canvas.drawBitmap(mLeft, gollumMatrix, mPaint);
				
				float dx = mOuterX - mRight.getWidth();
				gollumMatrix.setTranslate(dx, 0);
				yscale = mHeight / (float)mRightHeight;
				gollumMatrix.postScale(mCurScale, yscale, mWidth/2, 0);
				canvas.drawBitmap(mRight, gollumMatrix, mPaint);
			}
			
		}
		
		// Reports completion once the clock is pinned or mEnd is set.
		return (mTime >= ANIM_RUNTIME || mEnd);
	}
	
	@Override
	public void drawLast(Canvas canvas, int height, int width, long delta) {
		doDraw(canvas, height, width, delta, true);
	}
	
	@Override
	public void drawEffect(Canvas overlay, int height, int width, long delta) {
		// Box of the outer cave scaled by mCurScale about its own centre, which is the view
		// centre; e.g. width 500 at scale 2 puts the left edge 250 left of mOuterX and makes the
		// box 1000 wide.
		float dx = (mOuterCaveWidth * mCurScale) - mOuterCaveWidth;
		dx *= 0.5f;
		dx = mOuterX - dx;
		float dy = (mOuterCaveHeight * mCurScale) - mOuterCaveHeight;
		dy *= 0.5f;
		dy = mOuterY - dy;
		RectF r = new RectF(dx, dy, dx+(mOuterCaveWidth*mCurScale), dy+(mOuterCaveHeight*mCurScale));
		mSword.draw(overlay, r, delta);
		mGollumAnim.draw(overlay);
	}

	@Override
	public void reset() {
		// Only the zoom clock restarts; the glow and frame animation keep their state.
		mTime = 0;
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		mRunAnim = true;
	}
	
	private class Sword {
		
		private static final float MIN_RADIUS = 1.0f;
		private float mRadius, mMaxRadius;
		private int mTime;
		private int mDirection;
		
		public Sword() {
			mMaxRadius = 30.0f;
			mTime = 0;
			mDirection = 1;
		}
		
		public void draw(Canvas canvas, RectF outlinebounds, long timedelta) {
			float width = outlinebounds.width();
			float height = outlinebounds.height();
			
			// On passing either end the clock is clamped there and flips direction, so the glow
			// grows for RUNTIME ms and then shrinks for RUNTIME ms.
			mTime += (mDirection * timedelta);
			if(mTime > RUNTIME || mTime < 0) {
				if(mTime >= RUNTIME) mTime = RUNTIME;
				else mTime = 0;
				
				mDirection = -mDirection;
			}
			float interpolated = mDecelerator.getInterpolation(mTime / (float)RUNTIME);
			
			// The radius scales with the box width, e.g. a box 1000 wide gives radii from 1 to
			// 201.
			mMaxRadius = width * 0.2f;
			mRadius = MIN_RADIUS + (mMaxRadius * interpolated);
			
			PointF p = new PointF((outlinebounds.centerX()+width*0.056f), (outlinebounds.centerY()-height*0.027f));
			
			mPaint.setShader(new RadialGradient(p.x, p.y, mRadius, 0x66C2CFD5, 0x00C2CFD5, Shader.TileMode.CLAMP));
			canvas.drawCircle(p.x, p.y, mRadius, mPaint);
		}
	}
	
	private class GollumAnim {
		
		private int mFrame = 0;
		private int mFrameDirection = 1;
		
		public GollumAnim() {
			
		}
		
		public void draw(Canvas overlay) {
			if(mRunAnim) {
				// FRAMES has 19 entries: stepping past 18 flips direction and returns to 18, so
				// that frame shows twice; stepping below 0 returns to 0.
				mFrame += mFrameDirection;
				if(mFrame >= FRAMES.length || mFrame < 0) {
					mFrameDirection = -mFrameDirection;
					if(mFrame < 0) mFrame = 0;
					else mFrame = FRAMES.length-1;
				}
				
				Matrix m = new Matrix();
				// Each frame bitmap is loaded, drawn and recycled within the call, so none is kept
				// between calls.
				Bitmap frame = getBitmapUsingPreviousSettings(FRAMES[mFrame]);
				m.setTranslate(mGollumX, mGollumY);
				// Uses mCurScale without doDraw's 1.3 factor or sliding offset, so the frame lines
				// up with doDraw's Gollum once off reaches 1.
				m.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
				overlay.drawBitmap(frame, m, mPaint);
				frame.recycle();
				
				// The pass ends when the reverse run reaches frame 0; resetting sets the direction
				// forward for the next touch.
				if(mFrame == 0 && mFrameDirection < 0) {
					resetAnim();
					mRunAnim = false;
				}
			} else {
				Matrix m = new Matrix();
				Bitmap frame = getBitmapUsingPreviousSettings(FRAMES[0]);
				m.setTranslate(mGollumX, mGollumY);
				m.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
				overlay.drawBitmap(frame, m, mPaint);
				frame.recycle();
			}
			

			if(mWidth > mHeight && mLeft != null && mRight != null) {
				Matrix m = new Matrix();
				m.setTranslate(mGollumX, 0);
				float yscale = mHeight / (float)mLeftHeight;
				m.postScale(mCurScale, yscale, mWidth/2, 0);
				overlay.drawBitmap(mLeft, m, mPaint);
				overlay.drawBitmap(mLeft, m, mPaint);
				
				float dx = mOuterX - mRight.getWidth();
				m.setTranslate(dx, 0);
				yscale = mHeight / (float)mRightHeight;
				m.postScale(mCurScale, yscale, mWidth/2, 0);
				overlay.drawBitmap(mRight, m, mPaint);
			}
			
		}
		
		public void resetAnim() {
			mFrame = 0;
			mFrameDirection = 1;
		}
		
	}

}
