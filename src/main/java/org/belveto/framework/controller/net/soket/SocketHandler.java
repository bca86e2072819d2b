package org.belveto.framework.controller.net.soket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.httpMode.Response;
import org.belveto.framework.model.httpMode.SocketRequest;

public class SocketHandler
{
    /**
     * Milliseconds each polling loop sleeps between passes; restar also pauses this long.
     */
    private static final long SLEEP = 10;
    private Socket mSocket;
    private DataInputStream in;
    private DataOutputStream os;

    private boolean isRuning;
    /**
     * Set in restar and cleared in ConnectThread's finally, so a second restar returns at once
     * while a connection attempt is running.
     */
    private volatile boolean isConnecting;
    private HeartbeatThread headThread;
    private sendThread mSendCntrl;
    private readThread mReadCntrl;

    /**
     * Requests awaiting a response, keyed protocolId_pipIndex as in the send thread. A later
     * request with the same key replaces the earlier one, so only the later listener is called.
     */
    private HashMap<String, SocketRequest> mWaitRespHash;
    private ArrayList<SocketRequest[]> mWaitSendHash;
    private ByteArrayOutputStream mTmpOs;
    /**
     * Starts at 0, so the heartbeat thread sends a heartbeat on its first pass unless a send has
     * already set it.
     */
    private long lastHeatTime;

    private IServerConfig mCfg;

