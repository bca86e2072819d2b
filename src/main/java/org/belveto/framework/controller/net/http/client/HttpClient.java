/*
 * Singleton entry point that runs each HttpRequest as an HttpThreadPie task on an executor created
 * for that call. Every sendRequest therefore returns at once, and results arrive through the
 * request's own listener or the application controller. Each executor is shut down right after
 * submission, which lets the queued tasks finish but accepts no more. The stored config supplies a
 * proxy to the one-request and array overloads; the two-argument overload uses only the config it
 * is given.
 */
package org.belveto.framework.controller.net.http.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.belveto.framework.model.httpMode.HttpRequest;

public class HttpClient
{

    private static HttpClient netWork;

    private HttpConfig mConfig;

    private static final int MAX_THREAD_LENGTH = 5;

    private HttpClient()
    {
    }

    /**
     * 单例形式获取HttpClient
     * 
     * @return
     */
    public static HttpClient getInstance()
    {
        if (netWork == null)
        {
            netWork = new HttpClient();
        }
        return netWork;

    }

    /**
     * Drops the shared instance; the next getInstance builds a new one with no config.
     */
    public void clean()
    {
        netWork = null;
    }
    
    public void cleanConfig(){
    	mConfig = null;
    }

    /**
     * 在单线程中执行HTTP请求
     * 
     * @param request
     */
    public void sendRequest(HttpRequest request)
    {
        ExecutorService pool = Executors.newSingleThreadExecutor();

        if (mConfig == null)
        {
            pool.execute(new HttpThreadPie(request));

        }
        else
        {
            pool.execute(new HttpThreadPie(mConfig.getProxyIp(), mConfig.getPort(), request));
        }
        
        pool.shutdown();
    }
    
    public void sendRequest(HttpRequest request,HttpConfig config)
    {
        ExecutorService pool = Executors.newSingleThreadExecutor();

        if (config == null)
        {
            pool.execute(new HttpThreadPie(request));

        }
        else
        {
            pool.execute(new HttpThreadPie(config.getProxyIp(), config.getPort(), request));
        }
        
        pool.shutdown();
    }

    /**
     * 使用线程池调度HTTP请求
     * 
     * @param requests
     */
    public void sendRequest(HttpRequest[] requests)
    {
        // Up to five requests run at once; the rest wait in the pool's queue.
        ExecutorService pool = Executors.newFixedThreadPool(MAX_THREAD_LENGTH);

        for (int i = 0; i < requests.length; i++)
        {
            if (mConfig == null)
            {
                pool.execute(new HttpThreadPie(requests[i]));
            }
            else
            {
                pool.execute(new HttpThreadPie(mConfig.getProxyIp(), mConfig.getPort(), requests[i]));
            }
        }
        
        pool.shutdown();
    }

    public void setConfig(HttpConfig config)
    {
        this.mConfig = config;
    }

}
