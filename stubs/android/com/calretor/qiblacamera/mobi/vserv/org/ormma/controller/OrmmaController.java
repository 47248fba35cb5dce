// Stand-in for the ad service's ORMMA controllers (the page controller, the ad manager's controller
// and the request handler), which can't be had here: they do nothing. No ad service is rebuilt.
package com.calretor.qiblacamera.mobi.vserv.org.ormma.controller;

import com.calretor.qiblacamera.mobi.vserv.org.ormma.controller.util.OrmmaPlayer;

public class OrmmaController {

	public String cachePostActionUrl;

	public void init(float density) {
	}

	/** The ad manager's controller, which caches a loaded ad. */
	public static class AdController {
		public void showSkipPage_onpageFinished() {
		}

		public void storeCacheAdView() {
		}

		public void storeCacheAdType(String type) {
		}

		public void storeCacheImpressionHeader() {
		}

		public void removeCacheAdType() {
		}

		public void storeCachePlayer(OrmmaPlayer player) {
		}

		public void storePostActionUrl(String url) {
		}

		public void storeCacheDownloadNetworkUrl() {
		}

		public void storeCacheADOrientation() {
		}

		public void onReceiveError() {
		}
	}

	/** Handles the ad's own requests. */
	public static class RequestHandler {
		public void handleRequest(String url) {
		}
	}
}
