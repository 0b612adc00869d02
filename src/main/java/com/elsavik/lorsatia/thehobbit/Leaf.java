/*
 * A leaf bitmap falls down a rectangle while spinning in 3D. Each draw call moves it by fixed
 * random steps chosen at construction, and returns true once it has dropped past the rectangle's
 * height. recycle frees the bitmap, after which draw must not be called.
 */
package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.lorsatia.thehobbitlwp.R;

public class Leaf {
	
	private int LEAF = R.drawable.leaf;
	
	private Context mContext;
	
	private Bitmap mLeaf;
	private int mLeafWidth;
	private int mLeafHeight;
	
	private double mX, mY;
	private double mRotX, mRotY, mRotZ;
	
	private double mXOffset;
	
	private double mFallRate;
	private double mRotateXSpeed;
	private double mRotateYSpeed;
	private double mRotateZSpeed;
	
	public Leaf(Context context) {
		mContext = context;
		
		mRotX = Math.random() * 360;
		mRotY = Math.random() * 360;
		mRotZ = Math.random() * 90;
		mXOffset = 0;
		
		// Falls 10 to 20 pixels per draw call; each rotation changes by -5 to 5 degrees per call.
		mFallRate = Math.random() * 10 + 10;
		mRotateXSpeed = Math.random() * 10 - 5;
		mRotateYSpeed = Math.random() * 10 - 5;
		mRotateZSpeed = Math.random() * 10 - 5;
		
		mLeaf = BitmapFactory.decodeResource(mContext.getResources(), LEAF);
		mLeafWidth = mLeaf.getWidth();
		mLeafHeight = mLeaf.getHeight();
	}
	
	public boolean draw(Canvas c, RectF r) {
		boolean finished = false;
		float width = r.width();
		float height = r.height();
		// Zero marks the offset as unchosen, so the first draw picks a random spot across the
		// width.
		if(mXOffset == 0) mXOffset = width * Math.random();
		
		mX = r.left + mXOffset + 1;
		mY += mFallRate;
		
		if(mX > r.right || mX < r.left) mXOffset = -mXOffset;
		// mY starts at 0 and is compared with the rectangle's height, not its bottom; on true the
		// leaf is neither rotated nor drawn.
		if(mY > height) return true;
		
		mRotX += mRotateXSpeed;
		mRotY += mRotateYSpeed;
		mRotZ += mRotateZSpeed;

		Matrix m = new Matrix();
		Camera cam = new Camera();
		cam.rotateX((float)mRotX);
		cam.rotateY((float)mRotY);
		cam.rotateZ((float)mRotZ);
		// Camera turns the three rotations into a 2D matrix. The pre-translate turns the leaf about
		// its centre, and the post-translate places that centre at (mX, mY).
		cam.getMatrix(m);
		m.preTranslate(-mLeafWidth/2, -mLeafHeight/2);
		m.postTranslate((float)mX, (float)mY);	
		c.drawBitmap(mLeaf, m, null);
		
		return finished;
	}
	
	public void recycle() {
		mLeaf.recycle();
	}

}
