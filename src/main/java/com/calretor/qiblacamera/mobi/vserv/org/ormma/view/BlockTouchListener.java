/*
 * Touch listener that returns true for every event, so each touch is consumed and never reaches
 * the view's own touch handling.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.view.MotionEvent;
import android.view.View;

final class BlockTouchListener implements
        View.OnTouchListener {
    BlockTouchListener(final OrmmaView ormmaView) {

    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
