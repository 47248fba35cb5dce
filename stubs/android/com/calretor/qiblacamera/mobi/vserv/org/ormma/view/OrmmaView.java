// Stand-in for the ad service's ORMMA ad view, which can't be had here: a plain WebView with the
// fields and static calls that the listeners in this package use. No ad service is rebuilt.
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.calretor.qiblacamera.mobi.vserv.org.ormma.controller.OrmmaController;
import com.calretor.qiblacamera.mobi.vserv.org.ormma.controller.util.OrmmaPlayer;

public class OrmmaView extends WebView {

	OrmmaPlayer audioPlayer, videoPlayer;
	OrmmaController controller = new OrmmaController();
	OrmmaController.AdController vservAdController;
	OrmmaController.RequestHandler requestHandler;
	Activity vservAdManageractivity;
	boolean isReady, isLoaded, skipped, cacheVideo, cacheAudio, isVideo_AudioFullScreen;
	int state, pageHeight, pageWidth;
	float mDensity = 1;
	String cacheData;

	public OrmmaView(Context context) {
		super(context);
	}

	static void setProgressState(OrmmaView view, boolean state) {
	}

	static void setPageFinishedState(OrmmaView view, boolean state) {
	}

	static void setErrorState(OrmmaView view, boolean state) {
	}

	static boolean shouldHandleRequest(OrmmaView view, Uri uri) {
		return false;
	}

	void injectJavaScript(String script) {
	}
}
