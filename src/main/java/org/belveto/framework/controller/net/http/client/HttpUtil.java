/*
 * Reads an input stream to its end into a byte array, first peeking at two bytes to decide whether
 * to gunzip it. A second helper does a plain read and uses the connection only as a non-null
 * check.
 */
package org.belveto.framework.controller.net.http.client;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.belveto.framework.controller.util.imp.log.LogConfig;
import org.apache.commons.io.IOUtils;

public class HttpUtil
{

    /**
     * 读取输入流的全部数据，若为Gzip格式则先解压
     * 
     * @param is
     * @return
     */
    public static byte[] getJsonStringFromGZIP(InputStream is)
    {
        ByteArrayOutputStream os = null;
        byte[] data = null;
        BufferedInputStream in = null;
        try
        {
            byte[] buffer = new byte[2048];
            int len = -1;
            in = new BufferedInputStream(is);
            // mark and reset let the two header bytes be peeked and then read again as part of the
            // plain or gzip stream.
            in.mark(2);
            byte[] header = new byte[2];
            // An empty stream returns -1 and leaves header as zeros, so it is treated as plain
            // data and yields an empty array.
            int result = in.read(header);
            in.reset();
            int ss = getShort(header);
            InputStream source;
            // 0x1F8B 为Gzip数据的头部标志
            if (result != -1 && ss == 0x1F8B)
                source = new GZIPInputStream(in);
            else source = in;
            if (source != null)
            {
                os = new ByteArrayOutputStream();
                while ((len = source.read(buffer, 0, 2048)) != -1)
                {
                    os.write(buffer, 0, len);
                }
                data = os.toByteArray();
            }
            else
            {
                data = null;
            }
            in.close();
        }
        catch (Exception e)
        {
            // Any exception, such as a corrupt gzip body, yields null rather than partial data;
            // the finally block still closes both streams quietly.
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    IOUtils.closeQuietly(in);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (os != null)
            {
                try
                {
                    IOUtils.closeQuietly(os);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    private static int getShort(byte[] data)
    {
        // Big-endian pair: bytes 0x1F and 0x8B give (0x1F << 8) | 0x8B = 0x1F8B; masking the
        // second byte stops its sign from filling the high bits.
        return (data[0] << 8) | (data[1] & 0xff);
    }

    /**
     * 获取返回值
     * 
     * @param mHttpURLConnection
     * @param input
     * @return
     */
    public static byte[] readResponseHttp(HttpURLConnection mHttpURLConnection, InputStream input)
    {
        // Returns null when either argument is null or the read fails, since data is set only
        // after the loop finishes; the input stream is left open for the caller.
        byte[] data = null;

        if (mHttpURLConnection != null && input != null)
        {
            try
            {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                while (true)
                {
                    int size = input.read(buffer, 0, buffer.length);
                    if (size == -1) break;
                    output.write(buffer, 0, size);
                }
                data = output.toByteArray();
                output.close();
            }
            catch (Exception e)
            {
                if (LogConfig.Debug)
                {
                    e.printStackTrace();
                }
            }
        }

        return data;
    }

}
