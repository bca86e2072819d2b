package com.lanvolia.heart.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Chart of the home page drawn in HTML: the page below holds a canvas and a showChart function,
 * loadChartData hands it the x labels (a JS array literal), the series (a JS array of numbers or
 * of {name, data} objects), the series name, the unit and a suffix for the value texts.
 * Sport and one-night sleep are drawn as (stacked) bars, sleep over a week or month as lines.
 */
public class BraceletWebView extends WebView {

    public enum WebViewDataType {
        WEBVIEW_SLEEP_DAY,
        WEBVIEW_SLEEP_OTHER,
        WEBVIEW_SPORT
    }

    private static final String CHART_PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name='viewport' content='width=device-width,initial-scale=1,user-scalable=no'>"
            + "<style>html,body{margin:0;padding:0;background:transparent;overflow:hidden}"
            + "canvas{display:block}</style></head><body><canvas id='c'></canvas><script>\n"
            + "var colors=['#00C3FF','#8C79EF','#CD7AEE','#EE7A85'];\n"
            + "function toSeries(y){if(!y||!y.length)return[];"
            + "if(typeof y[0]==='object'&&y[0]!==null&&!(y[0] instanceof Array))return y;"
            + "if(y[0] instanceof Array)return y.map(function(d,i){return{name:''+i,data:d};});"
            + "return[{name:'',data:y}];}\n"
            + "function showChart(type,x,y,name,unit,suffix){"
            + "var c=document.getElementById('c'),w=window.innerWidth,h=window.innerHeight,r=window.devicePixelRatio||1;"
            + "c.width=w*r;c.height=h*r;c.style.width=w+'px';c.style.height=h+'px';"
            + "var g=c.getContext('2d');g.scale(r,r);g.clearRect(0,0,w,h);"
            + "var s=toSeries(y),n=x?x.length:0,left=36,right=10,top=24,bottom=h-22,max=0,i,j;"
            + "var stacked=type!=='WEBVIEW_SLEEP_OTHER';"
            + "for(i=0;i<n;i++){var t=0;for(j=0;j<s.length;j++){var v=Number(s[j].data[i])||0;"
            + "if(stacked)t+=v;else t=Math.max(t,v);}max=Math.max(max,t);}"
            + "if(max<=0)max=1;"
            + "g.font='11px sans-serif';g.fillStyle='rgba(255,255,255,0.8)';g.strokeStyle='rgba(255,255,255,0.3)';"
            + "g.textAlign='left';g.fillText(name+' ('+unit+')',4,12);"
            + "g.textAlign='right';for(i=0;i<=2;i++){var yy=bottom-(bottom-top)*i/2;"
            + "g.fillText(Math.round(max*i/2*10)/10+'',left-4,yy+4);"
            + "g.beginPath();g.moveTo(left,yy);g.lineTo(w-right,yy);g.stroke();}"
            + "if(n===0)return;var step=(w-left-right)/n;g.textAlign='center';"
            + "var every=Math.ceil(n/12);"
            + "for(i=0;i<n;i++){if(i%every===0)g.fillText(x[i]+'',left+step*(i+0.5),h-6);}"
            + "if(stacked){for(i=0;i<n;i++){var base=bottom;for(j=0;j<s.length;j++){"
            + "var v=Number(s[j].data[i])||0,bh=(bottom-top)*v/max;g.fillStyle=colors[j%colors.length];"
            + "g.fillRect(left+step*i+step*0.2,base-bh,step*0.6,bh);base-=bh;}}}"
            + "else{for(j=0;j<s.length;j++){g.strokeStyle=colors[j%colors.length];g.lineWidth=2;g.beginPath();"
            + "for(i=0;i<n;i++){var v=Number(s[j].data[i])||0,px=left+step*(i+0.5),py=bottom-(bottom-top)*v/max;"
            + "if(i===0)g.moveTo(px,py);else g.lineTo(px,py);}g.stroke();}}"
            + "if(suffix){g.fillStyle='rgba(255,255,255,0.8)';g.textAlign='right';g.fillText(suffix,w-right,12);}"
            + "}\n</script></body></html>";

    private boolean pageLoaded = false;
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
        loadDataWithBaseURL("file:///android_asset/", CHART_PAGE, "text/html", "utf-8", null);
    }

    private static String quote(String text) {
        if (text == null) {
            return "''";
        }
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", " ") + "'";
    }

    private static String literal(String js) {
        return js == null || js.trim().length() == 0 ? "[]" : js;
    }

    /**
     * @param xPoints JS array literal of the x labels, e.g. ['0', '1', ...]
     * @param yPoints yPoints[0] is the JS literal of the series
     */
    public void loadChartData(WebViewDataType type, String xPoints, String[] yPoints,
                              String name, String unit, String suffix) {
        String series = yPoints == null || yPoints.length == 0 ? "[]" : literal(yPoints[0]);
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
