/*
 * Manages one shared Camera for a preview surface. When the surface is created it opens the
 * camera, points its preview at the holder and sets the picture and preview sizes. Preview starts
 * on each surface change and stops on destroy, when the camera is released.
 */
package com.calretor.qiblacamera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class SurfaceCallback implements SurfaceHolder.Callback {

	/**
	 * Static, so every instance works on the same camera; surfaceCreated releases whichever one is
	 * held before opening another.
	 */
	public static Camera camera;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (camera != null) {
			camera.release();
		}
		Log.d("SurfaceCallback", String.format("surfaceCreated camera==null->%d", camera == null ? 1 : 0));
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// use the smallest supported picture size and the first supported preview size
		Camera.Parameters p = camera.getParameters();
		List<Camera.Size> sizes = p.getSupportedPictureSizes();
		// Keeps the size with the smallest width and takes its height along, so widths 640, 320
		// and 1280 give 320 and that entry's height; on ties the first listed wins.
		int w = Integer.MAX_VALUE;
		int h = w;
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size s = sizes.get(i);
			if (w > s.width) {
				w = s.width;
				h = s.height;
			}
		}
		p.setPictureSize(w, h);
		List<Camera.Size> sizes2 = p.getSupportedPreviewSizes();
		Camera.Size s1 = sizes.get(0);
		Camera.Size s2 = sizes2.get(0);
		// The first supported preview size is used as listed, with no matching to the surface
		// dimensions.
		p.setPreviewSize(s2.width, s2.height);
		camera.setParameters(p);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs after surfaceCreated has configured the camera, and again on every later size or
		// format change.
		camera.startPreview();
	}

	public void release() {
		if (camera != null) {
			camera.release();
		}
		Log.d("SurfaceCallback", String.format("release camera==null->%d", camera != null ? 0 : 1));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		Log.d("SurfaceCallback", String.format("surfaceDestroyed camera==null->%d", camera != null ? 0 : 1));
	}
}
