/*
 * Wraps an intent in a Runnable that, each time it runs, starts the intent through the OrmmaView's
 * context without asking for a result.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.content.Intent;

/**
 * Runnable to start an Intent for the OrmmaView.
 *
 */
final class StartIntentRunnable implements Runnable {
    private final Intent intent;
    private OrmmaView ormmaView;
    StartIntentRunnable(OrmmaView ormmaView,final Intent intent) {
        this.ormmaView = ormmaView;
        this.intent = intent;
    }

    @Override
    public void run() {
        // No flag is added here, so a caller using a non-Activity context must set
        // FLAG_ACTIVITY_NEW_TASK on the intent itself.
        ormmaView.getContext().startActivity(intent);
    }
}
