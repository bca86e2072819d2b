/*
 * Runnable that passes one set of chart arguments to the fragment's BraceletWebView through
 * loadChartData. The arguments are stored as final references at construction, so later changes to
 * the fragment's own fields do not alter what an already created task loads. Unlike the refresh
 * tasks here, it runs without checking visibility.
 */
package com.lanvolia.heart.fragment.main.home;

import com.lanvolia.heart.ui.BraceletWebView;

class TopNormalChartTask implements Runnable {
    final HomeTopNormalFragment fragment;
    final BraceletWebView.WebViewDataType type;
    final String key;
    final String[] values;
    final String dateValue;
    final String extra;
    final String sportType;

    TopNormalChartTask(HomeTopNormalFragment fragment, BraceletWebView.WebViewDataType type, String key,
                       String[] values, String dateValue, String extra, String sportType) {
        this.fragment = fragment;
        this.type = type;
        this.key = key;
        this.values = values;
        this.dateValue = dateValue;
        this.extra = extra;
        this.sportType = sportType;
    }

    public void run() {
        fragment.webView.loadChartData(type, key, values, dateValue, extra, sportType);
    }
}
