/*
 * Base for request tasks. It holds the HttpConnection built from the proxy settings, plus the
 * connection and response stream that a subclass opens, and close releases both. It extends
 * Thread, but HttpClient submits its subclass to executors, so run executes on a pool thread.
 */
package org.belveto.framework.controller.net.http.client;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.belveto.framework.controller.util.imp.log.LogConfig;
import org.belveto.framework.controller.util.imp.log.Logs;

public class HttpHandler extends Thread
{

    protected InputStream inputStream = null;

    protected HttpURLConnection mHttpURLConnection = null;

    protected HttpConnection mHttpConnection = null;

    /**
     * 
     * @param proxyIp 代理IP
     * @param port 代理接口
     */
    public HttpHandler(String proxyIp, int port)
    {
        mHttpConnection = new HttpConnection(proxyIp, port);
    }

    /**
     * Closes the stream before disconnecting and nulls each field, so a second call does nothing;
     * a failed stream close is logged and the disconnect still happens.
     */
    public void close()
    {
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
                inputStream = null;
            }
            catch (Exception e)
            {
                if (LogConfig.Debug)
                {
                    Logs.logE(e);
                }
            }
        }

        if (mHttpURLConnection != null)
        {
            mHttpURLConnection.disconnect();
            mHttpURLConnection = null;
        }
    }
}
