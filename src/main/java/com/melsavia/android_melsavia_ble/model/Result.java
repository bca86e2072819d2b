/*
 * Base class for the model objects. Static helpers build instances from JSON with Gson or from a
 * database Cursor by reflection, and instance helpers turn an object back into a field map,
 * ContentValues or JSON. The Cursor and ContentValues paths both match column names to field names
 * and skip static or final fields, so a field added to a subclass becomes a column in both
 * directions. Reflection covers only the fields the class itself declares, not inherited ones.
 */
package com.melsavia.android_melsavia_ble.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Result implements Parcelable, Serializable {
    private static final String TAG = Result.class.getSimpleName();

    public static final Parcelable.Creator<Result> CREATOR = new ResultCreator();
    private static final long serialVersionUID = 1L;

    public Result() {

    }

    Result(Parcel in) {

    }

    /**
     * Produces a plain Result; Gson ignores any subclass fields in the JSON because the target
     * type is Result.
     */
    public static Result parse(String json) {
        return new Gson().fromJson(json, Result.class);
    }

    public static <T> T parse() {
        T result = null;

        return result;
    }

    /**
     * Requires that clazz has a no-argument constructor newInstance can call. The Cursor must sit
     * on a row with a column named after every non-static, non-final field declared directly in
     * clazz. Instantiation or access failures are printed and return null.
     */
    public static <T> T parse(Cursor cursor, Class<T> clazz) {
        T bean = null;
        try {
            bean = clazz.newInstance();
            // 所有数据库对象获取到的属性，权限一律被改为public，final或成员函数除外
            for (Field f : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {//不处理静态常量等
                    continue;
                }
                f.setAccessible(true);
                if (f.getType() == int.class) {
                    f.set(bean, cursor.getInt(cursor.getColumnIndex(f.getName())));
                } else if (f.getType() == long.class) {
                    f.set(bean, cursor.getLong(cursor.getColumnIndex(f.getName())));
                } else if (f.getType() == float.class) {
                    f.set(bean, cursor.getFloat(cursor.getColumnIndex(f.getName())));
                } else if (f.getType() == double.class) {
                    f.set(bean, cursor.getDouble(cursor.getColumnIndex(f.getName())));
                } else if (f.getType() == String.class) {
                    f.set(bean, cursor.getString(cursor.getColumnIndex(f.getName())));
                } else if (f.getType() == boolean.class) {
                    // Only the exact text "true" gives true, which matches what getContentMap
                    // writes for a boolean through Gson.
                    if (cursor.getString(cursor.getColumnIndex(f.getName())).equals("true")) {
                        f.set(bean, true);
                    } else {
                        f.set(bean, false);
                    }
                } else {
                    f.set(bean, new Gson().toJson(cursor.getString(cursor.getColumnIndex(f.getName()))));
                }
            }
            return bean;
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty text returns null without reaching Gson.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        T result = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            result = gson.fromJson(json, clazz);
        }
        return result;
    }

    /**
     * Each array element is read back as text and parsed on its own. On a JSONException the list
     * built so far is returned, so the result is never null but may be empty or partial.
     */
    public static <T> List<T> parseArray(String jsonArr, Class<T> clazz) {
        Gson gson = new Gson();
        List<T> result = new ArrayList<T>();

        try {
            JSONArray array = new JSONArray(jsonArr);
            for (int i = 0; i < array.length(); i++) {
                T obj = gson.fromJson(array.getString(i), clazz);
                result.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Sorts values from getFieldMap by runtime type. Booleans, collections and nulls fall to the
     * last branch and are stored as Gson JSON, so a null field becomes the text "null".
     */
    public ContentValues getContentMap() {
        ContentValues cVal = new ContentValues();
        Map<String, Object> map = getFieldMap();
        for (String key : map.keySet()) {
            if (map.get(key) instanceof Integer) {
                cVal.put(key, (Integer) map.get(key));
            } else if (map.get(key) instanceof Long) {
                cVal.put(key, (Long) map.get(key));
            } else if (map.get(key) instanceof Float) {
                cVal.put(key, (Float) map.get(key));
            } else if (map.get(key) instanceof Double) {
                cVal.put(key, (Double) map.get(key));
            } else if (map.get(key) instanceof String) {
                cVal.put(key, (String) map.get(key));
            } else {
                cVal.put(key, new Gson().toJson(map.get(key)));
            }
        }
        return cVal;
    }

    /**
     * Uses only the runtime class's own declared fields, so fields from parent classes are left
     * out, and the HashMap gives no key order. An access failure stops the loop and returns the
     * fields gathered so far.
     */
    public Map<String, Object> getFieldMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        Field[] fields = this.getClass().getDeclaredFields();
        try {
            for (Field f : fields) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {//不处理静态常量等
                    continue;
                }
                f.setAccessible(true);
                map.put(f.getName(), f.get(this));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Serializes with default Gson settings, which skip static and transient fields.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
