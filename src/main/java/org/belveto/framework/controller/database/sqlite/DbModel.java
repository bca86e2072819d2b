/*
 * Holds one row from FinalDb's raw queries as column-to-text pairs. The numeric getters parse that
 * text on each call. getInt and getLong accept decimal text by falling back to Double and
 * truncating.
 */
package org.belveto.framework.controller.database.sqlite;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询结果的一行：列名 -> 列值（字符串）。列名重复时后面的列覆盖前面的列。
 */
public class DbModel {

    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public Object get(String column) {
        return dataMap.get(column);
    }

    /**
     * @return 列值，为NULL时返回 "null"
     */
    public String getString(String column) {
        // String.valueOf turns a missing or NULL value into the text "null", which the numeric
        // getters then fail to parse.
        return String.valueOf(get(column));
    }

    /**
     * 数值列；列值为NULL时抛出 NumberFormatException
     */
    public int getInt(String column) {
        String value = getString(column);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Integer text failing Integer.parseInt is retried as a double and truncated, so "2.9"
            // gives 2.
            return (int) Double.parseDouble(value);
        }
    }

    public long getLong(String column) {
        String value = getString(column);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(value);
        }
    }

    public double getDouble(String column) {
        return Double.parseDouble(getString(column));
    }

    public float getFloat(String column) {
        return Float.parseFloat(getString(column));
    }

    public Map<String, String> getDataMap() {
        // Returns the live map, so changes through it alter this row.
        return dataMap;
    }

    public void set(String column, String value) {
        dataMap.put(column, value);
    }
}
