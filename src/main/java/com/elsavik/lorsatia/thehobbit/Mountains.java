/*
 * Draws a mountain scene as a three-second zoom. The background, moon, dwarves and men layers,
 * plus left and right side pieces in landscape, zoom from scale 4 towards a final scale fitted to
 * the dwarves' height, while the moon, dwarves and men slide into place. draw advances the clock
 * and reports completion. After that, drawEffect reuses the final scale and background position
 * left by draw to scroll a fading smoke strip over the background and repaint the foreground
 * layers above it. reset rewinds the clock so that draw replays the zoom.
 */
package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.lorsatia.thehobbitlwp.R;

public class Mountains extends Scene {
    private static final String LOG_TAG = Mountains.class.getSimpleName();

    /**
     * Zoom length in milliseconds; draw clamps mTime to it.
     */
    private static final int ANIM_RUNTIME = 3000;
    /**
     * Zoom scale at mTime 0, from which every layer shrinks or grows towards the end scale.
     */
    private static final float MAX_SCALE = 4.0f;

    private Bitmap mBackground;
    private Bitmap mMoon;
    private Bitmap mDwarves;
    private Bitmap mMen;
    private Bitmap mLeft;
    private Bitmap mRight;
    private Bitmap mSmoke;

    private int mBackgroundWidth;
    private int mBackgroundHeight;
    private int mMoonWidth;
    private int mMoonHeight;
    private int mDwarvesWidth;
    private int mDwarvesHeight;
    private int mMenWidth;
    private int mMenHeight;
    private int mLeftHeight;
    private int mLeftWidth;
    private int mRightHeight;
    private int mRightWidth;
    private int mSmokeWidth;
    private int mSmokeHeight;

    private Smoke mSmokeHandler;

    /**
     * Unscaled top-left of the background, set on each draw and read by drawEffect to find where
     * the zoomed background lands.
     */
    private float mBGx;
    private float mBGy;
    /**
     * Current zoom; drawEffect and Smoke use the value left by the last draw.
     */
    private float mCurScale = MAX_SCALE;
    private float mTime = 0;

    private DecelerateInterpolator mDecelerator;

    public Mountains(Context context) {
        super(context);

        mDecelerator = new DecelerateInterpolator();

        mSmokeHandler = new Smoke();
    }

