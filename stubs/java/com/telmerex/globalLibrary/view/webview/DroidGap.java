// Stand-in for the host app's web view: a WebView whose handler is told 1 when a page finishes and
// 3 when it fails to load.
package com.telmerex.globalLibrary.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DroidGap extends WebView {
    public static final int SPINNER_STOP = 1;
    public static final int LOAD_URL_ERROR = 3;
    private Handler handler;

    public DroidGap(Context context) {
        super(context);
    }

    public void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                tell(SPINNER_STOP);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request == null || request.isForMainFrame()) {
                    tell(LOAD_URL_ERROR);
                }
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void tell(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
