/*
 * A ValueCallback for any value type whose onReceiveValue discards the value it receives.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.webkit.ValueCallback;

final class NoOpValueCallback<T> implements ValueCallback<T> {
    NoOpValueCallback(OrmmaView ormmaView) {

    }


    @Override
    public void onReceiveValue(final T value) {
    }

}