    @Override
    public void initialiseScene() {
        mBackground = getScaledImage(R.drawable.mountain_bkg, false);
        mBackgroundWidth = mBackground.getWidth();
        mBackgroundHeight = mBackground.getHeight();

        mMoon = getBitmapUsingPreviousSettings(R.drawable.mountain_moon);
        mMoonWidth = mMoon.getWidth();
        mMoonHeight = mMoon.getHeight();

        mDwarves = getBitmapUsingPreviousSettings(R.drawable.mountain_dwarfs);
        mDwarvesWidth = mDwarves.getWidth();
        mDwarvesHeight = mDwarves.getHeight();

        mMen = getBitmapUsingPreviousSettings(R.drawable.mountain_men);
        mMenWidth = mMen.getWidth();
        mMenHeight = mMen.getHeight();

        mSmoke = getBitmapUsingPreviousSettings(R.drawable.smoke);
        mSmokeWidth = mSmoke.getWidth();
        mSmokeHeight = mSmoke.getHeight();

        // Load the left- and right-hand sides of the landscape in landscape orientation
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
    public boolean draw(Canvas c, int sHeight, int sWidth, long deltatime) {
        // mTime sums the engine's frame gaps; clamping keeps mTime/ANIM_RUNTIME at most 1 and
        // makes the zoom jump to its end when mEnd is set.
        mTime += deltatime;

        // End if we've timed out or the end has been requested
        if ((mTime >= ANIM_RUNTIME) ||
            (mEnd)) {
            mTime = ANIM_RUNTIME;
        }

        // Generate a sensible animation interpolation and scale for the zoom 
        // factor of the background.
        float interpolatedTime = mDecelerator.getInterpolation(mTime / ANIM_RUNTIME);

        // Despite its name, this is the end value of the zoom: the scale at which the dwarves fill
        // the screen height, or 1.3 times that in landscape.
        float maxScale = (float) mHeight / mDwarvesHeight;

        if (mWidth > mHeight)
            maxScale = ((float) mHeight / mDwarvesHeight) * 1.3f;

        // For example, a screen height of 1920 with dwarves 800 high gives an end scale of 2.4,
        // and at an interpolated 0.5 the scale is 4 - 1.6 * 0.5 = 3.2.
        mCurScale = MAX_SCALE - (MAX_SCALE - maxScale) * interpolatedTime;

        // This only applies when the end scale exceeds 4: the formula then stays below it until
        // the end, so the zoom is held at the end scale from the first frame.
        if (mCurScale < maxScale)
            mCurScale = maxScale;

        Matrix m = new Matrix();

        // Draw mountains background
        mBGx = mWidth/2.0f - ((float) mBackgroundWidth)/2;
        mBGy = mHeight/2.0f - ((float) mBackgroundHeight)/2;

        m.setTranslate(mBGx, mBGy);
        m.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
        c.drawBitmap(mBackground, m, mPaint);

        // Draw moon
        float dx = mWidth/2.0f - mMoonWidth/2.0f - mMoonWidth*0.6f*(1.0f-interpolatedTime) + 
            mBackgroundWidth*0.15f;
        float dy = mHeight/2.0f - mBackgroundHeight/2.0f;

        m.setTranslate(dx, dy);
        m.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
        c.drawBitmap(mMoon, m, mPaint);

        // Draw dwarves
        dx = mWidth/2.0f - mDwarvesWidth/2.0f + mDwarvesWidth*0.2f*(1.0f-interpolatedTime);
        dy = mHeight/2.0f - mDwarvesHeight/2.0f;

        m.setTranslate(dx, dy);
        m.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
        c.drawBitmap(mDwarves, m, mPaint);

        // Draw men
        dx = mWidth/2.0f - mMenWidth/2.0f;
        // The men's bottom lines up with the dwarves' bottom; they start 0.75 of their height
        // lower and rise into place.
        dy = mHeight/2.0f + mDwarvesHeight/2.0f - mMenHeight + mMenHeight*0.75f*(1.0f-interpolatedTime);

        m.setTranslate(dx, dy);
        m.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
        c.drawBitmap(mMen, m, mPaint);

        // Draw the left- and right-hand sides of the landscape in landscape orientation
        if ((mWidth > mHeight) && (mLeft != null) && (mRight != null)) {
            // The left piece keeps its left edge 20 px left of the dwarves; it is scaled
            // horizontally by the zoom but vertically to the full screen height, anchored at the
            // top.
            dx = mWidth/2.0f - mDwarvesWidth/2.0f - 20.0f;
            m.setTranslate(dx, 0);

            float scale_y = ((float) mHeight) / mLeftHeight;
            m.postScale(mCurScale, scale_y, mWidth/2, 0);
            c.drawBitmap(mLeft, m, mPaint);

            // Again to fill in the gaps?
            c.drawBitmap(mLeft, m, mPaint);

            // The right piece's right edge follows the dwarves' right edge, including their slide.
            dx = mWidth/2.0f + mDwarvesWidth/2.0f + mDwarvesWidth*0.2f*(1.0f-interpolatedTime) - 
                mRight.getWidth();
            m.setTranslate(dx, 0);

            scale_y = ((float) mHeight) / mRightHeight;
            m.postScale(mCurScale, scale_y, mWidth/2, 0);
            c.drawBitmap(mRight, m, mPaint);
        }

        // Completion is reported on the same frame that clamps mTime.
        if ((mTime >= ANIM_RUNTIME) || (mEnd))
            return true;
        else
            return false;
    }

    @Override
    public void drawEffect(Canvas c, int sHeight, int sWidth, long deltatime) {
        // Applies the centre scaling from draw: the left edge lands at mWidth/2 -
        // mCurScale*mBackgroundWidth/2, which this expression equals, so r covers the zoomed
        // background on screen.
        float dx = mBGx - (((mBackgroundWidth*mCurScale - mBackgroundWidth)) * 0.5f);
        float dy = mBGy - (((mBackgroundHeight*mCurScale - mBackgroundHeight)) * 0.5f);

        RectF r = new RectF(dx,
                dy,
                dx + (mBackgroundWidth*mCurScale),
                dy + (mBackgroundHeight*mCurScale));

        mSmokeHandler.draw(c, r);
    }

    /**
     * Draws the settled scene's moving layer: the background and moon again in landscape, then the
     * smoke, then the dwarves, men and side pieces at their final positions above it.
     */
    private class Smoke {
        private Paint mSmokePaint;

        private int mXOffset;

        /**
         * Pixels of the smoke bitmap the window moves per frame, so the scroll speed follows the
         * frame rate.
         */
        private int move = 10;

        public Smoke() {
            mSmokePaint = new Paint();
        }

        public void draw(Canvas c, RectF r) {
            if ((mWidth > mHeight) && (mLeft != null) && (mRight != null)) {
                // In landscape, redraw the background and moon
                Matrix m = new Matrix();

                // These positions match the layout of draw with interpolatedTime at 1.
                float dx = mWidth/2.0f - mBackgroundWidth/2.0f;
                float dy = mHeight/2.0f - mBackgroundHeight/2.0f;

                m.setTranslate(dx, dy);
                m.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
                c.drawBitmap(mBackground, m, mPaint);

                // Draw moon
                dx = mWidth/2.0f - mMoonWidth/2.0f + mBackgroundWidth*0.15f;
                dy = mHeight/2.0f - mBackgroundHeight/2.0f;
                m.setTranslate(dx, dy);
                m.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
                c.drawBitmap(mMoon, m, mPaint);
            }

            mXOffset += move;

            // The offset advances by move pixels per frame over the smoke overhang, in unscaled
            // smoke pixels like the source rect, then wraps to 0.
            float scrolldist = mSmokeWidth - r.width()/mCurScale;
            // If the smoke is no wider than the background, scrolldist is zero or negative, the
            // offset resets every frame and the alpha below comes out as 0, so no smoke shows.
            if (mXOffset > scrolldist)
                mXOffset = 0;

            // Alpha rises from 0 at the start of the scroll to 255 halfway, then falls back to 0.
            // For example, da of 0.25 gives 127.
            float da = mXOffset / scrolldist;
            // Scale the alpha up or down depending on what value x offset is at
            mSmokePaint.setAlpha((int)(255.0f * (1.0f - Math.abs(2.0f * da - 1.0f))));

            // The source window is as large as the unscaled background, since r is that size times
            // mCurScale, so the smoke is stretched by the same zoom; with a 1000-pixel smoke and a
            // 600-pixel background the offset runs from 10 to 400, then wraps to 0.
            Rect src = new Rect(mXOffset,
                        0, 
                        (int)(mXOffset+r.width()/mCurScale),
                        (int)(r.height()/mCurScale)); 

            c.drawBitmap(mSmoke, src, r, mSmokePaint);

            // The dwarves and men are redrawn after the smoke so that the smoke passes behind
            // them.
            float dx = mWidth/2.0f - mDwarvesWidth/2.0f;
            float dy = mHeight/2.0f - mDwarvesHeight/2.0f;
            Matrix m = new Matrix();
            m.setTranslate(dx, dy);
            m.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
            c.drawBitmap(mDwarves, m, mPaint);

            // Draw men
            dx = mWidth/2.0f - mMenWidth/2.0f;
            dy = mHeight/2.0f + mDwarvesHeight/2.0f - mMenHeight;

            m.setTranslate(dx, dy);
            m.postScale(mCurScale, mCurScale, mWidth/2, mHeight/2);
            c.drawBitmap(mMen, m, mPaint);

            // Draw the left- and right-hand sides of the landscape in landscape orientation
            if ((mWidth > mHeight) && (mLeft != null) && (mRight != null)) {
                dx = mWidth/2.0f - mDwarvesWidth/2.0f - 20.0f;
                m.setTranslate(dx, 0);

                float scale_y = ((float) mHeight) / mLeftHeight;
                m.postScale(mCurScale, scale_y, mWidth/2, 0);
                c.drawBitmap(mLeft, m, mPaint);

                // Again to fill in the gaps?
                c.drawBitmap(mLeft, m, mPaint);

                // Final position of the right piece, with its right edge on the dwarves' right
                // edge and no slide.
                dx = mWidth/2.0f + mDwarvesWidth/2.0f - mRight.getWidth();
                m.setTranslate(dx, 0);

                scale_y = ((float) mHeight) / mRightHeight;
                m.postScale(mCurScale, scale_y, mWidth/2, 0);
                c.drawBitmap(mRight, m, mPaint);
            }
        }
    }

	/**
	 * Touch input has no effect on this scene.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {
	}

	@Override
	public void reset() {
		mTime = 0;
	}
}
