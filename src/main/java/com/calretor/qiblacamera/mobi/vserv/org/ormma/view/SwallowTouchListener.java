/*
 * Touch listener that swallows all input: it returns true for every event, so no touch reaches the
 * view's own handling.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.view.MotionEvent;
import android.view.View;

final class SwallowTouchListener implements
        View.OnTouchListener {
    SwallowTouchListener(final OrmmaView ormmaView) {

    }
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
