/*
 * Playback callbacks for an OrmmaView video. Completion and errors both remove the overlay
 * container found under id 101 in the root view, then make the OrmmaView visible; preparation does
 * nothing.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calretor.qiblacamera.mobi.vserv.org.ormma.controller.util.OrmmaPlayerListener;

final class VideoCompleteListener implements OrmmaPlayerListener {

    private OrmmaView ormmaView;
    VideoCompleteListener(OrmmaView ormmaView) {
    this.ormmaView=ormmaView;
    }
    @Override
    public void onPrepared() {

    }

    @Override
    public void onComplete() {
        // The view under this id must be a FrameLayout or the cast throws. When no such view
        // exists, only the visibility change below happens.
        final FrameLayout overlayContainer = (FrameLayout) ormmaView.getRootView().findViewById(101);
        if (overlayContainer != null) {
            final ViewGroup vg = (ViewGroup) overlayContainer.getParent();
            vg.removeView(overlayContainer);
        }
        ormmaView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        onComplete();
    }
}
