/*
 * Stores objects under string names in a HashMap. isExists tells a key holding null apart from a
 * missing key, which get alone cannot.
 */
package com.ValvoTix.lr.Utils;

import java.util.HashMap;

/**
 * 关联数组：按名称存取对象
 */
public class AssocArray {
    private final HashMap<String, Object> map = new HashMap<String, Object>();

    public Object get(String key) {
        return map.get(key);
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public boolean isExists(String key) {
        return map.containsKey(key);
    }
}
