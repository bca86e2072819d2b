/*
 * Runs one HttpRequest: it opens the connection through HttpConnection, reads the body and packs
 * it with the request details into a Response for the request's CompletListener. Without a
 * listener, the application controller is told that no receiver exists. Any failure, including one
 * thrown inside the listener, goes to the listener's handleException and also to the controller as
 * NET_EXCEPTION. The finally block clears the request and closes the stream and connection, so
 * each instance serves a single run.
 */
package org.belveto.framework.controller.net.http.client;

import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.control.imp.ApplicationControler;
import org.belveto.framework.controller.control.imp.EXCEPTION_TYPE;
import org.belveto.framework.controller.net.http.complet.CompletListener;
import org.belveto.framework.controller.util.imp.log.LogConfig;
import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.httpMode.HttpRequest;
import org.belveto.framework.model.httpMode.Response;

public class HttpThreadPie extends HttpHandler
{

    private HttpRequest request;

    /**
     * @param proxyIp 代理IP
     * @param port 代理接口
     */
    public HttpThreadPie(String proxyIp, int port, HttpRequest request)
    {
        super(proxyIp, port);
        this.request = request;
    }

    /**
     * No proxy is passed, so HttpConnection connects directly and the port of 80 goes unused.
     */
    public HttpThreadPie(HttpRequest request)
    {
        this(null, 80, request);
    }

    public HttpRequest getRequest()
    {
        return request;
    }

    @Override
    public void run()
    {

        try
        {
            if (request == null)
            {
                throw new Exception("http request can not be null");
            }
            Logs.logPint("FrameWork2.0-->path:", request.getUrl());
            Logs.logPint("FrameWork2.0-->params:", request.getParam());
            
            mHttpURLConnection = mHttpConnection.openHttpConnection(request);
            Response response = new Response();
            if (mHttpURLConnection != null)
            {
                // HttpURLConnection throws here for error statuses such as 404, which sends those
                // responses to the catch block instead of the listener.
                inputStream = mHttpURLConnection.getInputStream();
                response.setRequestUrl(request.getUrl());
                response.setHttpType(request.getType());
                response.setNotification(request.getNotification());
                response.setMeditorName(request.getFaceName());
                response.setPipIndex(request.getPipIndex());
                response.setHttpCode(mHttpURLConnection.getResponseCode());
                response.setRequestParams(request.getParam());

                byte[] bs = HttpUtil.getJsonStringFromGZIP(inputStream);

                // HttpUtil returns null when a read fails; the empty array keeps the response data
                // non-null.
                response.setData(bs == null ? new byte[0] : bs);
                Map<String, List<String>> propmap = mHttpURLConnection.getHeaderFields();
                if (propmap != null && propmap.size() > 0)
                {
                    response.setHttpHeader(propmap);
                }

                CompletListener mListener = request.getmListener();
                if (mListener != null)
                {
                    mListener.handleCompleted(response);
                }
                else
                {
                    ApplicationControler.getInstance().ExcetionNotify(
                            new SoftException(EXCEPTION_TYPE.NO_RECIVER_COMMAND, "not fount reciver command",
                                    request.getNotification()), request.getFaceName());
                }
            }

        }
        catch (Exception e)
        {
            if (LogConfig.Debug)
            {
                Logs.logE(e);
            }
            // request is null on a second run, since finally cleared it, or when the constructor
            // got null; then no one is notified and the error is only logged.
            if (request != null)
            {
                // With a listener, both the listener and the controller receive NET_EXCEPTION,
                // unlike the success path, where the controller is used only when no listener
                // exists.
                if (request.getmListener() != null)
                {
                    request.getmListener().handleException(
                            new SoftException(EXCEPTION_TYPE.NET_EXCEPTION, request.getNotification()));
                }
                ApplicationControler.getInstance().ExcetionNotify(
                        new SoftException(EXCEPTION_TYPE.NET_EXCEPTION, request.getNotification()),
                        request.getFaceName());
            }
            Logs.logError("Framework  >>>  ", "http request time out or net error, or no net access permissions \n"
                    + e.getMessage());
        }
        finally
        {
            request = null;
            close();
        }
    }

}
