/*
 * Runnable that, when run, starts its stored intent for a result from the activity held by the
 * OrmmaView.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.content.Intent;

final class StartActivityForResultRunnable implements Runnable {
    private final Intent intent;
    private OrmmaView ormmaView;
    StartActivityForResultRunnable(OrmmaView ormmaView,final Intent intent) {
        this.ormmaView = ormmaView;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Request code 0 is the value the activity's result callback receives for this launch.
        ormmaView.vservAdManageractivity.startActivityForResult(intent, 0);
    }
}