    /**
     * 数据接收监听
     */
    class readThread extends Thread
    {
        @Override
        public void run()
        {
            // The loop ends when isRuning is cleared or when restar or ConnectThread replaces
            // mReadCntrl, so threads from an old connection exit.
            while (isRuning && mReadCntrl == this)
            {
                if (mTmpOs == null)
                {
                    mTmpOs = new ByteArrayOutputStream();
                }

                try
                {
                    
                    // available counts bytes readable without blocking, so a message split across
                    // passes reaches analisiy as separate chunks.
                    while (in.available()>0)
                    {
                        mTmpOs.write(in.read());
                    }
                    
                } catch (Exception e)
                {
                    Logs.logE(e);
                    restar();
                }
                
                if(mTmpOs.size()>0)
                {
                    analisiy((mTmpOs.toByteArray()));
                    mTmpOs.reset();
                }

                try
                {
                    sleep(SLEEP);
                } catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * 监听发消息
     */
    class sendThread extends Thread
    {
        @Override
        public void run()
        {
            while (isRuning && mSendCntrl == this)
            {
                // Locks are taken in the order mWaitSendHash then mWaitRespHash. sendRequests
                // holds only the first and analisiy only the second, so no thread takes them in
                // reverse order.
                synchronized (mWaitSendHash)
                {
                    synchronized (mWaitRespHash)
                    {
                        int size = mWaitSendHash.size();
                        if (size > 0)
                        {

                            // Removes from the front, so batches go out in arrival order, one per
                            // pass.
                            SocketRequest[] cmds = mWaitSendHash.remove(0);
                            
                            if (cmds != null)
                            {

                                if (cmds.length > 0)
                                {
                                    for (int i = 0, n = cmds.length; i < n; i++)
                                    {
                                        // Registration and the write both happen under the
                                        // mWaitRespHash lock, so analisiy cannot look up these
                                        // keys until the write has finished.
                                        mWaitRespHash.put(cmds[i].getProtocolId()+"_"+cmds[i].getPipIndex(), cmds[i]);
                                    }
                                    
                                }
                            }

                            byte[] sendbuf = BitDataRebuildUtils.rebuild(cmds);
                            if (sendbuf != null)
                            {
                                try
                                {

                                    os.write(sendbuf);
                                    os.flush();

                                } catch (Exception e)
                                {
                                    Logs.logE(e);
                                    restar();
                                }

                            }
                            // Any send counts as activity and postpones the next heartbeat.
                            lastHeatTime = System.currentTimeMillis();

                        }

                    }
                }
                try
                {
                    sleep(SLEEP);
                } catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * 心跳包
     */
    class HeartbeatThread extends Thread
    {
        @Override
        public void run()
        {
            while (isRuning && headThread == this)
            {
                // For example, with remainTime 30000 and the last send 31 seconds ago, a heartbeat
                // is sent on this pass.
                if (System.currentTimeMillis() - lastHeatTime > mCfg.getRemainTime())
                {
                    try
                    {

                        // The heartbeat is queued like any request, so the send thread writes it.
                        sendHeartPackage();

                    } catch (Exception e)
                    {
                        Logs.logE(e);
                        restar();
                    }
                    lastHeatTime = System.currentTimeMillis();

                }
                try
                {
                    sleep(SLEEP);
                } catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * 连接线程类
     */
    class ConnectThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                mSocket = new Socket(mCfg.getIp(), mCfg.getPort());

                if (in != null)
                {
                    in.close();
                    in = null;
                }
                if (os != null)
                {
                    os.close();
                    os = null;
                }
                os = new DataOutputStream(mSocket.getOutputStream());
                in = new DataInputStream(mSocket.getInputStream());

                isRuning = true;
                // The fields are assigned before start, so each new loop's identity check passes;
                // threads from an earlier connection see a different object and exit.
                mReadCntrl = new readThread();
                mSendCntrl = new sendThread();
                headThread = new HeartbeatThread();
                mReadCntrl.start();
                mSendCntrl.start();
                headThread.start();
                Logs.logPint("Framework Socket connected : ", mSocket.isConnected());
            } catch (Exception e)
            {
                isRuning = true;
                // With mSocket null, the next sendRequests call triggers another restar.
                mSocket = null;
                Logs.logE(e);
            } finally
            {
                // Runs on success and on failure, so a later restar can start a new attempt.
                isConnecting = false;
            }

        }
    }

    public SocketHandler(IServerConfig cfg)
    {
        this.mCfg = cfg;

    }

    public IServerConfig getmCfg()
    {
        return mCfg;
    }

    private void analisiy(byte[] recBuf)
    {
        if (recBuf == null)
            Logs.logPint("Frame ", " socket data size is 0");
        else
        {

            Response[] resps = analisyData(recBuf);

            if (resps != null && resps.length > 0)
            {

                for (int i = 0; i < resps.length; i++)
                {
                    synchronized (mWaitRespHash)
                    {

                        // Removal means each waiting request is answered at most once. Responses
                        // with no matching key are dropped. The listener runs on the read thread.
                        SocketRequest cmd = mWaitRespHash.remove(resps[i].getSocetProtocolId()+"_"+resps[i].getPipIndex());
                        if (cmd != null)
                        {
                            if (cmd.getmListener() != null)
                                cmd.getmListener().handleCompleted(resps[i]);
                        }

                    }
                }

            }

        }
    }

    /**
     * Wraps the whole buffer in a single Response under a fixed protocol id, so only a waiting
     * request with that id and the Response's pipIndex can be answered.
     */
    private Response[] analisyData(byte[] recBuf)
    {
        Response[] resps = new Response[] {new Response()};

        resps[0].setSocetProtocolId(1001);// Receive Head
        resps[0].setData(recBuf);

        // specific code for analysis required
        return resps;
    }

    /**
     * Synchronized, and guarded by isConnecting. It clears isRuning and the send and read fields
     * so the current loops stop, then starts a ConnectThread. It returns true only when that
     * thread was started.
     */
    private synchronized boolean restar()
    {
        boolean restar = false;
        if (isConnecting)
            return restar;
        try
        {
            isConnecting = true;
            isRuning = false;
            Thread.sleep(SLEEP);
            mSendCntrl = null;
            mReadCntrl = null;

            new ConnectThread().start();
            restar = true;
        }catch (Exception e)
        {
            Logs.logE(e);
            isRuning=false;
            isConnecting = false;
        }

        return restar;
    }

    /**
     * 自定义心跳包数据
     */
    private void sendHeartPackage()
    {

        SocketRequest cmd = new SocketRequest(null, "", 10000);

        cmd.writeBytes("我是心跳包".getBytes());
        sendRequest(cmd);
    }

    /**
     * 请求命令
     */
    public void sendRequest(SocketRequest request)
    {
        // The single request becomes a one-element batch and is framed on its own.
        sendRequests(new SocketRequest[] {request});
    }
    /**
     * socket请求(已解析数据)
     */
    public void sendRequests(SocketRequest[] requests)
    {
        if (requests == null || requests.length < 1)
            return;

        // The queues are created on first use, before any restar, so the send thread always finds
        // them.
        if (mWaitSendHash == null)
            mWaitSendHash = new ArrayList<SocketRequest[]>();

        if (mWaitRespHash == null)
            mWaitRespHash = new HashMap<String, SocketRequest>();

        synchronized (mWaitSendHash)
        {
            mWaitSendHash.add(requests);

        }

        try
        {
            // The connection is opened only on demand: the first request triggers restar, and
            // later ones are only queued while a socket exists.
            if (mSocket == null)
            {
                restar();
            } else if (!mSocket.isConnected())
            {
                restar();
            }
        } catch (Exception e)
        {
            Logs.logE(e);
        }

    }

    public void setmCfg(IServerConfig mCfg)
    {
        this.mCfg = mCfg;
    }

    /**
     * Clearing isRuning and the thread fields makes every loop exit after its current pass; queued
     * batches remain in mWaitSendHash.
     */
    public void stopSocket()
    {
        isRuning = false;
        headThread = null;
        mReadCntrl = null;
        mSendCntrl = null;

    }

}
