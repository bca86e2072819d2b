/*
 * Builds the chart payload for a sport or sleep chart on a worker thread. run takes the request
 * map handed in as crossResult and asks the parent TopSportOrSleepCmd's buildChartData for x
 * values, y values and a suffix. It then picks unit labels and a BraceletWebView data type from
 * the TAG and key fields, and returns the filled map as the thread result. The parent's startTime
 * is stamped on each run.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.ui.BraceletWebView;
import com.lanvolia.heart.util.SportType;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;

class ChartDataTask implements ComplexCmd.OnRunInNewThread<Object>
{
    final TopSportOrSleepCmd parent;

    ChartDataTask(final TopSportOrSleepCmd parent)
    {
        super();
        this.parent = parent;
    }

    @Override
    public Object run(final Object crossResult)
    {
        final HashMap<String, Object> resultMap = (HashMap<String, Object>)new HashMap();
        try {
            // Stamped before any parsing, so it is set even when the input is not a map or parsing
            // throws.
            this.parent.startTime = System.currentTimeMillis();
            if (crossResult != null && crossResult instanceof HashMap) {
                final HashMap hashMap = (HashMap)crossResult;
                // A missing key, data_value or TAG makes toString throw. The catch below then
                // returns the map still empty, since every put comes after this point.
                final String s = hashMap.get("key").toString();
                final String s2 = hashMap.get("data_value").toString();
                final String s3 = hashMap.get("TAG").toString();
                final SportType sportType = (SportType)hashMap.get("sport_type");
                final String s4 = (String)hashMap.get("YEAR");
                final String[] buildChartData = this.parent.buildChartData(s, s2, s3, sportType, s4);
                String str = "";
                String s6 = "";
                String s5;
                // Only a three-element result is used: index 0 is the x series, 1 the y series and
                // 2 the suffix stored as HOUZUI. Anything else leaves all three empty.
                if (buildChartData != null && buildChartData.length == 3) {
                    s5 = buildChartData[0];
                    str = buildChartData[1];
                    s6 = buildChartData[2];
                }
                else {
                    s5 = "";
                }
                String s7;
                String str2;
                BraceletWebView.WebViewDataType webViewDataType;
                // Sleep charts with key TAG_DATE_DAY get Mins/min and WEBVIEW_SLEEP_DAY, and sleep
                // charts for any other key get Hours/hour. Every other TAG is treated as sport,
                // with KCals/Kcal.
                if (s3.equals("TAG_BOTTOM_SLEEP")) {
                    if (s.equals("TAG_DATE_DAY")) {
                        s7 = "Mins";
                        str2 = "min";
                        webViewDataType = BraceletWebView.WebViewDataType.WEBVIEW_SLEEP_DAY;
                    }
                    else {
                        s7 = "Hours";
                        str2 = "hour";
                        webViewDataType = BraceletWebView.WebViewDataType.WEBVIEW_SLEEP_OTHER;
                    }
                }
                else {
                    s7 = "KCals";
                    str2 = "Kcal";
                    webViewDataType = BraceletWebView.WebViewDataType.WEBVIEW_SPORT;
                }
                // The y series is wrapped as a one-element array under y_point.
                final String[] array = { str };
                resultMap.put("x_point", (Object)s5);
                resultMap.put("y_point", (Object)array);
                resultMap.put("NAME", (Object)s7);
                resultMap.put("DANWEI", (Object)str2);
                resultMap.put("HOUZUI", (Object)s6);
                resultMap.put("WEB_VIEW_DATA_TYPE", (Object)webViewDataType);
                resultMap.put("sport_type", (Object)sportType);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (Object)resultMap;
    }
}
