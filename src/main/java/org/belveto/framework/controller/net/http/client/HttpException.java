/*
 * Checked exception for the HTTP layer that carries a numeric id alongside its message. The
 * one-argument constructor takes its text from getMsgById and leaves the public msg field null.
 * The two-argument constructor uses the caller's text for both getMessage() and msg. getId returns
 * the id so that callers can branch on it.
 */
package org.belveto.framework.controller.net.http.client;

/**
 * 总Http请求的异常
 * 
 * 统一抛出HTTPREQUEST的异常
 * 
 */
public class HttpException extends Exception
{

    private static final long serialVersionUID = 1L;

    /**
     * HTTP_REQUEST的异常标志
     */
    public int id;

    /**
     * HTTP_REQUEST的异常消息
     */
    public String msg;

    /**
     * 未找到资源文件的异常
     */
    public static final int VIEW_NOT_FONT = 1000;
    public static final String STRING_VIEW_NOT_FONT = "xml文件没找到";

    /**
     * 流操作的异常
     */
    public static final int HTTP_IOSTREAD_EXCETIPN = 1001;

    /**
     * 定义一个服务器网络异常的Ｈｔｔｐ异常
     */
    public static final int HTTP_CONNECTION_EXCEPTION = 1002;

    /**
     * HTTP的网络配置异常
     */
    public static final int HTTP_REQUEST_EXCEPTION = 1003;
    public static final String REQUEST_ICONFIG_EXCEPTION = "请求错误";

    /**
     * 其他网络异常
     */
    public static final int SOCKET_REQUEST_EXCEPTION = 1004;
    public static final String SOCKET_SEND_MSG = "Soket请求发送异常";

    /**
     * InternetExcption异常
     */
    public static final int INTERNET_EXCEPTION = 1005;
    public static final String INTERNET_EXCPTION_MSG = "网络连接失败";

    /**
     * Http访问超时异常
     */
    public static final int HTTP_TIMEOUT_EXCEPTION = 1006;
    public static final String HTTP_TIMEOUT_MSG = "HTTP 访问超时";

    /**
     * socket访问超时
     */
    public static final int SOCKET_TIMEOUT_EXCEPTION = 1007;
    public static final String SOCKET_TIMEOUT_MSG = "socket 访问超时";

    /**
     * 方法未找到异常
     */
    public static final int METHOD_NOT_FOUND = 1008;
    public static final String MEHODE_NOT_FOUND_MSG = "方法没有找到";
    /**
     * 其他异常
     */
    public static final String UNKOWN_ERROR = "未知错误";

    /**
     * The message comes from getMsgById, so INTERNET_EXCEPTION (1005) gives INTERNET_EXCPTION_MSG;
     * msg stays null.
     */
    public HttpException(int id)
    {
        super(getMsgById(id));
        this.id = id;
    }

    /**
     * getMessage() and msg both hold the given text, and id is not checked against the constants.
     */
    public HttpException(int id, String msg)
    {
        super(msg);
        this.msg = msg;
        this.id = id;
    }

    /**
     * 通过id返回异常消息字符串
     * 
     * @param id
     * @return
     */
    public static String getMsgById(int id)
    {
        String msg = null;
        // 1001 and 1002 have no case, so like any unknown id they map to UNKOWN_ERROR.
        switch (id)
        {
            case VIEW_NOT_FONT:
                msg = STRING_VIEW_NOT_FONT;
                break;
            case HTTP_REQUEST_EXCEPTION:
                msg = REQUEST_ICONFIG_EXCEPTION;
                break;
            case SOCKET_REQUEST_EXCEPTION:
                msg = SOCKET_SEND_MSG;
                break;
            case INTERNET_EXCEPTION:
                msg = INTERNET_EXCPTION_MSG;
                break;
            case HTTP_TIMEOUT_EXCEPTION:
                msg = HTTP_TIMEOUT_MSG;
                break;
            case SOCKET_TIMEOUT_EXCEPTION:
                msg = SOCKET_TIMEOUT_MSG;
                break;
            case METHOD_NOT_FOUND:
                msg = MEHODE_NOT_FOUND_MSG;
                break;
            default:
                msg = UNKOWN_ERROR;
                break;
        }
        return msg;
    }

    /**
     * 获取异常id
     * 
     * @return
     */
    public int getId()
    {
        return id;
    }
}
