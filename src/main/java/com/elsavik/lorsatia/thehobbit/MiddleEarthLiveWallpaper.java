/*
 * Runs a live wallpaper whose engine plays a title sequence, then a scene's zoom animation under a
 * fading black layer, then holds the finished frame with optional touch effects over it. Each
 * frame comes from draw(), which one DrawRunner re-posts on the Handler: after 1 ms while titles,
 * animation or touch effects are active, otherwise after 1000 ms. The flags mMovieRunning and
 * mAnimRunning pick the phase. Titles ends the first phase by calling onCompletion, and
 * ScenePlayer.draw reports when the animation is done, after which its last frame is kept in
 * mBackground. Becoming visible or a resized surface rebuilds the scene through restart, and
 * unlocking the screen replays the titles.
 */
package com.elsavik.lorsatia.thehobbit;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class MiddleEarthLiveWallpaper extends WallpaperService {
    private static final String LOG_TAG = MiddleEarthLiveWallpaper.class.getSimpleName();

    @Override
    public Engine onCreateEngine() {
        return new MiddleEarthEngine();
    }

    /**
     * Implements the listener interfaces so preference changes and the end of the titles call
     * straight back into this engine.
     */
    public class MiddleEarthEngine extends Engine 
        implements SharedPreferences.OnSharedPreferenceChangeListener, 
                   Titles.OnCompleteListener, 
                   MiddleEarthConstants {

        private WallpaperManager mWM;

        private Context mContext;

        private int mDesiredWidth;
        private int mWidth;
        private int mHeight;
        private int mSaveNum;
        private Bitmap mOverlayBitmap;
        private Canvas mOverlay;
        /**
         * Holds the last animation frame once the animation has finished; it is reallocated at the
         * surface size in onSurfaceChanged and filled again when the next animation ends.
         */
        private Bitmap mBackground;
        private Titles mTitles;

        /**
         * Bound to the looper of the thread that builds the engine, so the whole frame loop runs
         * on that thread.
         */
        private final Handler mHandler = new Handler();
        private final DrawRunner mDrawRunner = new DrawRunner();
        /**
         * Replays the titles on unlock only when they are not already playing, so a repeated
         * broadcast does not reset them midway.
         */
        private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    if (!mMovieRunning) {
                        Log.d(LOG_TAG, "User present");
                        playVideo();
                        // playVideo drops the queued frame, so the draw loop is started again.
                        mHandler.post(mDrawRunner);
                    }
                }
            }
        };

        /**
         * Uptime of the previous frame; each frame passes the gap since it as delta to Titles and
         * ScenePlayer.
         */
        private long mLastDrawTime;

        private boolean mVisible = true;
        private boolean mTouchEnabled = true;
        private boolean mAnimEnabled = true;
        /**
         * Set when the titles start so the first animation frame resets the fade to fully black;
         * the first fade step clears it.
         */
        private boolean mFromRestart = false;
        private boolean mRunning = false;
        private boolean mMovieRunning = false;
        private boolean mAnimRunning = true;

        /**
         * Alpha of the black layer over the animation, falling by 16 per frame: 255, 239 and so on
         * down to 15 gives 16 fade frames, then it reaches -1 and stops.
         */
        private int mFadeAlpha = 255;

        /**
         * Scene id handed to ScenePlayer.initialiseScene; onCreate overwrites this default from
         * the "character" preference before any scene is built.
         */
        private int mCharacter = Scene.SCENE_ROTATE;

        private ScenePlayer mPlayer = null;

        public MiddleEarthEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            // Everything here runs before super.onCreate, and the later surface and visibility
            // callbacks use mPlayer and mTitles without null checks.
            mContext = getBaseContext();

            // Touch delivery is switched on only here; turning the preference off later leaves
            // delivery on, and onTouchEvent ignores the events instead.
            if (mTouchEnabled)
                setTouchEventsEnabled(true);
            
            mPlayer = new ScenePlayer(mContext);
            mTitles = new Titles(mContext);

            mTitles.setOnCompleteListener(this);
            mTitles.reset();	

            SharedPreferences prefs = 
                PreferenceManager.getDefaultSharedPreferences(
                        MiddleEarthLiveWallpaper.this);

            // Because the listener is registered, later edits reach setupPrefs; a new character
            // only takes effect at the next restart, when initialiseScene reads it.
            prefs.registerOnSharedPreferenceChangeListener(this);

            setupPrefs(prefs);

            super.onCreate(surfaceHolder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.d(LOG_TAG, "onVisibilityChanged: " + visible);

            mVisible = visible;

            // Becoming visible rebuilds the scene and replays the titles through restart; hiding
            // stops the loop by clearing mRunning and the pending DrawRunner.
            if (visible) {
                registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
                restart();
            } else {
                removeScene();
                mRunning = false;

                mHandler.removeCallbacks(mDrawRunner);
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example when the engine is hidden before it was ever shown; that
                // case is ignored.
                try {
                    unregisterReceiver(mReceiver);
                } catch (IllegalArgumentException e) {}
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);

            // Clearing mVisible stops draw from re-posting itself once the surface is gone.
            mVisible = false;
            mHandler.removeCallbacks(mDrawRunner);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, 
                int width, int height) {

            Log.d(LOG_TAG, "onSurfaceChanged: (" + width + "x" + height + ")");

            mWM = WallpaperManager.getInstance(mContext);
            
            mDesiredWidth = mWM.getDesiredMinimumWidth();
            mWidth = width;
            mHeight = height;

            // When the wallpaper manager asks for no more than the screen width, twice the screen
            // width is used instead.
            if (mDesiredWidth <= mWidth)
                mDesiredWidth = mWidth * 2;

            // The player and bitmaps are sized before restart, which rebuilds the scene for the
            // new dimensions.
            mPlayer.setSize(width, height);

            mOverlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            mOverlay = new Canvas(mOverlayBitmap);

            restart();

            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep,
                float yStep, int xPixels, int yPixels) {
            super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            Log.d(LOG_TAG, "Touched: " + event.getX() + "," +
                    event.getY() + " enabled: " + mTouchEnabled);

            // With touch disabled, the event reaches neither the player nor the base engine.
            if (mTouchEnabled) {
                mPlayer.onTouchEvent(event);
                super.onTouchEvent(event);
            }
        }

        private void playVideo() {
            Log.d(LOG_TAG, "playVideo");
            // Playback times its first frame from now, not from a frame drawn before.
            mLastDrawTime = SystemClock.uptimeMillis();

            // In preview the titles are skipped, and onCompletion switches straight to the scene
            // animation.
            if (!isPreview()) {
                mPlayer.reset();
                mHandler.removeCallbacks(mDrawRunner);

                mFromRestart = true;
                mTitles.reset();

                mMovieRunning = true;
            } else {
                onCompletion();
            }
        }

        @Override
        public void onCompletion() {
            mMovieRunning = false;
            mAnimRunning = true;
        }

        private void draw() {
            // restart clears mRunning while it rebuilds, so a frame arriving then draws nothing
            // and does not re-post.
            if (!mRunning)
                return;

            // Drops any other queued DrawRunner, so only the one posted at the end of this frame
            // stays pending even if restart or the receiver also posted one.
            mHandler.removeCallbacks(mDrawRunner);

            long drawtime = SystemClock.uptimeMillis();
            long delta = drawtime - mLastDrawTime;
            mLastDrawTime = drawtime;

            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null when the surface is not ready; the frame is then
                // skipped, but the loop still re-posts below.
                c = holder.lockCanvas();
                if (c != null) {
                    c.drawColor(Color.BLACK);

                    if (mMovieRunning) {
                        // Draw the titles while they are running
                        mTitles.draw(c, mHeight, mWidth, delta);
                    } else if (mAnimRunning) {
                        mSaveNum = 0;

                        if (mFromRestart)
                            mFadeAlpha = 255;

                        // No need to draw the whole animation if we're either previewing the wallpaper
                        // or we're only using the touch animation
                        if (isPreview() || !mAnimEnabled)
                            mPlayer.setEnd(true);

                        // Returns true once the scene reports that its animation has finished.
                        boolean finished = mPlayer.draw(c, mHeight, mWidth, delta);

                        // The final scene is captured only after the fade has also reached zero or
                        // below, or at once in preview, which draws no fade. From then on it is the
                        // static frame that the touch and plain branches draw from.
                        if (finished && (mFadeAlpha <= 0 || isPreview())) {
                            // Animation complete. Draw final scene to background canvas.
                            // And transition to effect player

                            // Create canvas based on our background bitmap
                            Canvas tmp = new Canvas(mBackground);
                            tmp.drawColor(Color.BLACK);
                            // The final frame is rendered with zero elapsed time into mBackground,
                            // which stays fixed until the next animation ends.
                            mPlayer.drawLast(tmp, mHeight, mWidth, 0);

                            mAnimRunning = false;
                        }

                        // Fade screen out
                        if ((mFadeAlpha > 0) && (!isPreview())) {
                            // mFadeAlpha<<24 is an ARGB colour with that alpha and zero RGB, so
                            // the layer is black and grows thinner each frame; at 255 it hides the
                            // frame completely.
                            c.drawColor(mFadeAlpha<<24);
                            mFadeAlpha-=16;
                            mFromRestart = false;
                        }
                    } else if (mTouchEnabled) {
                        // Draw background bitmap first
                        c.drawBitmap(mBackground, 0, 0, null);
                        // Then draw effects over the top of it
                        mPlayer.drawEffect(c, mHeight, mWidth, delta);
                    } else {
                        // Just draw the scene
                        c.drawBitmap(mBackground, 0, 0, null);
                    }
                }
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }

            // Nothing is re-posted once the engine is hidden or the surface is gone; a visibility
            // change or a new surface restarts the loop.
            if (mVisible) {
                // If the animation is running, or the touch animation is enabled, 
                // draw as fast as possible, else check the screen once a second.
                if(mMovieRunning || mAnimRunning || mTouchEnabled)
                    mHandler.postDelayed(mDrawRunner, 1);
                else
                    mHandler.postDelayed(mDrawRunner, 1000);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            setupPrefs(prefs);
        }

        /**
         * Integer.parseInt throws NumberFormatException if the "character" value is not integer
         * text; the default "5" applies only when the key is absent.
         */
        private void setupPrefs(SharedPreferences prefs) {
            mTouchEnabled = prefs.getBoolean("touch", true);
            mAnimEnabled = prefs.getBoolean("animation", true);
            mCharacter = Integer.parseInt(prefs.getString("character", "5"));
        }

        /**
         * mRunning stays false while the player is rebuilt, so queued frames draw nothing; the
         * order is reset, remove the old scene, build the scene for mCharacter, start the titles,
         * then enable and post drawing.
         */
        private void restart() {
            Log.d(LOG_TAG, "Restarting");

            mRunning = false;

            mPlayer.reset();
            mTitles.reset();

            removeScene();

            initialiseScene();

            playVideo();

            mRunning = true;	

            mHandler.post(mDrawRunner);

            Log.d(LOG_TAG, "Restarted");
        }

        private void initialiseScene() {
            Log.d(LOG_TAG, "Initialising scene: " + mCharacter);

            mPlayer.initialiseScene(mCharacter);
        }

        /**
         * Blanks the surface before the player drops its scene, so no stale frame stays on screen.
         */
        private void removeScene() {
            clearScreen();

            Log.d(LOG_TAG, "Stopping");

            mPlayer.removeScene();
        }

        private void clearScreen() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null)
                    c.drawColor(Color.BLACK);
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
        }

        /**
         * A single instance is posted again and again as the frame loop; when mRestart is set, its
         * next run rebuilds everything through restart instead of drawing, and the flag is cleared
         * first so the following run draws normally.
         */
        public class DrawRunner implements Runnable {
            private boolean mRestart = false;

            @Override
            public void run() {
                if (mRestart) {
                    mRestart = false;
                    restart();
                } else {
                    draw();
                }
            }

            public void setRestart(boolean restart) {
                mRestart = restart;
            }
        }
    }
}
