/*
 * Holds objects in one shared map keyed by int so one caller can leave an object and another can
 * collect it later with pick.
 */
package com.snail.clock.utils;

import java.util.HashMap;
import java.util.Map;

public class TransferUtil {

    private TransferUtil() {
    }

    private static TransferUtil intance;

    public static TransferUtil getIntance() {
        if (intance == null) {
            synchronized (TransferUtil.class) {
                if (intance == null) {
                    intance = new TransferUtil();
                }
            }
        }
        return intance;
    }

    Map<Integer, Object> data = new HashMap<>();

    public void transportByHash(Object o) {
        data.put(o.hashCode(), o);
    }

    public void transport(int key, Object o) {
        data.put(key, o);
    }

    /**
     * Returns null for an unknown key and removes an entry only when it is found, so each stored
     * object is handed out once.
     */
    public synchronized Object pick(int key) {
        Object o = data.get(key);
        if (o != null) {
            data.remove(key);
        }
        return o;
    }
}
