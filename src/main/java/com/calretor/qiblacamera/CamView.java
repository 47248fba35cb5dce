/*
 * Camera preview surface whose lifecycle is handed to a SurfaceCallback. pause() releases the
 * callback's resources and then runs its surface-created step again on the same holder.
 */
package com.calretor.qiblacamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CamView extends SurfaceView {  

    SurfaceCallback callback = new SurfaceCallback();
    private SurfaceHolder holder = getHolder();

    public CamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder.addCallback(callback);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
    }
    
    public void pause() {
    	callback.release();
    	callback.surfaceCreated(holder);
    }

    
}
