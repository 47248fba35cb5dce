/*
 * Player callbacks for an OrmmaView's audio player: once the player reports it is prepared it is
 * paused straight away, while completion and errors do nothing.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import com.calretor.qiblacamera.mobi.vserv.org.ormma.controller.util.OrmmaPlayerListener;

final class AudioPreparedListener implements OrmmaPlayerListener {


    private OrmmaView ormmaView;

    AudioPreparedListener(OrmmaView ormmaView) {
        this.ormmaView = ormmaView;


    }

    @Override
    public void onPrepared() {
        ormmaView.audioPlayer.pause();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError() {
        onComplete();
    }
}
