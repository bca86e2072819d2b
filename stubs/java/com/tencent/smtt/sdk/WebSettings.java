// Stand-in for the Tencent X5 com.tencent.smtt.sdk.WebSettings: hands the settings the app makes
// on to the android.webkit.WebSettings of the wrapped Android WebView.
package com.tencent.smtt.sdk;

public class WebSettings {
    private final android.webkit.WebSettings system;

    WebSettings(android.webkit.WebSettings system) {
        this.system = system;
    }

    public void setDefaultTextEncodingName(String encoding) {
        system.setDefaultTextEncodingName(encoding);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        system.setJavaScriptEnabled(enabled);
    }
}
