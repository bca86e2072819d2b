/*
 * Reads and writes values in one private SharedPreferences file, including any Serializable object
 * stored as Base64 text of its Java serialization. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.io.IOUtils;

public class SharedPrefUtil {

    /**
     * Every helper here shares the one private "melsavia_info" file.
     */
    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("melsavia_info", Context.MODE_PRIVATE);
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Careful to use APPLY method.
     */
    public static void putInt2(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * The object must be Serializable. On any failure the exception is printed and the key keeps
     * its old value, since putString runs only after serialization succeeds.
     */
    public static void putObject(Context context, String key, Object object) {
        SharedPreferences sp_info = getPrefs(context);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.flush();
            byte[] bytes = baos.toByteArray();
            // DEFAULT flags insert line breaks, and the decode in getObject accepts them.
            String string = Base64.encodeToString(bytes, Base64.DEFAULT);
            SharedPreferences.Editor editor = sp_info.edit();
            editor.putString(key, string);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed quietly even if serialization threw.
            IOUtils.closeQuietly(oos);
            IOUtils.closeQuietly(baos);
        }

    }

    public static void putString2(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defValue) {
        // Opens the same file as getPrefs, since mode 0 equals MODE_PRIVATE.
        return context.getSharedPreferences("melsavia_info", 0).getInt(key, defValue);
    }

    /**
     * A missing key reads as "" and goes to BraceletUtils.isEmptyString. Null is returned when
     * that check rejects the text or when decoding or deserialization fails; callers cast the
     * result to the stored type.
     */
    public static Object getObject(Context context, String key) {
        Object object = null;
        SharedPreferences sp_info = getPrefs(context);
        String string = sp_info.getString(key, "");
        if (!BraceletUtils.isEmptyString(string)) {
            byte[] bytes = Base64.decode(string.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                object = ois.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(ois);
                IOUtils.closeQuietly(bais);
            }
        }

        return object;
    }

    public static String getString2(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

}
