/*
 * A single static method turns a parameter map and a key into a signature string; it reads the map
 * without changing it and keeps no state. The 16-byte MD5 digest always Base64-encodes to 24
 * characters.
 */
package interfaces.heweather.com.interfacesmodule.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求签名：参数按名称排序（跳过 sign、key 和空值），以 "名=值" 用 & 连接，末尾接上私钥，
 * 取 MD5 后做 Base64
 */
public class SignUtils {

    public static String sign(Map<String, String> params, String key) {
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            String value = params.get(name);
            // Given {location=x, key=k, sign=s, unit=} and key k, only location=x is kept: the
            // sign and key entries and the empty unit value are skipped.
            if ("sign".equals(name) || "key".equals(name) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(name).append("=").append(value);
        }
        // Appended straight after the last pair with no separator, so location=x and key k give
        // location=xk, which is the text that gets hashed.
        builder.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(" Sign params occurred Exception. ", e);
        }
    }
}
