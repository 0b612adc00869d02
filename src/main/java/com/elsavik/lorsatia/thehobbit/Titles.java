/*
 * Plays a short title animation: each draw call adds the frame delta to an elapsed-time counter,
 * decodes the title image on first use, sized to the canvas width, and draws it centred with a
 * scale that eases from 60% of the fit-to-width scale up to the full fit-to-width scale. Once the
 * elapsed time reaches RUNTIME, every later draw call skips drawing and notifies the listener
 * instead. reset rewinds the clock and frees the bitmap, so the next run decodes it again.
 */
package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import com.lorsatia.thehobbitlwp.R;

public class Titles 
{
  private static final String LOG_TAG = Titles.class.getSimpleName();
  private static final int RUNTIME = 2000;
  private static final float MIN_SCALE = 0.6f;
  
  private OnCompleteListener mListener;
  
  private Context mContext;
  private int mTime = 0;
  private float mScale;
  private float mMaxScale = 1f;
  private Paint mPaint;  
  private DecelerateInterpolator mInter = new DecelerateInterpolator();
  
  private Bitmap mTitle;
  private int mTitleWidth;
  private int mTitleHeight;
  
  
  public Titles(Context c) 
  {
    mContext = c;
    
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setFilterBitmap(true);
  }
  
  private void getTitleBitmap(int height, int width) 
  {
    // turn off scaling of assets
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inTargetDensity = 0;
    options.inScaled = false;
    // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the sample
    // size can be chosen first; a 1600-wide image on a 480-wide canvas gets round(3.33) = 3.
    options.inJustDecodeBounds = true;

    // get size of bitmap
    BitmapFactory.decodeResource(mContext.getResources(), R.drawable.title_treatment, options);
   
    // calculate sample size
    if (options.outWidth > width)
      options.inSampleSize = Math.round((float)options.outWidth / (float)width);
    
    options.inJustDecodeBounds = false;
    mTitle = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.title_treatment, options);
    mTitleWidth = mTitle.getWidth();
    mTitleHeight = mTitle.getHeight();
    
    // The sample size is rounded, so the decoded width can still exceed the canvas: 1600/3 is
    // about 533, which gives a max scale of 480/533, about 0.9.
    if (mTitleWidth > width) 
      mMaxScale = (float)width / (float)mTitleWidth;
    
    Log.i(LOG_TAG, "Title playback max scale: " + mMaxScale);
  }
  
  public void reset()
  {
    mTime = 0;
    mScale = MIN_SCALE;
    // Recycling releases the pixel memory, and the null makes draw decode the image again on the
    // next run.
    if (mTitle != null)
      mTitle.recycle();
    mTitle = null;
  }
  
  public void draw(Canvas canvas, int height, int width, long delta)
  {
    mTime += delta;
    
    if (mTime >= RUNTIME)
      onCompletion();
    else
    {
      // calculate scale value
      float dint = mInter.getInterpolation((float)mTime/(float)RUNTIME);
      
      // load bitmap if it hasn't been loaded yet
      if (mTitle == null)
        getTitleBitmap(height, width);
      
      // Eases from MIN_SCALE * mMaxScale toward mMaxScale: with a max of 0.9 this runs from 0.54
      // at the start toward 0.9.
      mScale = MIN_SCALE * mMaxScale + (mMaxScale - (MIN_SCALE * mMaxScale)) * dint;            
      if (mScale > 1)
        mScale = 1;
      
      // draw title
      Matrix m = new Matrix();
      // The bitmap is first centred, then scaled about the canvas centre, so it stays centred as
      // it grows.
      m.setTranslate((width/2)-(mTitleWidth / 2), (height/2)-(mTitleHeight / 2));
      m.postScale(mScale, mScale, width/2, height/2);      
      canvas.drawBitmap(mTitle, m, mPaint);    
    }
  }
  
  public void setOnCompleteListener(OnCompleteListener listener) 
  {
    mListener = listener;
  }
  
  public void onCompletion() 
  {
    Log.i(LOG_TAG, "Title playback complete");
    if (mListener != null)
      mListener.onCompletion();
  }
  
  public interface OnCompleteListener 
  {
    void onCompletion();
  }
}
