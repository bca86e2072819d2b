/*
 * Abstract holder of a server's host, port and idle time. getKey joins host and port, so host srv
 * with port 8080 gives srv_8080.
 */
package org.belveto.framework.controller.net.soket;

public abstract class IServerConfig
{
    private String ip;
    private int port;
    /**
     * Milliseconds without sending after which SocketHandler sends a heartbeat.
     */
    private long remainTime;//保持连接时间

    public String getIp()
    {
        return ip;
    }
    public String getKey()
    {
        return new StringBuffer().append(ip).append("_").append(port).toString();
    }

    public int getPort()
    {
        return port;
    }

    public long getRemainTime()
    {
        return remainTime;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setRemainTime(long remainTime)
    {
        this.remainTime = remainTime;
    }
    
    
 
}
