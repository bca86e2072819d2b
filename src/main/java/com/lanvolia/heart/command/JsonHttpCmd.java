/*
 * Base for commands that send a JSON object to the server over HTTP. excute starts a
 * NotificationThread that calls the subclass's sendRequest off the caller's thread. toParamMap
 * turns the JSON object into the string map the request takes.
 */
package com.lanvolia.heart.command;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.belveto.framework.controller.net.http.client.JsonNetUtil;
import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonHttpCmd extends ComplexCmd
{
    /**
     * Taken once from empty instances in the static block. toParamMap compares classes with
     * equals, so subclasses do not match.
     */
    protected static final Class<?> jsonObjectClass;
    protected static final Class<?> jsonArrayClass;
    
    @Override
    public void excute(final INotification notification) {
        new NotificationThread(this, notification).start();
    }
    
    // Flattens the JSON object into string request parameters; nested objects and arrays are sent as JSON text.
    protected Map<String, String> toParamMap(final JSONObject jsonObject) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            final Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next().toString();
                final Object value = jsonObject.get(key);
                if (JsonNetUtil.isUnJsonType(value)) {
                    hashMap.put(key, jsonObject.getString(key));
                }
                else if (value.getClass().equals(JsonHttpCmd.jsonObjectClass)) {
                    hashMap.put(key, value.toString());
                }
                else {
                    // Values of any other type are dropped from the map.
                    if (!value.getClass().equals(JsonHttpCmd.jsonArrayClass)) {
                        continue;
                    }
                    hashMap.put(key, value.toString());
                }
            }
        }
        catch (Exception ex) {
            // An error stops the loop; the keys read before it stay in the returned map.
            ex.printStackTrace();
        }
        return hashMap;
    }
    
    public abstract void sendRequest(final INotification p0);
    
    static {
        jsonObjectClass = new JSONObject().getClass();
        jsonArrayClass = new JSONArray().getClass();
    }
}
