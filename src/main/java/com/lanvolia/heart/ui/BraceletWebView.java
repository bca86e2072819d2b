package com.lanvolia.heart.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Chart of the home page drawn in HTML: the page assets/html/chart.html holds a canvas and a
 * showChart function, loadChartData hands it the x labels (a JS array literal), the series (a JS
 * array of numbers or of {name, data} objects), the series name, the unit and a suffix for the
 * value texts.
 * Sport and one-night sleep are drawn as (stacked) bars, sleep over a week or month as lines.
 */
public class BraceletWebView extends WebView {

    public enum WebViewDataType {
        WEBVIEW_SLEEP_DAY,
        WEBVIEW_SLEEP_OTHER,
        WEBVIEW_SPORT
    }

    /**
     * Written in onPageFinished and read by loadChartData to choose between running the script now
     * and keeping it.
     */
    private boolean pageLoaded = false;
    /**
     * Holds only the last call made before the page loaded. Earlier calls are replaced and never
     * drawn.
     */
    private String pendingScript;

    public BraceletWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BraceletWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("utf-8");
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                // data that arrived before the page was ready is drawn now
                if (pendingScript != null) {
                    loadUrl(pendingScript);
                    pendingScript = null;
                }
            }
        });
        loadUrl("file:///android_asset/html/chart.html");
    }

    /**
     * Makes a single-quoted JS string: it's becomes 'it\'s', null becomes ''. Backslashes are
     * doubled first so the ones added for quotes are not doubled again. Newlines become spaces.
     */
    private static String quote(String text) {
        if (text == null) {
            return "''";
        }
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", " ") + "'";
    }

    /**
     * A null or blank literal becomes [] so the showChart call stays valid JS.
     */
    private static String literal(String js) {
        return js == null || js.trim().length() == 0 ? "[]" : js;
    }

    /**
     * @param xPoints JS array literal of the x labels, e.g. ['0', '1', ...]
     * @param yPoints yPoints[0] is the JS literal of the series
     */
    public void loadChartData(WebViewDataType type, String xPoints, String[] yPoints,
                              String name, String unit, String suffix) {
        // Only yPoints[0] is drawn; any further entries are ignored.
        String series = yPoints == null || yPoints.length == 0 ? "[]" : literal(yPoints[0]);
        // The type goes over by its enum name, e.g. 'WEBVIEW_SPORT'; a null type becomes ''.
        String script = "javascript:showChart(" + quote(type == null ? null : type.name()) + ","
                + literal(xPoints) + "," + series + "," + quote(name) + "," + quote(unit) + ","
                + quote(suffix) + ")";
        if (pageLoaded) {
            loadUrl(script);
        } else {
            pendingScript = script;
        }
    }
}
