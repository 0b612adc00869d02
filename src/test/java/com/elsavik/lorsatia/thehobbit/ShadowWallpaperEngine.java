package com.elsavik.lorsatia.thehobbit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Test-side stand-in for the wallpaper host, which Robolectric does not provide: it attaches no
 * engine to a host, so isPreview() would throw and the surface would give no canvas. This shadow
 * answers a preview flag and hands out a surface backed by a bitmap; start() does the rest of the
 * host's part, as Android does when a live wallpaper is shown.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	WallpaperService.Engine engine;
	boolean preview;
	Bitmap surface;
	/** Frames posted to the surface. */
	int posts;

	private final SurfaceHolder mHolder = (SurfaceHolder) Proxy.newProxyInstance(
			SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
			(proxy, method, args) -> {
				if (method.getName().equals("lockCanvas"))
					return new Canvas(surface);
				if (method.getName().equals("unlockCanvasAndPost"))
					posts++;
				return null;
			});

	@Implementation
	protected boolean isPreview() {
		return preview;
	}

	@Implementation
	protected SurfaceHolder getSurfaceHolder() {
		return mHolder;
	}

	/** Creates the service, takes its engine and shows it on a surface of the given size. */
	static ShadowWallpaperEngine start(int width, int height, boolean preview) {
		WallpaperService service = Robolectric.setupService(MiddleEarthLiveWallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		ShadowWallpaperEngine host = Shadow.extract(engine);
		host.engine = engine;
		host.preview = preview;
		host.surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		engine.onCreate(host.mHolder);
		engine.onSurfaceChanged(host.mHolder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		return host;
	}

	void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	boolean shows(int colour) {
		return shows(surface, colour);
	}

	static boolean shows(Bitmap frame, int colour) {
		for (int y = 0; y < frame.getHeight(); y++)
			for (int x = 0; x < frame.getWidth(); x++)
				if (frame.getPixel(x, y) == colour)
					return true;
		return false;
	}

	static boolean anyShows(List<Bitmap> frames, int colour) {
		for (Bitmap frame : frames)
			if (shows(frame, colour))
				return true;
		return false;
	}

	/** Runs the given number of frames, one millisecond apart, and keeps a copy of each. */
	List<Bitmap> frames(int count) {
		List<Bitmap> frames = new ArrayList<Bitmap>();
		for (int i = 0; i < count; i++) {
			run(1);
			frames.add(surface.copy(Bitmap.Config.ARGB_8888, false));
		}
		return frames;
	}

	void touch(float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
