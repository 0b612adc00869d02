/*
 * Owns one Scene at a time, building it from a scene id and forwarding size, draw, touch and end
 * requests to it. In rotate mode a completed draw sets mRotFlag, the next drawLast consumes it to
 * advance mRotateNum, and the following initialiseScene picks the next scene in a cycle of five.
 */
package com.elsavik.lorsatia.thehobbit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Plays a scene based on the scale and size on the current screen.
 * 
 */
public class ScenePlayer {

	private static final String LOG_TAG = ScenePlayer.class.getSimpleName();

	private int mWidth;
	private int mHeight;
	private Context mContext;
	private Scene mCurrentScene;
	private int mCurrentSceneNum;
	private int mRotateNum = 0;
	private boolean mRotFlag = false;

	public ScenePlayer(Context context) {
		mContext = context;
	}

	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		if (mCurrentScene != null)
			mCurrentScene.setSize(width, height);
	}

	public void reset() {
		if (mCurrentScene != null) {
			// Clearing the flag stops a pending rotation from advancing after a reset.
			mRotFlag = false;
			mCurrentScene.reset();
		}
	}

	public boolean draw(Canvas canvas, int height, int width, long delta) {
		// With no scene, draw reports complete.
		boolean complete = true;
		if (mCurrentScene != null) {
			complete = mCurrentScene.draw(canvas, height, width, delta);
			if (complete) {
				mRotFlag = true;
			}
		}
		return complete;
	}

	public void drawLast(Canvas canvas, int height, int width, long delta) {
		if (mCurrentScene != null) {
			if (mRotFlag) {
				mRotFlag = false;
				mRotateNum++;
			}
			// A delta of zero keeps the closing frame from advancing the scene's clock.
			mCurrentScene.drawLast(canvas, height, width, 0);
		}
	}

	public void drawEffect(Canvas canvas, int height, int width, long delta) {
		if (mCurrentScene != null)
			mCurrentScene.drawEffect(canvas, height, width, delta);
	}

	public void setEnd(boolean isEnd) {
		if (mCurrentScene != null)
			mCurrentScene.setToEndAnim();
	}

	public void initialiseScene(int id) {
		switch (id) {
		case Scene.SCENE_BILBO:
			mCurrentScene = new Bilbo(mContext);
			break;
		case Scene.SCENE_BAGEND:
			mCurrentScene = new BagEnd(mContext);
			break;
		case Scene.SCENE_MISTY_MOUNTAINS:
			mCurrentScene = new Mountains(mContext);
			break;
		case Scene.SCENE_RIVENDELL:
			mCurrentScene = new Rivendell(mContext);
			break;
		case Scene.SCENE_GOLLUM:
			mCurrentScene = new GollumsCave(mContext);
			break;
		default:
			Log.i(LOG_TAG, "Rotate mode: " + mRotateNum);
			// Wraps the counter so the cycle repeats after the fifth scene.
			if (mRotateNum >= 5)
				mRotateNum = 0;
			switch (mRotateNum) {
			case 0:
				mCurrentScene = new Bilbo(mContext);
				break;
			case 1:
				mCurrentScene = new BagEnd(mContext);
				break;
			case 2:
				mCurrentScene = new Mountains(mContext);
				break;
			case 3:
				mCurrentScene = new Rivendell(mContext);
				break;
			case 4:
				mCurrentScene = new GollumsCave(mContext);
				break;
			default:
				mCurrentScene = new Bilbo(mContext);
			}
			break;
		}
		// Stores the requested id, so in rotate mode getSceneNum returns that id rather than the
		// scene chosen.
		mCurrentSceneNum = id;

		// Set up scene
		mCurrentScene.setSize(mWidth, mHeight);
		mCurrentScene.initialiseScene();
	}

	public void removeScene() {
		if (mCurrentScene != null) {
			mCurrentScene.removeScene();
			mCurrentScene = null;
		}
	}

	public void onTouchEvent(MotionEvent event) {
		if (mCurrentScene != null)
			mCurrentScene.onTouchEvent(event);
	}

	public int getSceneNum() {
		return mCurrentSceneNum;
	}
}
