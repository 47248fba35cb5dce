/*
 * An image view that shows the elevation as a text label plus a small arrow rotated by the
 * elevation angle. The arrow is placed on an ellipse centred at the view's left middle, with
 * semi-axes of the view width and half the height. setElevation stores the angle, builds the label
 * and the rotated arrow, and requests a redraw. onDraw then places both from the current view
 * size.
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

public class ElevationView extends ImageView {

    String elevationString;
    float elevation;
    Paint paint;
    float scale;
    Bitmap arrow;
    float diagonal;
    Bitmap rotatedBitmap;

    public ElevationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomView);

        // Font size defaults to 18 and is scaled by screen density; stroke width defaults to 2.
        int font_size = a.getInt(R.styleable.CustomView_fontSize, 18);
        int stroke_width = a.getInt(R.styleable.CustomView_strokeWidth, 2);

        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        scale = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(font_size * scale);
        paint.setStrokeWidth(stroke_width);
        paint.setStyle(Paint.Style.STROKE);

        arrow = BitmapFactory.decodeResource(context.getResources()
                ,R.drawable.arrow_horizontal);

        diagonal = (float) Math.sqrt((double) arrow.getWidth() * arrow.getWidth() + (double) arrow.getHeight() * arrow.getHeight());
        setImageResource(R.drawable.elevation);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width, height;

        height = getHeight();
        width = getWidth();

        if (paint != null && elevationString != null) {

            paint.descent();
            // Ascent is negative, so the label sits above the centre line. With ascent -20 and
            // descent 5 on a 200 px tall view, the baseline is at 85.
            float text_top = height / 2 + paint.descent() + paint.ascent();

            canvas.drawText(elevationString, 3 * scale,
                    text_top, paint);

            if (rotatedBitmap != null) {

                float top, left;
                // At 0° the point is the right edge at mid-height; positive angles move it down
                // and left along the ellipse.
                left = width * (float) Math.cos(elevation * (Math.PI / 180));
                top = height / 2 * (1 + (float) Math.sin(elevation * (Math.PI / 180)));
                if (elevation >= 0) {
                    // Pulls the rotated arrow back from the ellipse point by its rotated width and
                    // half height. At 0° this gives left = width - arrowWidth and top = h/2 -
                    // arrowHeight/2, so the arrow ends at the right edge, centred vertically.
                    left -= arrow.getWidth() * (float) Math.cos(elevation * (Math.PI / 180)) + arrow.getHeight() / 2.0f * (float) Math.sin(elevation * (Math.PI / 180));
                    top -= arrow.getHeight() / 2.0f * (float) Math.cos(elevation * (Math.PI / 180)) + arrow.getWidth() * Math.sin(elevation * (Math.PI / 180));
                } else {
                    top -= arrow.getHeight() / 2.0f * (float) Math.cos(elevation * (Math.PI / 180));
                    left += arrow.getHeight() / 2.0f * (float) Math.sin(elevation * (Math.PI / 180)) - arrow.getWidth() * (float) Math.cos(elevation * (Math.PI / 180));
                }

                canvas.drawBitmap(rotatedBitmap, left, top, paint);
            }
        }

    }

    @Override
    public void setElevation(float elevation) {

        this.elevation = elevation;
        // The label shows the negated angle truncated toward zero. For example, -12.7 becomes
        // "Elev.  12°".
        elevationString = (String.format("Elev.  %d\u00B0", (int) -elevation));
        Matrix m = new Matrix();
        m.postRotate(elevation);
        // A new rotated bitmap is allocated on every call, which means once per sensor recompute.
        rotatedBitmap = Bitmap.createBitmap(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), m, true);
        invalidate();
    }
}
