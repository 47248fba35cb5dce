/*
 * Chrome client for an OrmmaView. While the view is ready, each progress report clears its
 * progress state and, when the view's state is 0, asks the ad controller for its skip page, so
 * these calls can repeat across reports.
 */
package com.calretor.qiblacamera.mobi.vserv.org.ormma.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class OrmmaWebChromeClient extends WebChromeClient {


    private OrmmaView ormmaView;
    OrmmaWebChromeClient(OrmmaView ormmaView){
    this.ormmaView = ormmaView;
    }
    @Override
    public void onProgressChanged(WebView view,int newProgress){
        if(this.ormmaView.isReady){
            OrmmaView.setProgressState(this.ormmaView, false);
            if(this.ormmaView.state==0){
                if(this.ormmaView.vservAdController !=null){
                    this.ormmaView.vservAdController.showSkipPage_onpageFinished();
                }
            }
        }
    }

    @Override
    public boolean onJsAlert (WebView view, String url, String message, JsResult result){
        // Returning false leaves the alert to the WebView's default handling.
        return false;
    }

}
