package com.solvavo.js.api;

/** The Java peer of a script object; the field holds the script object's handle. */
public class KonyJSObject {

    protected long ѐѐѐѐѐѐ04500450 = 0;

    public long getJSObject() {
        return ѐѐѐѐѐѐ04500450;
    }

    public void setJSObject(long jsObject) {
        ѐѐѐѐѐѐ04500450 = jsObject;
    }

    public Object getTable(Object key) {
        return null;
    }

    public void setTable(Object key, Object value) {
    }
}
