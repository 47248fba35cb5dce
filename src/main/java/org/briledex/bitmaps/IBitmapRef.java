/*
 * Gives access to a bitmap, its recycled state, and a canvas.
 */
package org.briledex.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface IBitmapRef {

	public abstract Bitmap getBitmap();

	public abstract boolean isRecycled();

	public abstract Canvas getCanvas();

}
