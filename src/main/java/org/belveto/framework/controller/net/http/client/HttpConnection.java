/*
 * Builds and opens an HttpURLConnection for one HttpRequest, routing it through an HTTP proxy when
 * one was given. For GET it appends the URL-encoded parameters to the URL; for POST it writes them
 * as the body before connecting. Both methods get ten-second timeouts, the request's own headers
 * and a form-urlencoded UTF-8 content type. That content type is set after the request's headers,
 * so it replaces a caller header of the same name. Any failure while building, writing or
 * connecting surfaces as an HttpException with INTERNET_EXCEPTION, so callers see only that id.
 */
package org.belveto.framework.controller.net.http.client;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.belveto.framework.controller.util.imp.log.LogConfig;
import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.httpMode.HttpRequest;

/**
 * HTTP请求的实现
 * 
 * HTTP请求的主要实现，使用HttpURLConnection类实现HTTP的请求 .
 * 
 */

public class HttpConnection
{

    /**
     * HTTP连接超时时间
     */
    private static final int TIME_OUT = 1000 * 10;

    /**
     * HTTP读取超时时间
     */
    private static final int READ_TIME_OUT = 1000 * 10;

    /**
     * 编码方式
     */
    private static final String DECODE = "UTF-8";

    /**
     * 判断HTTP的编码方式
     */
    private static final String FIELD = "Accept-Charset";

    /**
     * HTTP的类型编码
     */
    private static final String CONTENT_TYPE = "Content-Type";

    /**
     * HTTP请求类型
     */
    private static final String VALUE = "application/x-www-form-urlencoded;charset=" + "UTF-8";

    /**
     * 请求url
     */
    private String mUrl;

    /**
     * Charset URLEncoder uses in reBuild: spaces become + and non-ASCII characters become %XX
     * escapes of their UTF-8 bytes.
     */
    public static final String WEB_REQUEST_CHARSET = "UTF-8";

    public static final String WEB_URL = "url";

    /**
     * 标记成名值对
     */
    public static final String WEB_CONNECT_FLAG = "=";

    /**
     * 分割键值对的标志 &
     */
    public static final String WEB_DIVIDER_FLAG = "&";

    /**
     * 端口
     */
    private int mPosrt;

    /**
     * 代理地址
     */
    private String mProxyIp;

    /**
     * 构建HTTP连接器模块
     * 
     */
    public HttpConnection(String proxy, int port)
    {
        // Both values are kept as given; a null or one-character proxy means a direct connection,
        // and the port is checked only when a proxy is used.
        this.mPosrt = port;
        this.mProxyIp = proxy;

    }

    /**
     * 创建一个HTTP请求
     * 
     * @param request
     * @return
     * @throws HttpException
     */
    public HttpURLConnection openHttpConnection(HttpRequest request) throws HttpException
    {

        // Each call starts again from the request's URL, so a reused HttpConnection does not carry
        // over an earlier query string.
        this.mUrl = request.getUrl();
        HTTP_TYPE type = request.getType();
        Logs.logError("HttpConnection:", "start open connection....");

        HttpURLConnection mHttpURLConnection = null;
        URL OUrl = null;
        Map<String, String> params = request.getParam();
        try
        {
            // Only GET gets a query; POST and any other type use the URL unchanged.
            if (type == HTTP_TYPE.GET)
            {
                StringBuffer sf = new StringBuffer();
                sf.append(mUrl.trim());
                // Joins with & only when the URL already has a ? that is not its last character;
                // adds ? only when the URL has none. Example: a/b?x=1 with params gives a/b?x=1&k=v.
                if (mUrl.contains("?") && mUrl.indexOf("?") != mUrl.length() - 1 && params != null && params.size() > 0)
                {
                    sf.append("&");
                }
                else if (!mUrl.contains("?") && params != null && params.size() > 0)
                {
                    sf.append("?");
                }
                String param = null;
                // reBuild returns null for no parameters, and the separator checks above also need
                // a non-empty map, so an empty map leaves the URL as it was.
                if (params != null && params.size() > 0) param = reBuild(params);
                if (param != null && param.trim().length() > 0)
                {
                    sf.append(param);
                }
                this.mUrl = sf.toString();
                OUrl = new URL(this.mUrl);
            }
            else
            {
                OUrl = new URL(this.mUrl);
            }

            if (this.mProxyIp != null && this.mProxyIp.length() > 1)
            {
                // A port of zero or less falls back to 80, and the field keeps that value for
                // later calls on this instance.
                if (this.mPosrt <= 0) this.mPosrt = 80;
                mHttpURLConnection = (HttpURLConnection) OUrl.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(this.mProxyIp, this.mPosrt)));
            }
            else
            {
                mHttpURLConnection = (HttpURLConnection) OUrl.openConnection();
            }

