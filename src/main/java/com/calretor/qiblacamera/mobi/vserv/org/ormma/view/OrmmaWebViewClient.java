/*
 * Handles page events for an OrmmaView's WebView. When a page finishes, it records the view size
 * in density-independent units and initialises the controller. Once the page is loaded, it either
 * injects a ready script or first passes the ad view, type, player and URLs to the ad controller
 * for caching. Load errors set the view's error state and ask the ad controller for its skip page,
 * and SSL errors are reported to that controller. Link clicks become dial, mail or view intents
 * unless the view's request handler claims them.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OrmmaWebViewClient extends
        WebViewClient {

    private OrmmaView ormmaView;
    OrmmaWebViewClient(OrmmaView ormmaView) {
        this.ormmaView = ormmaView;
    }
    @Override
    public void onLoadResource(final WebView view, final String url) {
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        try {

            // Dividing pixels by density gives density-independent units, and the int cast
            // truncates them; for example, a 1080-pixel height at density 3.0 gives 360.
            ormmaView.pageHeight = (int) (ormmaView.getHeight() / ormmaView.mDensity);
            ormmaView.pageWidth = (int)(ormmaView.getWidth() / ormmaView.mDensity);

            ormmaView.controller.init(this.ormmaView.mDensity);
            // Both branches act only when isLoaded is set, and both clear the page-finished state
            // before doing anything else.
            if (ormmaView.state == 0) {

                if (ormmaView.isLoaded) {
                    OrmmaView.setPageFinishedState(ormmaView, false);
                    ormmaView.injectJavaScript("ORMMAReady11();");
                }
            } else {

                if (ormmaView.isLoaded) {
                    OrmmaView.setPageFinishedState(ormmaView, false);
                    // A skipped view stores nothing and injects no script.
                    if(!ormmaView.skipped){
                        if (ormmaView.cacheVideo) {
                            // The flag is cleared before the player check, so with a null
                            // videoPlayer no view, type or player is stored and only the URL and
                            // orientation steps below run.
                            ormmaView.cacheVideo = false;
                            if (ormmaView.videoPlayer != null) {

                                ormmaView.vservAdController.storeCacheAdView();
                                ormmaView.vservAdController.storeCacheAdType("other");
                                ormmaView.vservAdController.storeCacheImpressionHeader();

                                // The type just stored as "other" is removed and replaced by
                                // cacheData when the full-screen flag is set, or by "video"
                                // otherwise. The flag ends false on both paths.
                                ormmaView.vservAdController.removeCacheAdType();
                                if (ormmaView.isVideo_AudioFullScreen) {
                                    ormmaView.isVideo_AudioFullScreen = false;

                                    ormmaView.vservAdController.storeCacheAdType(ormmaView.cacheData);
                                } else {
                                    ormmaView.isVideo_AudioFullScreen = false;

                                    ormmaView.vservAdController.storeCacheAdType("video");
                                }
                                // Here the player is stored after its type; the audio branch below
                                // stores its player before removing the type.
                                ormmaView.vservAdController.storeCachePlayer(ormmaView.videoPlayer);
                                // cacheData is cleared once handed over, so a later page cannot
                                // pick it up again.
                                ormmaView.cacheData = null;
                            }


                        } else if (ormmaView.cacheAudio) {
                            // As in the video branch, the flag is cleared before the null check,
                            // so a null audioPlayer stores nothing here.
                            ormmaView.cacheAudio = false;
                            if (ormmaView.audioPlayer != null) {
                                ormmaView.vservAdController.storeCacheAdView();
                                ormmaView.vservAdController.storeCacheAdType("other");
                                ormmaView.vservAdController.storeCacheImpressionHeader();
                                ormmaView.vservAdController.storeCachePlayer(ormmaView.audioPlayer);
                                ormmaView.vservAdController.removeCacheAdType();
                                if (ormmaView.isVideo_AudioFullScreen) {
                                    ormmaView.isVideo_AudioFullScreen = false;

                                    ormmaView.vservAdController.storeCacheAdType(ormmaView.cacheData);
                                } else {
                                    ormmaView.isVideo_AudioFullScreen = false;

                                    ormmaView.vservAdController.storeCacheAdType("audio");
                                }
                                ormmaView.cacheData = null;
                            }

                        } else {
                            // Neither video nor audio caching was requested, so only the view, the
                            // type "other" and the impression header are stored.
                            ormmaView.vservAdController.storeCacheAdView();
                            // this is not video
                            ormmaView.vservAdController.storeCacheAdType("other");
                            ormmaView.vservAdController.storeCacheImpressionHeader();

                        }


                        // The post-action URL is passed on only when the controller holds one; the
                        // network URL and orientation are stored in every case.
                        if(ormmaView.controller.cachePostActionUrl !=null){
                            ormmaView.vservAdController.storePostActionUrl(ormmaView.controller.cachePostActionUrl);
                        }
                        ormmaView.vservAdController.storeCacheDownloadNetworkUrl();
                        ormmaView.vservAdController.storeCacheADOrientation();
                        ormmaView.injectJavaScript("ORMMAReady12();");
                    }
                }
            }
        }catch(Exception e){
            // Any exception ends the handler here: store calls made before it stay applied, and
            // the ready script is not injected.
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url,
                              final Bitmap favicon) {
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode,
                                final String description, final String failingUrl) {

        // Once the ad is skipped, load errors go only to the default handling below.
        if(!ormmaView.skipped){
            OrmmaView.setErrorState(ormmaView, true);

            if(this.ormmaView.vservAdController !=null){
                this.ormmaView.vservAdController.showSkipPage_onpageFinished();
            }
        }
        super.onReceivedError(view, errorCode, description,
                failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The ad controller is told of the SSL error before super applies the WebView's default
        // handling.
        if(this.ormmaView.vservAdController !=null){
            this.ormmaView.vservAdController.onReceiveError();
        }
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // true tells the WebView not to load the URL itself. It turns false only when the fallback
        // intent also fails, which leaves the WebView to load the URL.
        boolean handled = true;
        final Uri uri = Uri.parse(url);
        
        // Intercept ormma requests
        try {
            // Requests that the view's own check accepts go to the request handler instead of
            // starting an intent.
            if (ormmaView.requestHandler != null && OrmmaView.shouldHandleRequest(ormmaView, uri)) {
                ormmaView.requestHandler.handleRequest(url);
            // otherwise, attempt to handle the URL as a phone number, mail address or view intent
            } else if (url.startsWith("tel:")) {
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse(url));
                // NEW_TASK lets the activity start from a context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ormmaView.getContext().startActivity(intent);
            } else if (url.startsWith("mailto:")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ormmaView.getContext().startActivity(intent);

            } else {
                // Any other URL, web links included, opens in whichever app handles ACTION_VIEW
                // for it.
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ormmaView.getContext().startActivity(intent);
            }
        }
        catch (final Exception e) {
            // If the handler or one of the intents above throws, a plain ACTION_VIEW of the same
            // URI is tried once before giving up.
            try {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ormmaView.getContext().startActivity(intent);
            } catch (final Exception ex) {
                handled = false;
            }
        }
         
        return handled;
    }
}
