/*
 * Packs a batch of socket requests into one frame: a frame-head byte, then each request's payload
 * between an item-head and an item-tail byte, then a frame-tail byte.
 */
package org.belveto.framework.controller.net.soket;

import java.io.ByteArrayOutputStream;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.httpMode.SocketRequest;

/**
 * 数据重组工具类
 */
public class BitDataRebuildUtils
{

    public static byte[] rebuild(SocketRequest[] request)
    {
        // Stays null if any step throws, for example on a null array or element; the error is
        // logged.
        byte[] resultBuf = null;
        
        try
        {
            ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
            tmpStream.write(126);// 帧头
            for (int i = 0; i < request.length; i++)
            {
                tmpStream.write(91);// 单条数据头
                if (request[i].getByteData() != null)//写入参数
                {
                    tmpStream.write(request[i].getByteData());
                }
                tmpStream.write(93);// 单条数据尾
            }
            tmpStream.write(96);// 帧尾
           
            resultBuf=tmpStream.toByteArray();
            tmpStream.close();
        } catch (Exception e)
        {
            Logs.logE(e);
        }

        return resultBuf;
    }

}