            mHttpURLConnection.setConnectTimeout(TIME_OUT);
            mHttpURLConnection.setReadTimeout(READ_TIME_OUT);

            Map<String, String> headerProProperty = request.getHttpHeaderProperty();
            if (headerProProperty != null && headerProProperty.size() > 0)
            {
                for (String field : headerProProperty.keySet())
                {
                    mHttpURLConnection.setRequestProperty(field, headerProProperty.get(field));
                }

            }

            if (type == HTTP_TYPE.GET)
            {
                mHttpURLConnection.setRequestMethod("GET");
                mHttpURLConnection.setUseCaches(false);
                mHttpURLConnection.setDoInput(true);
                mHttpURLConnection.setRequestProperty(FIELD, DECODE);
                mHttpURLConnection.setRequestProperty(CONTENT_TYPE, VALUE);

            }
            else if (type == HTTP_TYPE.POST)
            {
                mHttpURLConnection.setRequestMethod("POST");
                mHttpURLConnection.setUseCaches(false);
                mHttpURLConnection.setDoOutput(true);
                mHttpURLConnection.setDoInput(true);
                mHttpURLConnection.setRequestProperty(FIELD, DECODE);

                mHttpURLConnection.setRequestProperty(CONTENT_TYPE, VALUE);

                String data = null;
                if (params != null && params.size() > 0)
                {
                    data = reBuild(params);
                }
                // The body is written only when the encoded string is longer than one character,
                // so a POST with no parameters sends no body.
                if (data != null && data.length() > 1)
                {
                    OutputStream os = mHttpURLConnection.getOutputStream();
                    // getBytes() with no argument uses the platform default charset.
                    os.write(data.getBytes());
                    os.flush();
                    os.close();
                }
            }
            else
            {
                // Reached only when the type is neither GET nor POST, such as null; it sends a GET
                // with output enabled and no body.
                mHttpURLConnection.setRequestMethod("GET");
                mHttpURLConnection.setRequestProperty(FIELD, DECODE);
                mHttpURLConnection.setRequestProperty(CONTENT_TYPE, VALUE);
                mHttpURLConnection.setUseCaches(false);
                mHttpURLConnection.setDoOutput(true);
            }

            // For a POST with a body, getOutputStream has already connected, and connect() is
            // ignored on a connected HttpURLConnection.
            mHttpURLConnection.connect();

            return mHttpURLConnection;
        }
        catch (Exception e)
        {
            throw new HttpException(HttpException.INTERNET_EXCEPTION);
        }
    }

    /**
     * 将参数构造成URL编码的键值对字符串
     * 
     * @param params
     * @return
     */
    public String reBuild(Map<String, String> params)
    {

        // Joins name=encodedValue pairs with & in the map's iteration order and drops the trailing
        // &, so a map of k to "a b" and n to "1" gives k=a+b&n=1; a null or empty map gives null.
        StringBuffer urlstr = new StringBuffer("");
        if (params == null || params.size() < 1) return null;
        try
        {
            for (String name : params.keySet())
            {
                urlstr.append(name.trim() + WEB_CONNECT_FLAG + URLEncoder.encode(params.get(name), WEB_REQUEST_CHARSET));
                urlstr.append(WEB_DIVIDER_FLAG);
            }
        }
        catch (Exception e)
        {
            if (LogConfig.Debug)
            {
                Logs.logE(e);
            }
        }
        return urlstr.substring(0, urlstr.length() - 1);
    }

    /**
     * 重设HTTP的访问地址
     * 
     * @param mUrl
     */
    public void setAddress(String mUrl)
    {
        this.mUrl = mUrl;
    }

}
