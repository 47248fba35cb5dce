// Stand-in for the ad service's ORMMA player listener type, which can't be had here; no ad service
// is rebuilt.
package com.calretor.qiblacamera.mobi.vserv.org.ormma.controller.util;

public interface OrmmaPlayerListener {

	void onPrepared();

	void onComplete();

	void onError();
}
