/*
 * Moves keyboard focus to a touched view on press and release, then lets the touch continue to the
 * view.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.view.MotionEvent;
import android.view.View;

final class FocusOnTouchListener implements View.OnTouchListener {

    FocusOnTouchListener(final OrmmaView ormmaView) {

    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Focus is requested only when the view lacks it, so repeated touches do not
                // re-request it.
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally after taking focus.
        return false;
    }
}
