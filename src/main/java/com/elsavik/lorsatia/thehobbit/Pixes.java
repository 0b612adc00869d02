/*
 * Animates glowing particles that wander from a touch point inside a rectangular region and fade
 * along their trails. Positions and bounds are kept as fractions of the image size and turned into
 * pixels by translate at each use, so draw must run first to record the image size and offsets
 * that onTouch reads. Each draw call advances every Pixie one step, then paints its trail as
 * shrinking, fading stars and its head as a white glow.
 */
package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public class Pixes {

	private Paint mPaint;
	private Paint mWhitePaint;
	private int mImageWidth, mImageHeight;
	private int mXOffset;
	private int mYOffset;
	private Context mContext;
	private RectF mBounds;
	/**
	 * Touch point as fractions of the image size; it starts at (0.5, 0.2) and is where every pixie
	 * restarts.
	 */
	private float mTouchX, mTouchY;

	private List<Pixie> mPixes = new ArrayList<Pixie>();

	public Pixes(Context context, RectF bounds, int number) {
		mContext = context;
		mBounds = bounds;
		mTouchX = 0.5f;
		mTouchY = 0.2f;
		for (int i = 0; i < number; i++) {
			Pixie p = new Pixie(new PointF(mTouchX, mTouchY));
			mPixes.add(p);
		}
	}

	/**
	 * Before the first draw the stored size is zero, so the translated bounds are empty and the
	 * touch point is kept; either way the first pixie restarts at the current touch point.
	 */
	public void onTouch(float posX, float posY) {
		Rect bounds = translate(mBounds, mImageWidth, mImageHeight);
		if (bounds.contains((int) posX - mXOffset, (int) posY - mYOffset)) {
			mTouchX = (posX - mXOffset) / (float) mImageWidth;
			mTouchY = (posY - mYOffset) / (float) mImageHeight;
		}
		Pixie p = mPixes.get(0);
		p.reset();
	}

	public static Path createStar(int arms, Point center, float rOuter,
			float rInner) {
		// Vertices alternate between outer and inner radius at steps of PI/arms, giving 2*arms
		// points; with 20 arms that is 40 points 9 degrees apart.
		double angle = Math.PI / arms;
		Path path = new Path();
		for (int i = 0; i < 2 * arms; i++) {
			double r = (i & 1) == 0 ? rOuter : rInner;
			PointF p = new PointF((float) (center.x + Math.cos(i * angle) * r),
					(float) (center.y + Math.sin(i * angle) * r));
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		return path;
	}

	public void draw(Canvas canvas, int xOffset, int yOffset, int imageWidth,
			int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
		mXOffset = xOffset;
		mYOffset = yOffset;
		mPaint = new Paint();
		mPaint.setColor(0x66ffccff);
		mPaint.setStrokeWidth(1);
		mPaint.setAntiAlias(true);
		mWhitePaint = new Paint();
		mWhitePaint.setColor(0x99ffffff);
		mWhitePaint.setStrokeWidth(1);
		mWhitePaint.setAntiAlias(true);

		// Each particle is advanced before drawing; its trail is drawn newest first, with alpha
		// falling by 20 per point from 180 to 0 at the tenth, and star radius shrinking by 0.5, so
		// a 7px pixie draws stars for its first 14 points only.
		for (Pixie particle : mPixes) {
			mPaint.setAlpha(200);
			particle.next(imageWidth, imageHeight);
			List<PointF> trail = particle.getTrail();
			if (trail != null && trail.size() > 0) {

				// Draw trail
				float radius = particle.getRadius();
				for (PointF pointF : trail) {
					if (radius > 0f) {
						int alpha = mPaint.getAlpha() - 20;
						if (alpha < 0)
							alpha = 0;
						mPaint.setAlpha(alpha);

						Point p = translate(pointF, imageWidth, imageHeight);
						mPaint.setShader(new RadialGradient(p.x + xOffset, p.y
								+ yOffset, 25f, 0x66edddd3, 0x00edddd3,
								Shader.TileMode.CLAMP));
						Path starPath = createStar(20, new Point(p.x + xOffset,
								p.y + yOffset), radius,
								radius / 2f);
						canvas.drawPath(starPath, mPaint);
						radius -= 0.5;
					}
				}

				// Draw head
				PointF head = trail.get(0);
				Point p = translate(head, imageWidth, imageHeight);
				radius = particle.getRadius();
				mWhitePaint.setShader(new RadialGradient(p.x + xOffset, p.y
						+ yOffset, 25f, new int[] { 0xffffffff, 0x11ffffff,
						0x33ffffff }, new float[] { 0.1f, 0.95f, 1f },
						Shader.TileMode.CLAMP));
				canvas.drawCircle(p.x + xOffset, p.y + yOffset, 25f, mWhitePaint);
			}
		}
	}

	/**
	 * Scales a fractional position to pixels, truncating toward zero; callers add the image offset
	 * themselves.
	 */
	private Point translate(PointF pos, int width, int height) {
		Point p = new Point();
		p.x = (int) (pos.x * width);
		p.y = (int) (pos.y * height);
		return p;
	}

	private Rect translate(RectF rect, int width, int height) {
		Rect r = new Rect();
		r.left = (int) (rect.left * width);
		r.right = (int) (rect.right * width);
		r.top = (int) (rect.top * height);
		r.bottom = (int) (rect.bottom * height);
		return r;
	}

	private class Pixie {

		private static final int TRAIL_LENGTH = 20;
		private float mRadius;
		private List<PointF> mTrail;
		private PointF mMove;

		public Pixie(PointF pos) {
			// Radius is random in [5, 10).
			mRadius = 5f + (float) (Math.random() * 5);
			mTrail = new ArrayList<PointF>();
			mTrail.add(pos);
			mMove = new PointF();
			resetSpeed();
		}

		private void resetSpeed() {
			// Each velocity component starts in [-0.01, 0.01) of the image size per step.
			mMove.x = (float) (Math.random() * 0.02) - 0.01f;
			mMove.y = (float) (Math.random() * 0.02) - 0.01f;
		}

		public void next(int width, int height) {

			Rect bounds = translate(mBounds, width, height);
			if (mTrail.size() == 0) {
				mTrail.add(new PointF(mTouchX, mTouchY));
				resetSpeed();
			} else {
				PointF head = mTrail.get(0);

				// Add new point with some random jitter
				float jitterX = (float) (Math.random() * 0.01f) - 0.005f;
				float jitterY = (float) (Math.random() * 0.01f) - 0.005f;

				// Velocity performs a random walk; a component beyond 0.02 either way drops to
				// zero rather than being clamped.
				mMove.x += jitterX;
				mMove.y += jitterY;

				if (mMove.x > 0.02f || mMove.x < -0.02f) {
					mMove.x = 0f;
				}
				if (mMove.y > 0.02f || mMove.y < -0.02f) {
					mMove.y = 0f;
				}

				PointF newhead = new PointF(head.x + mMove.x, head.y + mMove.y);
				// The new head is prepended, so trail[0] holds the newest point.
				mTrail.add(0, newhead);

				Point pos = translate(newhead, width, height);

				// Leaving the bounds discards the whole trail and restarts at the touch point with
				// a new velocity.
				if (!bounds.contains(pos.x, pos.y)) {
					reset();
				}

			}

			// Remove last point if trail is long enough
			if (mTrail.size() > TRAIL_LENGTH)
				mTrail.remove(mTrail.size() - 1);

		}

		public List<PointF> getTrail() {
			return mTrail;
		}

		public float getRadius() {
			return mRadius;
		}

		public void reset() {
			mTrail.clear();
			mTrail.add(new PointF(mTouchX, mTouchY));
			resetSpeed();
		}
	}

}
