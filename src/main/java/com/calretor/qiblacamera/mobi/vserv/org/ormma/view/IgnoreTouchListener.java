/*
 * Touch listener that consumes every touch by returning true, so the view it is attached to never
 * handles any touch itself.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.view.MotionEvent;
import android.view.View;

final class IgnoreTouchListener implements View.OnTouchListener {
    IgnoreTouchListener(final OrmmaView ormmaView) {

    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
