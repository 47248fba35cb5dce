/*
 * Draws a scaled Kaaba image that slides sideways with the angle between the current heading and
 * the qibla bearing, and up or down with the elevation. The controller calls updateBearing and
 * then invalidates. onDraw works only from the three stored values and the view size.
 */
package com.calretor.qiblacamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calretor.astrolib.Astro;

public class KaabahView extends View {

    final String LOG_TAG = "KaabahView";
    Bitmap mQiblaImage;

    int mSize;
    Bitmap mResizedImage;

    Paint mPaint;

    double mCurrentBearing;
    double mQiblaBearing;
    double mElevation;
    Context mContext;

    public KaabahView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Decoded once and copied to a mutable ARGB_4444 bitmap; only the scaled copy is drawn.
        mQiblaImage = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.qibla).copy(Bitmap.Config.ARGB_4444, true);
        mResizedImage = null;
        mPaint = new Paint();
        // 50 px tall by default; the width keeps the image's aspect ratio.
        mSize = 50;

        Matrix matrix = new Matrix();
        float scale = (float) mSize / mQiblaImage.getHeight();
        matrix.postScale(scale, scale);
        mResizedImage = Bitmap.createBitmap(mQiblaImage, 0, 0,
                mQiblaImage.getWidth(), mQiblaImage.getHeight(), matrix, true);
    }

    /**
     * Sets the height to 50*scale px, so a scale of 2 gives 100 px. A size of 0 or less keeps the
     * previous bitmap, but mSize still changes and feeds the vertical offset in onDraw.
     */
    public void resizeImage(float scale) {
        mSize = (int) (50 * scale);
        Matrix matrix = new Matrix();
        float matrix_scale = (float) mSize / mQiblaImage.getHeight();
        matrix.postScale(matrix_scale, matrix_scale);
        if (mSize > 0)
            mResizedImage = Bitmap.createBitmap(mQiblaImage, 0, 0,
                    mQiblaImage.getWidth(), mQiblaImage.getHeight(), matrix,
                    true);
    }

    /**
     * Only stores the values; the caller has to invalidate to redraw.
     */
    public void updateBearing(double qibla_bearing, double current_bearing,
                              double elevation) {
        mQiblaBearing = qibla_bearing;
        mCurrentBearing = current_bearing;
        mElevation = elevation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn only within 45° of the qibla. The difference is wrapped into [-180, 180), so it
        // holds across 0/360.
        double diff = Astro.normalizeDegree(mQiblaBearing - mCurrentBearing + 180) - 180;
        if (Math.abs(diff) <= 45) {
            if (mResizedImage != null) {
                int screen_width = getWidth();
                int screen_height = getHeight();

                float delta = (float) diff;
                float left_start = screen_width / 2.0f;
                // ±45° map to the left and right edges. For a diff of 22.5 on a 400 px view, the
                // image centre lands at 200/45*22.5 + 200 = 300.
                float left = screen_width / 2.0f / 45.0f * delta + left_start
                        - mResizedImage.getWidth() / 2;
                // Moves down by half the height times sin(elevation). For 30° on a 400 px view
                // with mSize 50, top = 200 + 100 - 25 = 275.
                float top = screen_height / 2.0f + screen_height / 2.0f
                        * (float) Math.sin(mElevation * (Math.PI / 180))
                        - mSize / 2;
                canvas.drawBitmap(mResizedImage, left, top, mPaint);
            }
        }

    }
}
