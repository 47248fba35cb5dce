/*
 * Draws a thin gray crosshair through the middle of the view: one horizontal and one vertical
 * line. The paint is set up once in the constructor and reused on every draw.
 */
package com.calretor.qiblacamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BaseView extends View {
	final String LOG_TAG = "BaseView";
	 Context mContext;
	 Paint paint;

	 public BaseView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContext = context;
	    // Paint object for drawing in onDraw
	     paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	     paint.setStyle(Paint.Style.STROKE);
	     paint.setStrokeWidth(2);
	     paint.setColor(Color.GRAY);
	     
	 }
	 
	 protected void onDraw(Canvas canvas) {
	     super.onDraw(canvas);
	     // The size is read on each draw, so the lines stay centred after a resize. For example, a
	     // 480x800 view gets its lines at y=400 and x=240.
	     int pWidth = getWidth();
	     int pHeight = getHeight();

	     // draw horizontal line
	     canvas.drawLine(0, pHeight / 2.0F, pWidth, pHeight / 2.0F, paint);

	     // draw vertical line
	     canvas.drawLine(pWidth / 2.0F, 0, pWidth / 2.0F, pHeight, paint);
	 }
	 
}
