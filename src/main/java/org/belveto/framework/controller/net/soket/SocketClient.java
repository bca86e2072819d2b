/*
 * Lazily created singleton that routes socket requests to one SocketHandler per server. Handlers
 * are cached in a static map under IServerConfig.getKey and are created on first use. The
 * overloads without a config use mDefaultCfg. The stop methods only stop handlers; the handlers
 * stay in the map, and later sends to the same server reuse them.
 */
package org.belveto.framework.controller.net.soket;

import java.util.HashMap;
import java.util.Map;

import org.belveto.framework.model.httpMode.SocketRequest;

public class SocketClient
{
    private static SocketClient mInstance;
    private IServerConfig mDefaultCfg;
    private static Map<String, SocketHandler> mHanderMap;

    private SocketClient()
    {
    }

    public static SocketClient getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new SocketClient();
        }

        if (mHanderMap == null)
            mHanderMap = new HashMap<String, SocketHandler>();

        return mInstance;
    }

    public void sendRequest(SocketRequest request)
    {
        sendRequest(request, mDefaultCfg);
    }

    public void sendRequest(SocketRequest request, IServerConfig cfg)
    {
        // Configs with equal ip and port share one handler, which keeps the config it was created
        // with, so a differing remainTime in a later config is not applied.
        SocketHandler mHandler = mHanderMap.get(cfg.getKey());
        if (mHandler == null)
        {
            mHandler = new SocketHandler(cfg);
            mHanderMap.put(cfg.getKey(), mHandler);
        }
        mHandler.sendRequest(request);

    }
    public void sendRequests(SocketRequest[] requests)
    {
        sendRequests(requests, mDefaultCfg);
    }
    public void sendRequests(SocketRequest[] requests, IServerConfig cfg)
    {
        SocketHandler mHandler = mHanderMap.get(cfg.getKey());
        if (mHandler == null)
        {
            mHandler = new SocketHandler(cfg);
            mHanderMap.put(cfg.getKey(), mHandler);
        }
        mHandler.sendRequests(requests);

    }


    public void stopAllSocket()
    {
        for (String key : mHanderMap.keySet())
        {
            SocketHandler sh = mHanderMap.get(key);
            sh.stopSocket();
        }

    }

    public void stopSocket(IServerConfig cfg)
    {
        SocketHandler mHandler = mHanderMap.get(cfg.getKey());
        if (mHandler != null)
        {
            mHandler.stopSocket();
        }
    }

}
