/*
 * Holds a script table in two parts: add appends to the array part in list, while setTable and
 * getTable use the keyed part in map. size and getArrayValues see only the list.
 */
package com.solvavo.vm;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/** A script table: the 1-based array part in list, the keyed part in map. */
public class LuaTable implements Serializable {

    public Vector list;
    public Hashtable map;

    public LuaTable() {
        this(0, 0);
    }

    public LuaTable(int arrayCapacity, int hashCapacity) {
        list = new Vector(arrayCapacity);
        map = new Hashtable(hashCapacity);
    }

    public void add(Object value) {
        list.add(value);
    }

    public void setTable(Object key, Object value) {
        // Hashtable refuses null values, so storing null or nil removes the key instead, and
        // getTable then gives LuaNil.nil for it.
        if (value == null || value == LuaNil.nil) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public Object getTable(Object key) {
        // An absent key reads as LuaNil.nil, never as null.
        Object value = map.get(key);
        return value == null ? LuaNil.nil : value;
    }

    public int size() {
        return list.size();
    }

    public Object[] getArrayValues() {
        return list.toArray();
    }
}
