/*
 * Player callbacks for an OrmmaView's video player: a player that reports it is prepared is paused
 * at once, while completion and errors do nothing.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import com.calretor.qiblacamera.mobi.vserv.org.ormma.controller.util.OrmmaPlayerListener;

final class VideoPreparedListener implements OrmmaPlayerListener {

    private OrmmaView ormmaView;
    VideoPreparedListener(OrmmaView ormmaView) {
        this.ormmaView = ormmaView;

    }
    @Override
    public void onPrepared() {
       ormmaView.videoPlayer.pause();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError() {
        onComplete();
    }
}
