/*
 * Two-level map from a first key to a ConcurrentHashMap keyed by a second key. The getter returns
 * null when either level is missing. The setter creates the inner map on the first use of a first
 * key.
 */
package com.lidroid.xutils.a;

import java.util.concurrent.ConcurrentHashMap;

// Map whose values are looked up by a pair of keys
public class a<K1, K2, V> {
    private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> a = new ConcurrentHashMap<>();

    public a() {
    }

    /**
     * A null key1 throws NullPointerException, since ConcurrentHashMap rejects null keys.
     */
    public V a(K1 key1, K2 key2) {
        ConcurrentHashMap<K2, V> innerMap = this.a.get(key1);
        return innerMap == null ? null : innerMap.get(key2);
    }

    public void a(K1 key1, K2 key2, V value) {
        // Any null argument makes the call do nothing, without raising an error.
        if(key1 != null && key2 != null && value != null) {
            if(this.a.containsKey(key1)) {
                ConcurrentHashMap<K2, V> innerMap = this.a.get(key1);
                if(innerMap != null) {
                    innerMap.put(key2, value);
                } else {
                    ConcurrentHashMap<K2, V> newMap = new ConcurrentHashMap<>();
                    newMap.put(key2, value);
                    this.a.put(key1, newMap);
                }
            } else {
                ConcurrentHashMap<K2, V> newMap = new ConcurrentHashMap<>();
                newMap.put(key2, value);
                this.a.put(key1, newMap);
            }
        }

    }
}
