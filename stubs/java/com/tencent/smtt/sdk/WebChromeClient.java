// Stand-in for the Tencent X5 com.tencent.smtt.sdk.WebChromeClient: carries an Android
// android.webkit.WebChromeClient that the stand-in WebView installs on its Android WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    final android.webkit.WebChromeClient system = new android.webkit.WebChromeClient();

    public WebChromeClient() {
    }
}
