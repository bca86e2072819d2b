/*
 * Holds the proxy host and port that HttpClient passes to each HttpThreadPie; HttpConnection uses
 * the proxy only when the host is longer than one character, and it replaces a port of zero or
 * less with 80.
 */
package org.belveto.framework.controller.net.http.client;

/**
 * HTTP 请求代理配置
 * 
 * 
 */
public class HttpConfig
{

    public int port;

    public String proxyIp;

    /**
     * 获取代理端口
     * 
     * @return
     */
    public int getPort()
    {
        return port;
    }

    /**
     * 获取代理ip
     * 
     * @return
     */
    public String getProxyIp()
    {
        return proxyIp;
    }

    /**
     * 设置代理端口
     * 
     * @param port
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * 设置代理IP
     * 
     * @param proxyIp
     */
    public void setProxyIp(String proxyIp)
    {
        this.proxyIp = proxyIp;
    }

}
