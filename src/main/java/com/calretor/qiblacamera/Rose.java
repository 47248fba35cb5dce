/*
 * Draws a compass image turned by the azimuth, with a heading label and two overlay bitmaps tilted
 * by the roll. setDirection stores both angles, builds the label, re-rotates the bitmaps and
 * invalidates, and onDraw reads those fields. Until it is first called, only the plain image is
 * drawn.
 */
package com.calretor.qiblacamera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calretor.astrolib.Astro;

public class Rose extends ImageView {
	static final String LOG_TAG = "Rose"; // name for debugging
	/**
	 * Canvas rotation in degrees, negated for display, so a heading of 90° is stored as -90.
	 */
	float direction = 0.0f;
	float scale;

	Paint paint;
	Bitmap arrow, center, rotatedBitmap, rotatedcenter;
	String azimuthString;
	float roll;

	public Rose(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
		int textSize = a.getInt(R.styleable.CustomView_fontSize, 18);
		int strokeWidth = a.getInt(R.styleable.CustomView_strokeWidth, 2);
		a.recycle();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		// Converts the text size to pixels: 18 at density 2 gives 36.
		scale = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(textSize * scale);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow);
		center = BitmapFactory.decodeResource(context.getResources(), R.drawable.center);
		setImageResource(R.drawable.compass);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int h = getHeight();
		int w = getWidth();

		// rotate the canvas prior to drawing the image:
		canvas.rotate(direction, w / 2, h / 2);
		super.onDraw(canvas);

		if (paint != null && azimuthString != null) {
			// Undoes the compass rotation so the label and overlays stay upright on screen.
			canvas.rotate(-direction, w / 2, h / 2);
			float x;
			float y;
			float tw = paint.measureText(azimuthString);
			float th = paint.descent() - paint.ascent();
			x = w / 2f - tw / 2f;
			y = h / 2f - (th + 2 * scale);
			canvas.drawText(azimuthString, x, y, paint);
			float sin;
			float cos;

			// roll converted from degrees to radians
			sin = (float) Math.sin(roll * Astro.TO_RADS);
			cos = (float) Math.cos(roll * Astro.TO_RADS);
			if (rotatedBitmap != null) {
				x = w / 2f;
				y = 0;
				// Moves the arrow along a circle of radius h/2 around the middle: at roll 90, y
				// and x each gain h/2.
				y += (h / 2f) * (1 - cos);
				x += (h / 2f) * sin;
				if (roll < 0)
					y += (arrow.getWidth() / 2f) * sin;
				else
					y -= (arrow.getWidth() / 2f) * sin;
				x -= (arrow.getWidth() / 2f) * cos;
				if (roll >= 0)
					x -= arrow.getHeight() * sin;
				canvas.drawBitmap(rotatedBitmap, x, y, paint);
			}
			if (rotatedcenter != null) {
				x = w / 2f;
				y = h / 2f;
				if (roll >= 0) {
					x -= (center.getWidth() / 2f) * cos + (center.getHeight() / 2f) * sin;
					y -= (center.getHeight() / 2f) * cos + (center.getWidth() / 2f) * sin;
				} else {
					x -= (center.getWidth() / 2f) * cos - (center.getHeight() / 2f) * sin;
					y -= (center.getHeight() / 2f) * cos - (center.getWidth() / 2f) * sin;
				}
				canvas.drawBitmap(rotatedcenter, x, y, paint);
			}
		}
	}

	public void setDirection(float azimuth, float roll) {
		direction = azimuth;
		// Splits the negated azimuth into 36° sectors: azimuth -100 gives section 2, labelled E.
		// Sectors 4 and 5 both give S, and any other value, including negative ones from a
		// positive azimuth, gives N.
		int section = (int) (-azimuth / 36f);
		String cord;
		switch (section) {
		case 1:
			cord = "NE";
			break;
		case 2:
			cord = "E";
			break;
		case 3:
			cord = "SE";
			break;
		case 5:
		case 4:
			cord = "S";
			break;
		case 6:
			cord = "SW";
			break;
		case 7:
			cord = "W";
			break;
		case 8:
			cord = "NW";
			break;
		default:
			cord = "N";
			break;
		}
		azimuthString = String.format("%d° %s", (int) -azimuth, cord);
		Matrix mat = new Matrix();
		mat.postRotate(roll);
		// Rebuilt from the unrotated originals on each call, so rotations don't add up.
		rotatedBitmap = Bitmap.createBitmap(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), mat, true);
		rotatedcenter = Bitmap.createBitmap(center, 0, 0, center.getWidth(), center.getHeight(), mat, true);
		this.roll = roll;
		invalidate(); // Force canvas to redraw itself.
	} // end function setDirection

} // end class Rose
