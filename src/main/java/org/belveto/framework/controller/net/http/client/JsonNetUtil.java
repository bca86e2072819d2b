package org.belveto.framework.controller.net.http.client;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonNetUtil
{
    /**
     * appendValue compares classes with equals, so only values of exactly these two classes take
     * the nested branches.
     */
    private static final Class<?> JSONARR_CLASS = new JSONArray().getClass();
    private static final Class<?> JSONOBJ_CLASS = new JSONObject().getClass();
    /**
     * Characters in this set pass through toUnicode unchanged; every other char, including space
     * and punctuation, is escaped.
     */
    private static final String ALPHANUMERIC_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * JSONObject 对象转成 带Unicode编码的json String 对象
     */
    public static String Json2UnicodeStr(JSONObject jsonObject)
    {
        StringBuffer body = new StringBuffer();
        try
        {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext())
            {
                StringBuffer tmp = new StringBuffer();
                String key = keys.next();
                tmp.append("\"").append(key).append("\":");
                appendValue(tmp, jsonObject.get(key));
                body.append(tmp).append(",");// 把循环拼装字段追加到Body（集合）中
            }
            // For an object with no keys the body stays empty, so the result is {}.
            if (body.length() > 0)
                body.deleteCharAt(body.length() - 1);// 去除最后一个多余的","号
            body.insert(0, "{");
            body.append("}");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * JSONArray 对象转成 带Unicode编码的json String 对象
     */
    public static String JsonArr2UnicodeStr(JSONArray jsonArray)
    {
        StringBuffer body = new StringBuffer();
        body.append("[");
        int len = jsonArray.length();
        for (int j = 0; j < len; j++)
        {
            try
            {
                appendValue(body, jsonArray.get(j));
                // The separator goes after every element except the last, and an empty array
                // yields [].
                if (j != len - 1)
                    body.append(",");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        body.append("]");
        return body.toString();
    }

    /**
     * Appends one member or element value: a plain value quoted with Unicode escapes, a nested
     * object or array encoded the same way, and JSON null as null.
     */
    private static void appendValue(StringBuffer out, Object ob)
    {
        if (isUnJsonType(ob))// 不是Json 对象，直接添加对象值
            out.append("\"").append(JsonNetUtil.toUnicode(ob.toString()))
                    .append("\"");
        else if (ob.getClass().equals(JSONOBJ_CLASS))// JsonObject
            out.append(JsonNetUtil.Json2UnicodeStr((JSONObject) ob));
        else if (ob.getClass().equals(JSONARR_CLASS))// JsonArray
            out.append(JsonNetUtil
                    .JsonArr2UnicodeStr((JSONArray) ob));
        else if (JSONObject.NULL.equals(ob))// Json null
            out.append("null");
    }

    /**
     * 判断是否是 Josn 对象类型
     * @return 返回 false,表示是 Josn 类型。
     */
    public static boolean isUnJsonType(Object obj)
    {
        // True only for these scalar types; JSONObject, JSONArray and JSONObject.NULL give false,
        // which sends them to the later branches of appendValue.
        return obj instanceof String || obj instanceof Integer
                || obj instanceof Float || obj instanceof Boolean
                || obj instanceof Short || obj instanceof Double
                || obj instanceof Long || obj instanceof BigDecimal
                || obj instanceof BigInteger || obj instanceof Byte;
    }

    /**
     * Works one char at a time, so a character outside the Basic Multilingual Plane comes out as
     * two escapes, one per surrogate.
     */
    public static String toUnicode(String string)
    {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++)
        {
            // 取出每一个字符
            char c = string.charAt(i);
            if (!(ALPHANUMERIC_CHARS.indexOf(c) == -1))
            {
                unicode.append(c);
                continue;
            }
            int is = c;
            String tmpStr = "0000" + Integer.toHexString(is);
            String head = "\\u";
            String contentTmp = tmpStr.substring(tmpStr.length() - 4,
                    tmpStr.length());
            unicode.append(head).append(contentTmp);
        }
        return unicode.toString();
    }

    /**
     * unicode 转字符串
     */
    public static String unicodeDecode(String unicode)
    {
        StringBuilder string = new StringBuilder();
        int i = 0;
        while (i < unicode.length())
        {
            char c = unicode.charAt(i);
            // "\\u" 后跟 4 位十六进制代码点
            if (c == '\\' && i + 1 != unicode.length() && unicode.charAt(i + 1) == 'u')
            {
                string.append((char) Integer.parseInt(unicode.substring(i + 2, i + 6), 16));
                // Skips the backslash, the u and the four digits just consumed.
                i += 6;
                continue;
            }
            string.append(c);
            i++;
        }
        return string.toString();
    }

}
